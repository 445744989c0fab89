/*
 * Shows a two-tab page of red envelopes, current and expired, whose fragments FragmentTabAdapter
 * switches through a RadioGroup. A thin bar under the tabs marks the selected tab. initbar must
 * run before any tab callback, because it stores the screen width that every bar position is
 * computed from. The back text and the hardware back key share one rule: they copy the booking
 * extras from the incoming intent, open CarWash when the incoming flag is "carwash" and
 * SubscribeActivity otherwise, then finish this screen. Both the ViewPager callbacks and the radio
 * check callback move the bar.
 */
package com.renmelio.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.FragmentTabAdapter;
import com.renmelio.bean.HongBao;
import com.renmelio.fragment.DangQianHongBao;
import com.renmelio.fragment.GuoQiHongBao;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包页面
 */
public class MyCarHongBao extends BaseActivity implements
		ViewPager.OnPageChangeListener, FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
	private LinearLayout linearlayout;// 横线
	/**
	 * Screen width in pixels, set by initbar; until then it is zero, and every computed bar offset
	 * would be 0.
	 */
	private int wid = 0;// 屏宽
	/**
	 * Number of tabs; the bar width and all its offsets divide the screen width by this.
	 */
	private int length = 2;// 分几份
	private RadioGroup radioGroup;// 单选框
	private RadioButton rbtnnow;// 当前红包
	private RadioButton rbtncomplete;// 过期红包
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTabAdapter adapter;// fragment管理
	/**
	 * The booking values below are only relayed: each is overwritten from the incoming intent just
	 * before it is put on the outgoing one.
	 */
	private String carQian;
	private String color;
	private String plateNumber;
	private String brand;
	private String carid;
	private String name;
	private String address;
	private String address_id;
	private String mark;
	private String price;
	private String redEnvelopeId;
	private ListView lv_hongbao;
	private List<HongBao> hongBaos = new ArrayList<HongBao>();
	private TextView wash_hongbao_back;
	private TextView wash_car_back_ser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.xin_my_hongbao);
		// 设置横线长度
		initbar();
		initView();
	}

	/**
	 * 设置指示器
	 */
	private void initbar() {
		// 获取屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		wid = dm.widthPixels;
		linearlayout = (LinearLayout) findViewById(R.id.ll_main_line_hong);
		// 动态修改宽度
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// On a 1080 px wide screen with length 2, the bar is 540 px wide and 3 px tall, covering
		// exactly one tab.
		ll_params.width = dm.widthPixels / length;
		ll_params.height = 3;
		// 将params填充到横线上
		linearlayout.setLayoutParams(ll_params);
	}

	private void initView() {
		rbtnnow = (RadioButton) findViewById(R.id.rbtn_myorder_now_hong);// 当前红包
		rbtnnow.setTextColor(getResources().getColor(
				R.color.radio_text));
		radioGroup = (RadioGroup) findViewById(R.id.rgp_myorder_hong);// 单选框
		rbtncomplete = (RadioButton) findViewById(R.id.rbtn_myorder_complete_hong);// 过期红包
		wash_hongbao_back = (TextView) findViewById(R.id.wash_hongbao_back);//返回按钮
		// Added in the same order as the two cases in OnRgsExtraCheckedChanged: current first,
		// then expired.
		fragments.add(new DangQianHongBao());
		fragments.add(new GuoQiHongBao());
		adapter = new FragmentTabAdapter(getSupportFragmentManager(),
				fragments, R.id.fragment_container_01, radioGroup);
		// The adapter reports tab changes back through OnRgsExtraCheckedChanged below.
		adapter.setOnRgsExtraCheckedChangedListener(this);
		// 返回按钮
		wash_hongbao_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String flag = getIntent().getStringExtra("flag");
				// True only when the incoming flag is exactly "carwash"; for a null flag, equals
				// is false as well.
				if((flag!=null)&"carwash".equals(flag)){
					// Every booking extra is read again from the incoming intent and passed on
					// unchanged, and the outgoing flag is set to "carwash".
					Intent intent = new Intent(MyCarHongBao.this,CarWash.class);
					name = getIntent().getStringExtra("name");//名字
					address = getIntent().getStringExtra("address");// 地址
					mark = getIntent().getStringExtra("mark");// 标记
					address_id = getIntent().getStringExtra("address_id");// 地址id
					carQian = getIntent().getStringExtra("carQian");
					plateNumber = getIntent().getStringExtra("plateNumber");
					brand = getIntent().getStringExtra("brand");
					color = getIntent().getStringExtra("color");
					carid = getIntent().getStringExtra("carid");
					
					intent.putExtra("carQian", carQian);
					intent.putExtra("plateNumber", plateNumber);
					intent.putExtra("brand", brand);
					intent.putExtra("color", color);
					intent.putExtra("carid", carid);
					intent.putExtra("name", name);
					intent.putExtra("address", address);
					intent.putExtra("address_id", address_id);
					intent.putExtra("mark", mark);
					intent.putExtra("flag", "carwash");
					startActivity(intent);
					finish();
				}else{
				// The fallback target gets the same extras, and its outgoing flag is also
				// "carwash".
				Intent intent = new Intent(MyCarHongBao.this,SubscribeActivity.class);
				name = getIntent().getStringExtra("name");//名字
				address = getIntent().getStringExtra("address");// 地址
				mark = getIntent().getStringExtra("mark");// 标记
				address_id = getIntent().getStringExtra("address_id");// 地址id
				carQian = getIntent().getStringExtra("carQian");
				plateNumber = getIntent().getStringExtra("plateNumber");
				brand = getIntent().getStringExtra("brand");
				color = getIntent().getStringExtra("color");
				carid = getIntent().getStringExtra("carid");
				
				intent.putExtra("carQian", carQian);
				intent.putExtra("plateNumber", plateNumber);
				intent.putExtra("brand", brand);
				intent.putExtra("color", color);
				intent.putExtra("carid", carid);
				intent.putExtra("name", name);
				intent.putExtra("address", address);
				intent.putExtra("address_id", address_id);
				intent.putExtra("mark", mark);
				intent.putExtra("flag", "carwash");
				startActivity(intent);
				finish();
				}
			}
		});

	}

	/** 结合ViewPager和横线 */
	@SuppressLint("NewApi")
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// The bar follows the drag: with wid 1080 and length 2, position 0 at offset 0.5 moves it
		// to 270 px, halfway toward the second tab.
		linearlayout
				.setTranslationX((position + positionOffset) * wid / length);
	}

	@Override
	public void onPageSelected(int position) {
		// The page index doubles as the child index, so the group's children must be RadioButtons
		// in page order, or the cast throws.
		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
		radioButton.setChecked(true);
		radioButton.setTextColor(getResources().getColor(
				R.color.textcolor));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/** ViewPager和RadioGroup联系 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		switch (checkedId) {
		case R.id.rbtn_myorder_now_hong:// 当前红包
			rbtnnow.setTextColor(getResources().getColor(R.color.radio_text));
			rbtncomplete.setTextColor(getResources().getColor(R.color.radio1_text));
			// These offsets match onPageScrolled at rest: 0 for the first tab and wid / length for
			// the second (540 px on a 1080 px screen). The checked tab takes radio_text and the
			// other takes radio1_text.
			linearlayout.setTranslationX(wid * 0 / length);
			break;
		case R.id.rbtn_myorder_complete_hong://过期红包
			rbtnnow.setTextColor(getResources().getColor(R.color.radio1_text));
			rbtncomplete.setTextColor(getResources().getColor(R.color.radio_text));
			linearlayout.setTranslationX(wid * 1 / length);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key forwards the booking extras and finishes this screen; other keys get
		// the default handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		// Same routing and extras as the back text's click handler in initView.
		String flag = getIntent().getStringExtra("flag");
		if((flag!=null)&"carwash".equals(flag)){
			Intent intent = new Intent(MyCarHongBao.this,CarWash.class);
			name = getIntent().getStringExtra("name");//名字
			address = getIntent().getStringExtra("address");// 地址
			mark = getIntent().getStringExtra("mark");// 标记
			address_id = getIntent().getStringExtra("address_id");// 地址id
			carQian = getIntent().getStringExtra("carQian");
			plateNumber = getIntent().getStringExtra("plateNumber");
			brand = getIntent().getStringExtra("brand");
			color = getIntent().getStringExtra("color");
			carid = getIntent().getStringExtra("carid");
			
			intent.putExtra("carQian", carQian);
			intent.putExtra("plateNumber", plateNumber);
			intent.putExtra("brand", brand);
			intent.putExtra("color", color);
			intent.putExtra("carid", carid);
			intent.putExtra("name", name);
			intent.putExtra("address", address);
			intent.putExtra("address_id", address_id);
			intent.putExtra("mark", mark);
			intent.putExtra("flag", "carwash");
			startActivity(intent);
			finish();
		}else{
		Intent intent = new Intent(MyCarHongBao.this,SubscribeActivity.class);
		name = getIntent().getStringExtra("name");//名字
		address = getIntent().getStringExtra("address");// 地址
		mark = getIntent().getStringExtra("mark");// 标记
		address_id = getIntent().getStringExtra("address_id");// 地址id
		carQian = getIntent().getStringExtra("carQian");
		plateNumber = getIntent().getStringExtra("plateNumber");
		brand = getIntent().getStringExtra("brand");
		color = getIntent().getStringExtra("color");
		carid = getIntent().getStringExtra("carid");
		
		intent.putExtra("carQian", carQian);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		intent.putExtra("color", color);
		intent.putExtra("carid", carid);
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark", mark);
		intent.putExtra("flag", "carwash");
		startActivity(intent);
		finish();
		}
		// The back key still goes to the default handling after this screen has already called
		// finish().
		return super.onKeyDown(keyCode, event);
	}
}
