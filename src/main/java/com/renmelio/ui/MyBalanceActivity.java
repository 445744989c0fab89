/*
 * Shows the balance passed in by the caller and offers two ways onward: recharge and the balance
 * history. Both open on top of this page, and the back image closes it.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 我的余额：显示余额，去充值，看余额明细
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvBanlance;
	private Button btnRecharge;
	private TextView tvDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybalance);
		initUI();
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		tvBanlance = (TextView) findViewById(R.id.tv_mybalance_banlance);
		btnRecharge = (Button) findViewById(R.id.btn_mybalance_recharge);
		btnRecharge.setOnClickListener(this);
		tvDetail = (TextView) findViewById(R.id.tv_mybalance_detail);
		tvDetail.setOnClickListener(this);
		// 我的页面传来的余额，还没取到时是""
		String banlance = getIntent().getStringExtra("banlance");
		if (TextUtils.isEmpty(banlance)) {
			banlance = "0";
		}
		tvBanlance.setText(banlance + "元");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_data_back:
			finish();
			break;
		// RechargeActivity opens on top and this page stays open. The balance shown here is not
		// refreshed on return, because it is only set once in initUI.
		case R.id.btn_mybalance_recharge:// 充值
			intent = new Intent(MyBalanceActivity.this, RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mybalance_detail:// 余额明细
			intent = new Intent(MyBalanceActivity.this, BanlanceDetailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
