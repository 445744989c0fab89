/*
 * Acts as a menu page: one click listener serves the back image and four text entries. Each entry
 * starts the matching screen on top of this one.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 更多：意见反馈、使用指南、客服中心、服务条款
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvFeedback;
	private TextView tvGuide;
	private TextView tvKefu;
	private TextView tvTiaokuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initUI();
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		tvFeedback = (TextView) findViewById(R.id.tv_more_feedback);
		tvFeedback.setOnClickListener(this);
		tvGuide = (TextView) findViewById(R.id.tv_more_guide);
		tvGuide.setOnClickListener(this);
		tvKefu = (TextView) findViewById(R.id.tv_more_kefu);
		tvKefu.setOnClickListener(this);
		tvTiaokuan = (TextView) findViewById(R.id.tv_more_tiaokuan);
		tvTiaokuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's id. The entries start new activities without finishing
		// this one, so pressing back returns here; only the back image closes the page.
		switch (v.getId()) {
		case R.id.iv_data_back:
			// This closes only this page, so the user goes back to whichever screen opened it.
			finish();
			break;
		case R.id.tv_more_feedback:// 意见反馈
			intent = new Intent(MoreActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_guide:// 使用指南
			intent = new Intent(MoreActivity.this, UserGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_kefu:// 客服中心
			intent = new Intent(MoreActivity.this, KeFuZhongXinActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_more_tiaokuan:// 服务条款
			intent = new Intent(MoreActivity.this, FuWuTiaoKuanActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
