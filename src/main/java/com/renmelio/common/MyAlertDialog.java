/*
 * Builds a title-less dialog from one layout: a message line and two buttons, each filled in by a
 * setter. The constructor calls show() itself, so every setter, including those in subclass
 * constructors, updates a dialog that is already on screen.
 */
package com.renmelio.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 自定义提示框：一段提示文字，左右两个按钮。创建后即显示，调用者不再调用 show()。
 */
public class MyAlertDialog extends Dialog {
	private TextView tvMessage;
	private Button btnPositive;
	private Button btnNegative;

	public MyAlertDialog(Context context) {
		super(context);
		// Android requires window features to be requested before setContentView; doing it the
		// other way round throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		tvMessage = (TextView) findViewById(R.id.dialog_message);
		btnPositive = (Button) findViewById(R.id.dialog_positive);
		btnNegative = (Button) findViewById(R.id.dialog_negative);
		// Because the dialog is shown here, subclass constructors run after it is visible:
		// DeleteAlertDialog sets its message on a dialog already on screen.
		show();
	}

	/** 提示文字 */
	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	/** 左边的按钮 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		btnPositive.setText(text);
		btnPositive.setOnClickListener(listener);
	}

	/** 右边的按钮 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		btnNegative.setText(text);
		btnNegative.setOnClickListener(listener);
	}
}
