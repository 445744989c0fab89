/*
 * Adds nothing to MyAlertDialog: the same layout, shown on construction, with the message and
 * buttons set by the caller.
 */
package com.renmelio.common;

import android.content.Context;

/**
 * 跳转提示框（不在当天洗车时间内时提示跳转到预约洗车），样式与 MyAlertDialog 相同，创建后即显示。
 */
public class MyAlertDialogT extends MyAlertDialog {

	public MyAlertDialogT(Context context) {
		super(context);
	}
}
