/*
 * Wraps any failure, such as a missing algorithm or a bad key, in IllegalStateException, so
 * callers only see an unchecked exception. DESKeySpec uses only the first 8 bytes of the key's
 * UTF-8 form.
 */
package com.renmelio.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

/**
 * 请求加密：DES/ECB/PKCS5Padding，密钥与服务器约定，输出 Base64 文本。
 */
public class DesUtil {

	public static final String KEY = "renmelio";

	public static String encryptMode(String src) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
			// NO_WRAP keeps the output on one line, because line breaks would corrupt the URL. The
			// output can still contain "+", which callers escape as "%2B".
			return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
