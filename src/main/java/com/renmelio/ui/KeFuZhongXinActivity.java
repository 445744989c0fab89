/*
 * Customer-service page with three tappable texts. The back text closes the page. The phone text
 * opens a dialog with the service number and hours. The help text opens FuWuTXieYi and closes this
 * page.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.common.MyAlertDialog;

public class KeFuZhongXinActivity extends  BaseActivity implements View.OnClickListener {
	private TextView tv__kefu_phone;
	private TextView tv_help;
	private TextView kefu_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefuzhongxin);
		initView();
	}
	private void initView(){
		tv__kefu_phone=(TextView) findViewById(R.id.tv__kefu_phone);
		tv_help=(TextView) findViewById(R.id.tv_help);
		kefu_back=(TextView) findViewById(R.id.kefu_back);
		tv__kefu_phone.setOnClickListener(this);
		kefu_back.setOnClickListener(this);
		tv_help.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kefu_back:
			finish();
			break;
		case R.id.tv__kefu_phone:
			showPhone();
			break;
		case R.id.tv_help:
			Intent intenthelp =new Intent(KeFuZhongXinActivity.this,FuWuTXieYi.class);
			startActivity(intenthelp);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Held as a field so that the button listeners created in showPhone can dismiss this same
	 * dialog.
	 */
	MyAlertDialog alertDialog;
	private void showPhone(){
		alertDialog=new MyAlertDialog(this);
		alertDialog.setMessage("客服电话：4000-000-000\n（服务时间9:00~18:00）");
		// The button labelled 取消 only dismisses the dialog.
		alertDialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Dials straight away with ACTION_CALL and a tel: URI, which Android allows only when the
		// app holds the CALL_PHONE permission.
		alertDialog.setNegativeButton("拨号", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Uri uri = Uri.parse("tel:4000-000-000");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
	
}
