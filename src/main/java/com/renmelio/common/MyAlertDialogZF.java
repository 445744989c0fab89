/*
 * Builds a title-less payment dialog with a title, an amount line, a password field and two
 * buttons, and shows it as soon as it is constructed. The caller sets the text and listeners
 * afterwards. Inside a button listener, the caller reads the typed password through getPWS.
 */
package com.renmelio.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 余额支付框：标题、金额、支付密码输入框和两个按钮。创建后即显示。
 */
public class MyAlertDialogZF extends Dialog {
	private TextView tvTitle;
	private TextView tvMessage;
	private EditText etPassword;
	private Button btnPositive;
	private Button btnNegative;

	public MyAlertDialogZF(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvMessage = (TextView) findViewById(R.id.dialog_message);
		etPassword = (EditText) findViewById(R.id.dialog_password);
		btnPositive = (Button) findViewById(R.id.dialog_positive);
		btnNegative = (Button) findViewById(R.id.dialog_negative);
		// Shown before any setter runs, so the title, amount and buttons appear empty until the
		// caller fills them.
		show();
	}

	/** 标题 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/** 金额 */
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

	/** 输入的支付密码 */
	public String getPWS() {
		// This reads the field's current text on every call; nothing in this class clears the
		// field, so a second attempt returns whatever is still typed.
		return etPassword.getText().toString();
	}
}
