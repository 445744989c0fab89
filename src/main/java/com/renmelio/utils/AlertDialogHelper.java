/*
 * Shows a two-button system AlertDialog. The positive button opens the pay-password screen and the
 * negative one only dismisses the dialog. The context passed in both hosts the dialog and starts
 * the next screen.
 */
package com.renmelio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 充值成功后还没有支付密码时，提示去设置
 */
public class AlertDialogHelper {

	public static void showAlerDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("您还没有设置支付密码，是否现在去设置？")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 按类名打开设置支付密码界面，本类不依赖界面代码
						Intent intent = new Intent();
						// The target screen is named by a string, so renaming or moving that class
						// fails only at run time, when startActivity cannot find it.
						intent.setClassName(context, "com.renmelio.ui.SetPasswordActivity");
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
