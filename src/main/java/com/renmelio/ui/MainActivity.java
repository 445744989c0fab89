package com.renmelio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renmelio.R;
import com.renmelio.adapter.FragmentTabAdapter;
import com.renmelio.fragment.HomeFragment;
import com.renmelio.fragment.MyFragment;
import com.renmelio.fragment.MyOrderCompleteFragment;
import com.renmelio.fragment.MyOrderNowFragment;

import java.util.ArrayList;

/**
 * 主界面：首页、进行中、已完成、我的 四个tab
 */
public class MainActivity extends BaseActivity implements
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
	/** 是否已经设置了支付密码 */
	public static boolean isSetPassword;

	// Fragment 列表数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTabAdapter adapter;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rgp_main);
		fragments.add(new HomeFragment());// 首页
		fragments.add(new MyOrderNowFragment());// 进行中
		fragments.add(new MyOrderCompleteFragment());// 已完成
		fragments.add(new MyFragment());// 我的
		adapter = new FragmentTabAdapter(getSupportFragmentManager(),
				fragments, R.id.fragment_container_main, radioGroup);
		adapter.setOnRgsExtraCheckedChangedListener(this);

		// 从别的页面跳来时打开指定的tab，例如"评论送红包"打开已完成的订单（"2"）
		String tab = getIntent().getStringExtra("int");
		if (tab != null) {
			int index = Integer.parseInt(tab);
			((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * 切换tab后，选中的按钮文字变色
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (radioButton.getId() == checkedId) {
				radioButton.setTextColor(getResources().getColor(
						R.color.radio_text));
			} else {
				radioButton.setTextColor(getResources().getColor(
						R.color.radio1_text));
			}
		}
	}
}
