/*
 * Shows the static service terms page; its only control, the back image, finishes the activity.
 * The activity-stack bookkeeping comes from BaseActivity.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renmelio.R;

/**
 * 服务条款页面
 */
public class FuWuTiaoKuanActivity extends BaseActivity {
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwutiaokuan);
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
