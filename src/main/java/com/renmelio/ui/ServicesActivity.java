/*
 * Shows two tabbed fragments, FuWuBiaoXiFragment and FuWuJingXiFragment, which a RadioGroup
 * switches through FragmentTabAdapter, with a thin indicator bar under the tabs. initbar sizes the
 * bar to one tab's width from the screen width. initView then wires up the adapter, whose
 * checked-change callback recolours the two buttons and moves the bar under the chosen tab.
 * onPageScrolled and onPageSelected move the bar and check a button from page positions, using the
 * same wid / length arithmetic.
 */
package com.renmelio.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.FragmentTabAdapter;
import com.renmelio.fragment.FuWuBiaoXiFragment;
import com.renmelio.fragment.FuWuJingXiFragment;

import java.util.ArrayList;

/**
 * 服务列表
 */
public class ServicesActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener,
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
	// Fragment 列表数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Swaps fragments inside fragment_container_01 as radioGroup changes, and reports each change
	 * back through OnRgsExtraCheckedChanged.
	 */
	private FragmentTabAdapter adapter;

	private RadioButton rbtnnow;
	private RadioButton rbtncomplete;
	private RadioGroup radioGroup;
	private LinearLayout linearlayout;

	// 实现指针的那条线
	private int wid = 0;
	/**
	 * Number of tabs. The bar is wid / length pixels wide, and each tab's bar offset is a whole
	 * multiple of that width.
	 */
	private int length = 2;

	private TextView wash_car_back_ser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xin_services_layout);
		initbar();
		initView();
	}

	/**
	 * 功能描述：实现指针滑动事件
	 */
	private void initbar() {
		// wid has to be set here before any translation is computed, because every bar offset
		// divides it by length.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		wid = displayMetrics.widthPixels;
		linearlayout = (LinearLayout) findViewById(R.id.ll_main_line_ser);
		android.widget.LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		ll_params.setMargins(50, 0, 0, 0);
		// On a 1080-pixel-wide screen with length 2, the bar comes out 540 pixels wide and 3
		// pixels tall.
		ll_params.width = displayMetrics.widthPixels / length;
		ll_params.height = 3;
		linearlayout.setLayoutParams(ll_params);
	}

	/**
	 * 功能描述：实例化元组
	 */
	private void initView() {
		rbtnnow = (RadioButton) findViewById(R.id.rbtn_myorder_now_ser);
		rbtnnow.setTextColor(getResources().getColor(R.color.radio_text));
		radioGroup = (RadioGroup) findViewById(R.id.rgp_myorder_ser);
		rbtncomplete = (RadioButton) findViewById(R.id.rbtn_myorder_complete_ser);
		wash_car_back_ser = (TextView) findViewById(R.id.wash_car_back_ser);
		fragments.add(new FuWuBiaoXiFragment());// 服务标洗
		fragments.add(new FuWuJingXiFragment());// 服务精洗
		adapter = new FragmentTabAdapter(this.getSupportFragmentManager(),
				fragments, R.id.fragment_container_01, radioGroup);
		adapter.setOnRgsExtraCheckedChangedListener(this);
		wash_car_back_ser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// 监听指针事件
	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The offset follows the scroll fraction smoothly. At position 0 with offset 0.5 on a
		// 1080-pixel screen, the bar moves (0 + 0.5) * 1080 / 2 = 270 pixels.
		linearlayout.setTranslationX((position + positionOffset) * wid
				/ length);
	}

	// 页码切换
	@Override
	public void onPageSelected(int position) {

		// Page index is used directly as the child index, so the RadioGroup's children must be the
		// buttons in page order.
		RadioButton radioButton = (RadioButton) radioGroup
				.getChildAt(position);
		radioButton.setChecked(true);
		radioButton.setTextColor(getResources().getColor(R.color.textcolor));

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		// The checked tab gets the radio_text colour and the other gets radio1_text. The bar jumps
		// to 0 for the first tab, or to wid / length for the second (540 on a 1080-pixel screen).
		switch (checkedId) {

		// 服务标洗
		case R.id.rbtn_myorder_now_ser:
			rbtnnow.setTextColor(getResources().getColor(R.color.radio_text));
			rbtncomplete
					.setTextColor(getResources().getColor(R.color.radio1_text));
			linearlayout.setTranslationX(wid * 0 / length);
			break;

		// 服务精洗
		case R.id.rbtn_myorder_complete_ser:
			rbtnnow.setTextColor(getResources().getColor(R.color.radio1_text));
			rbtncomplete
					.setTextColor(getResources().getColor(R.color.radio_text));
			linearlayout.setTranslationX(wid * 1 / length);
			break;

		default:
			break;
		}

	}

}
