/*
 * Builds the image cache path under the external storage root; it only returns the string and does
 * not create the directory.
 */
package com.renmelio.utils;

import android.os.Environment;

/**
 * 文件路径
 */
public class FileUtil {

	/**
	 * 图片缓存目录
	 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/renmelio/cache";
	}
}
