// Stand-in (stubs/): old WeChat SDK BaseResp, written from the app's calls; the answer WeChat gives back.
// This stand-in carries it in an Intent as two extras (see toIntent), which IWXAPI.handleIntent reads.
package com.tencent.mm.sdk.modelbase;

import android.content.Intent;

public class BaseResp {

	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/**
	 * ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5) from the WeChat SDK's ErrCode are
	 * left out.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	/** Puts a response into intent the way WeChat would hand it to the app's WXEntryActivity. */
	public static Intent toIntent(Intent intent, int errCode, String transaction) {
		intent.putExtra(EXTRA_ERRCODE, errCode);
		intent.putExtra(EXTRA_TRANSACTION, transaction);
		return intent;
	}
}
