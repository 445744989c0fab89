/*
 * Keeps at most one progress dialog through a static field: showing first dismisses and drops any
 * dialog still held, and hiding does nothing when none is held.
 */
package com.renmelio.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度框，同一时间只有一个
 */
public class DialogHelper {
	private static ProgressDialog progressDialog;

	/**
	 * 显示进度框（已有的先关掉）
	 */
	public static void showProgressDialog(Context context, String message) {
		hideProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 关闭进度框，没有显示时什么也不做
	 */
	public static void hideProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
