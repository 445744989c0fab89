/*
 * Sets only the delete-order question text on the shared two-button dialog, which is already
 * showing; the caller still sets both buttons.
 */
package com.renmelio.common;

import android.content.Context;

/**
 * 删除订单确认框：固定的提示文字，左右两个按钮，创建后即显示。
 */
public class DeleteAlertDialog extends MyAlertDialog {

	public DeleteAlertDialog(Context context) {
		super(context);
		setMessage("确定删除此订单吗？");
	}
}
