/*
 * Books a car wash appointment. It collects a car, a parking address, a phone number, a wash type,
 * a date and time slot and an optional red envelope, shows the server's price for the chosen wash
 * type, and posts the order. onCreate fills the seven-day date list, binds views from Intent
 * extras, then sends two POST requests: one for the user's red envelopes and one for the price.
 * The car, address and red-envelope rows open other screens with the remaining extras and finish
 * this one, so choices travel through Intents. The picked date and slot live in static
 * BaseApplication fields, which are cleared on Back.
 */
package com.renmelio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.HongBao;
import com.renmelio.bean.MyOrder;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.StringTokerPaser;
import com.renmelio.utils.ToastHelper;
import com.renmelio.wheelview.ArrayWheelAdapter;
import com.renmelio.wheelview.OnWheelChangedListener;
import com.renmelio.wheelview.WheelAdapter;
import com.renmelio.wheelview.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick dispatches by view id for every view registered with this listener in initUI. The
 * red-envelope row gets its own listener only after the envelope request succeeds, and the date
 * dialog buttons use their own anonymous listeners.
 */
public class SubscribeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnSure;// 提交按钮（预约页面）
	private TextView tv_dizhi;// 地址提示（预约页面）
	private TextView year;// 预约时间1
	private TextView day;// 预约时间1
	private RelativeLayout rlDiZhi;// 地址按钮（预约页面）
	private TextView tv_user_phone;// 用户手机号（预约页面）
	private RelativeLayout btnWashCarPhone;// 替换手机号（预约页面）
	private RelativeLayout car_xinxi;// 车辆信息
	private TextView tv_addcar_carqian;// 车牌号前缀（预约页面）
	private TextView tv_addcar_plateNumber;// 车牌号（预约页面）
	private TextView btn_car_xinxi;// 完善车辆信息（预约页面）
	private TextView tv_addcar_brand;// 汽车品牌（预约页面）
	private TextView tv_addcar_color;// 车辆颜色（预约页面）
	private CheckBox cbNeiShi;// 标洗（预约页面）
	private RelativeLayout btn_car_date;// 洗车时间（预约页面）
	private TextView car_data;// 预约时间选择
	private RelativeLayout btn_car_hongbao;// 使用红包
	private TextView tv_hongbao_name;// 您暂时没有红包
	private TextView tv_hongbao_price;// 使用红包1张
	private TextView tv_hongbao_icon;// 使用红包1张
	private TextView tvhongbao;// 使用红包
	private TextView shoucixiadan;// 首次下单
	private String carQian;// 车牌号前缀
	private String color;// 车辆颜色
	private String brand;// 车辆品牌
	private String plateNumber;// 车牌号
	private String address;// 停放地址
	private String carid;// 车辆ID
	private String address_id;// 地址ID
	private TextView tvYouHuiBack;// 返回按钮（预约页）
	/**
	 * Starts at "2" to match cbNeiShi, which initUI checks, so the price request sent from
	 * onCreate asks for that type. BiaoXi, JingXi and KuaiXi change it and request the price
	 * again.
	 */
	private String washType = "2";// 洗车类型：1--快洗 2--标洗 3--精洗
	/**
	 * Filled by the envelope response and never cleared; initData runs once per onCreate, so the
	 * list holds the entries of one response.
	 */
	private List<HongBao> hongBaos = new ArrayList<HongBao>();// 红包列表
	/**
	 * Set from the redEnvelopeId extra in the address and car branches of onClick; initAddOrder
	 * reads the extra into its own local instead.
	 */
	private String redEnvelopeId;// 保存红包ID
	/**
	 * The red envelope amount, as a string, from the price extra. The price response parses it
	 * with Integer.parseInt, so it must hold a whole number such as "5".
	 */
	private String price;// 红包金额
	private TextView money_big;// 订单大的价格
	private TextView money_small;// 订单小的价格
	private TextView money_small1;
	/**
	 * Replaced inside the price response, which reads only index 0.
	 */
	private List<MyOrder> myOrders = new ArrayList<MyOrder>();
	private String name;
	private String mark;
	private TextView shouci_carwash;// 首次洗车服务
	private CheckBox neishi_kuaixi;// 外部快洗
	private CheckBox neishi_jingxi;// 精洗
	private int ifclean = 0;
	private TextView biaoxi;
	private TextView btnsmall;
	private RelativeLayout titleWashCar;
	// 预约订单类型
	private int ORDERTYPEYUYUE = 0;

	/**
	 * The order matters: getDate fills category_stryuyue1 before any date dialog can read it, and
	 * initUI binds every view before the envelope and price requests, whose callbacks write to
	 * those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_layout);
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		System.out.println("cccccccccccc" + thisYear);
		getDate();
		initUI();
		initData();
		initDingDanXinXi();

	}

	// 初始化界面
	private void initUI() {
		// The left margin of biaoxi is picked from the raw pixel size: 720x1280 gives 105,
		// 1080x1920 gives 185 and 480x854 gives 50. The four tests are separate ifs, and a size
		// that matches none of them, such as 540x800 or 720x1920, keeps the layout's own margin.
		biaoxi = (TextView) findViewById(R.id.biaoxi);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int W = dm.widthPixels;
		int H = dm.heightPixels;
		System.out
				.println("aaaaaaaaaaaaaaaaaaaaaaa------------------------------------------------------"
						+ W + H + dm);
		if (W <= 480 && H <= 800) {
			RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) biaoxi.getLayoutParams();
			paramTest.leftMargin = 30;
			biaoxi.setLayoutParams(paramTest);
		}

		if (W < 720 && H > 800) {
			RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) biaoxi.getLayoutParams();
			paramTest.leftMargin = 50;
			biaoxi.setLayoutParams(paramTest);
		}
		if (W >= 720 && H > 800 && H <= 1280) {
			RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) biaoxi.getLayoutParams();
			paramTest.leftMargin = 105;
			biaoxi.setLayoutParams(paramTest);
		}
		if (W > 720 && H > 1280) {
			System.out.println("sadasdas");
			RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) biaoxi.getLayoutParams();
			paramTest.leftMargin = 185;
			biaoxi.setLayoutParams(paramTest);
		}

		year = (TextView) findViewById(R.id.year);
		day = (TextView) findViewById(R.id.day);

		tv_addcar_carqian = (TextView) findViewById(R.id.tv_addcar_carqian);// 车牌号前缀（预约页面）
		tv_addcar_plateNumber = (TextView) findViewById(R.id.tv_addcar_plateNumber);// 车牌号（预约页面）
		tv_addcar_brand = (TextView) findViewById(R.id.tv_addcar_brand);// 汽车品牌（预约页面）
		tv_addcar_color = (TextView) findViewById(R.id.tv_addcar_color);// 车辆颜色（预约页面）
		btn_car_xinxi = (TextView) findViewById(R.id.btn_car_xinxi);
		brands = (TextView) findViewById(R.id.brands);// 品牌（预约页面）

		tv_myaddress_where = (TextView) findViewById(R.id.tv_myaddress_where);// 收货人姓名（预约页面）
		tv_myaddress_address = (TextView) findViewById(R.id.tv_myaddress_address);// 收货地址（预约页面）
		tv_myaddress_address_beizhu = (TextView) findViewById(R.id.tv_myaddress_address_beizhu);// 收货地址（预约页面）

		btnSure = (Button) findViewById(R.id.btn_sure);
		tvYouHuiBack = (TextView) findViewById(R.id.yuyue_back);
		car_xinxi = (RelativeLayout) findViewById(R.id.car_xinxi);
		cbNeiShi = (CheckBox) findViewById(R.id.neishu);
		neishi_kuaixi = (CheckBox) findViewById(R.id.neishi_kuaixi);
		neishi_jingxi = (CheckBox) findViewById(R.id.neishi_jingxi);
		car_data = (TextView) findViewById(R.id.car_data);
		btn_car_date = (RelativeLayout) findViewById(R.id.btn_car_date);
		btn_car_date.setOnClickListener(this);
		tv_hongbao_name = (TextView) findViewById(R.id.tv_hongbao_name);
		tv_hongbao_price = (TextView) findViewById(R.id.tv_hongbao_price);
		tv_hongbao_icon = (TextView) findViewById(R.id.tv_hongbao_icon);
		tvhongbao = (TextView) findViewById(R.id.tvhongbao);
		btn_car_hongbao = (RelativeLayout) findViewById(R.id.btn_car_hongbao);
		shoucixiadan = (TextView) findViewById(R.id.shoucixiadan);
		money_small = (TextView) findViewById(R.id.money_small);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		btn_phone = (TextView) findViewById(R.id.btn_phone);
		shouci_carwash = (TextView) findViewById(R.id.shouci_carwash);
		money_big = (TextView) findViewById(R.id.money_big);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		rlDiZhi = (RelativeLayout) findViewById(R.id.btn_car_dizhi);
		btnWashCarPhone = (RelativeLayout) findViewById(R.id.btn_car_phone);
		// setFlags replaces the paint's flags with anti-aliasing plus strike-through, so the
		// original price in money_small is drawn crossed out next to money_big.
		money_small.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线并抗锯齿
		btnSure.setOnClickListener(this);
		tvYouHuiBack.setOnClickListener(this);
		rlDiZhi.setOnClickListener(this);
		btnWashCarPhone.setOnClickListener(this);
		neishi_kuaixi.setOnClickListener(this);
		cbNeiShi.setOnClickListener(this);
		neishi_jingxi.setOnClickListener(this);
		cbNeiShi.setChecked(true);
		car_xinxi.setOnClickListener(this);

		// The address extras arrive from the address screen. The tv_dizhi hint stays visible while
		// any of name, address or mark is missing.
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		tv_myaddress_address.setText(address);
		mark = getIntent().getStringExtra("mark");
		address_id = getIntent().getStringExtra("address_id");
		if (name == null || address == null || mark == null) {

			tv_dizhi.setVisibility(View.VISIBLE);
		} else {
			tv_dizhi.setVisibility(View.GONE);

		}
		// Car extras are shown as given. btn_car_xinxi prompts for car details while any of the
		// four strings is null.
		carQian = getIntent().getStringExtra("carQian");
		tv_addcar_carqian.setText(carQian);

		plateNumber = getIntent().getStringExtra("plateNumber");
		tv_addcar_plateNumber.setText(plateNumber);

		brand = getIntent().getStringExtra("brand");
		tv_addcar_brand.setText(brand);

		color = getIntent().getStringExtra("color");
		tv_addcar_color.setText(color);
		carid = getIntent().getStringExtra("carid");
		// 如果车牌为null
		if (carQian == null || plateNumber == null || brand == null
				|| color == null) {
			btn_car_xinxi.setVisibility(View.VISIBLE);

		} else {
			btn_car_xinxi.setVisibility(View.GONE);

		}
		// 如果用户手机不为空则替换手机号

		if (!BaseApplication.getApplication().mobile.equals("")) {
			// mobile must not be null because equals is called on it. An empty string counts as no
			// phone, which shows btn_phone instead of a number.
			tv_user_phone.setText(BaseApplication.getApplication().mobile);
			System.out
					.println("6666666666" + BaseApplication.getApplication().mobile);
			btn_phone.setVisibility(View.GONE);
		} else {

			btn_phone.setVisibility(View.VISIBLE);
		}
		tv_hongbao_name.setVisibility(View.GONE);
		// A price extra means a red envelope was picked on another screen: its amount is shown and
		// the no-envelope text is hidden; without it that text is shown.
		price = getIntent().getStringExtra("price");

		if (price != null) {
			tv_hongbao_name.setVisibility(View.GONE);
			tv_hongbao_price.setText("¥" + price);

		} else {

			tv_hongbao_name.setVisibility(View.VISIBLE);
		}
		// When a slot is already stored, the car_data prompt is hidden. The stored date and slot
		// are then put back into year and day, so returning from another screen shows the earlier
		// pick.
		if (BaseApplication.BookingWashTime != "") {
			car_data.setVisibility(View.GONE);
			
		}
		day.setText(BaseApplication.BookingWashTime);
		year.setText(BaseApplication.WashTime);
		
	}
	/**
	 * Clears the stored wash time on Back, so reopening the screen starts without a chosen time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.BookingWashTime = "";
			BaseApplication.WashTime = "";
		}
		// Delegating keeps the default Back handling after the two stored times are cleared.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// A user counts as logged out only when both userId and mobile are empty; every branch
		// below sends such a user to LoginActivity.
		case R.id.btn_sure:
			// 如果用户未登录 则进入登录界面

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				// Checks run in order car, address, time, and only the first gap is reported. The
				// car check looks at carQian alone and the time check at WashTime alone;
				// BookingWashTime is not checked.
				if (TextUtils.isEmpty(carQian)) {
					ToastHelper.showToast(this, "请选择车辆信息");
				} else if (TextUtils.isEmpty(address)) {
					ToastHelper.showToast(this, "请选择停放地址");
				} else if (BaseApplication.WashTime
						.equals("")) {
					ToastHelper.showToast(this, "请选择洗车时间");
				} else {

					initAddOrder();
				}
			}
			break;
		case R.id.btn_car_dizhi:
			// 如果用户未登录 则进入登录界面

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				// The price, envelope and car extras are forwarded so they come back with the new
				// address. Finishing drops this instance, so a new one starts washType at "2"
				// again, while the static wash time stays.
				intent = new Intent(this, MySubAddAddressActivity.class);
				// 获取价格
				price = getIntent().getStringExtra("price");
				redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
				// These locals shadow the fields and read the same extras initUI used.
				String carQian = getIntent().getStringExtra("carQian");
				String plateNumber = getIntent().getStringExtra("plateNumber");
				String brand = getIntent().getStringExtra("brand");
				String color = getIntent().getStringExtra("color");
				String carid = getIntent().getStringExtra("carid");
				intent.putExtra("price", price);
				intent.putExtra("redEnvelopeId", redEnvelopeId);
				intent.putExtra("carQian", carQian);
				intent.putExtra("plateNumber", plateNumber);
				intent.putExtra("brand", brand);
				intent.putExtra("color", color);
				intent.putExtra("carid", carid);
				startActivity(intent);
				finish();
			}

			break;

		case R.id.btn_car_phone:
			// 如果用户未登录 则进入登录界面

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				showTips();
			}
			break;
		case R.id.car_xinxi:
			// 如果用户未登录 则进入登录界面

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				// Mirrors the address branch: address and envelope extras go to the car screen and
				// this screen finishes.
				Intent intentXinXi = new Intent(this,
						MySubAddCarXinXiActivity.class);
				// 获取价格
				price = getIntent().getStringExtra("price");
				redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
				String name = getIntent().getStringExtra("name");
				String address = getIntent().getStringExtra("address");
				String mark = getIntent().getStringExtra("mark");
				String address_id = getIntent().getStringExtra("address_id");
				intentXinXi.putExtra("price", price);
				intentXinXi.putExtra("redEnvelopeId", redEnvelopeId);
				intentXinXi.putExtra("name", name);
				intentXinXi.putExtra("address", address);
				intentXinXi.putExtra("address_id", address_id);
				intentXinXi.putExtra("mark", mark);
				startActivity(intentXinXi);
				finish();
			}
			break;
		case R.id.btn_car_date:
			// 如果用户未登录 则进入登录界面

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				initDate();
			}

			break;

		// The three checkboxes act as one choice. Each handler below checks its own box, clears
		// the other two and requests the price again.
		case R.id.neishi_kuaixi:
			KuaiXi();
			break;
		case R.id.neishu:
			BiaoXi();
			break;
		case R.id.neishi_jingxi:
			JingXi();
			break;
		case R.id.yuyue_back:// 返回按钮
			// Same reset as the hardware Back key in onKeyDown, then the screen closes.
			BaseApplication.BookingWashTime = "";
			BaseApplication.WashTime = "";
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 标洗
	 */
	private void BiaoXi() {
		// Checking this box again matters because tapping an already checked box first unchecks
		// it; setting it back keeps exactly one type selected. washType "2" goes to the price
		// request and later to initAddOrder.
		cbNeiShi.setChecked(true);
		neishi_jingxi.setChecked(false);
		neishi_kuaixi.setChecked(false);
		washType = "2";
		initDingDanXinXi();

	}

	/**
	 * 精洗
	 */
	private void JingXi() {
		// Same pattern as BiaoXi, for washType "3".
		neishi_jingxi.setChecked(true);
		cbNeiShi.setChecked(false);
		neishi_kuaixi.setChecked(false);
		washType = "3";
		initDingDanXinXi();
	}

	/**
	 * 快洗
	 */
	private void KuaiXi() {
		// Same pattern as BiaoXi, for washType "1".
		neishi_kuaixi.setChecked(true);
		cbNeiShi.setChecked(false);
		neishi_jingxi.setChecked(false);
		washType = "1";
		initDingDanXinXi();
	}

	private void initDate() {
		// Builds a dialog with the date wheel on the left and the slot wheel on the right,
		// attached with setView; only the OK button stores a choice.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("选择洗车时间：");
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		// 日期
		final WheelView category1 = new WheelView(this);
		// The adapter reads category_stryuyue1 on every call, so it shows what getDate wrote
		// there.
		category1.setAdapter(new WheelAdapter() {

			@Override
			public int getMaximumLength() {
				return 10;
			}

			@Override
			public int getItemsCount() {
				return BaseApplication.getApplication().category_stryuyue1.length;
			}

			@Override
			public String getItem(int index) {
				return BaseApplication.getApplication().category_stryuyue1[index];
			}
		});

		// 时间段
		final WheelView category2 = new WheelView(this);
		// Slots come straight from category_stryuyue2 through an ArrayWheelAdapter, with five rows
		// visible.
		category2.setVisibleItems(5);
		System.out.println("!!!!!!!!!!!!!!>>>>>>>>>>"
				+ BaseApplication.getApplication().category_stryuyue2);
		String[] category_stryuyue2 = BaseApplication.getApplication().category_stryuyue2;
		category2.setAdapter(new ArrayWheelAdapter<String>(category_stryuyue2));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int W = dm.widthPixels;
		int H = dm.heightPixels;
		System.out
				.println("aaaaaaaaaaaaaaaaaaaaaaa------------------------------------------------------"
						+ W + H + dm);
		// Screens up to 480x800 give the date wheel a fixed 300px. Larger ones give it 400px with
		// weight 2, against weight 0.2 for the slot wheel, which also gets a 10px left margin.
		if (W <= 480 && H <= 800) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(category1, lp1);
			ll.addView(category2, lp2);
		} else {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(400,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT;
			lp1.weight = 2;
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.weight = 0.2f;
			lp2.gravity = Gravity.RIGHT;
			lp2.leftMargin = 10;
			ll.addView(category1, lp1);
			ll.addView(category2, lp2);
		}

		// Any date change gives the slot wheel the same array again and selects its first slot, so
		// a slot picked before changing the date is not kept.
		category1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				category2.setAdapter(new ArrayWheelAdapter<String>(
						BaseApplication.getApplication().category_stryuyue2));
				category2.setCurrentItem(0);
			}
		});

		// OK uses both wheels' current indexes into the two arrays, stores the date in WashTime
		// and the slot in BookingWashTime, mirrors them in year and day, and hides the car_data
		// prompt. btn_sure later checks WashTime.
		dialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String cat1 = BaseApplication.getApplication().category_stryuyue1[category1
						.getCurrentItem()];
				BaseApplication.WashTime = cat1;
				year.setText(BaseApplication.WashTime);
				String cat2 = BaseApplication.getApplication().category_stryuyue2[category2
						.getCurrentItem()];
				BaseApplication.BookingWashTime = cat2;
				day.setText(BaseApplication.BookingWashTime);
				car_data.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
		// Cancel leaves whatever was stored before.
		dialog.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setView(ll);
		dialog.show();

	}

	/**
	 * 如果点击替换按钮 弹出窗口
	 */
	private void showTips() {
		// The positive button is labelled cancel and only dismisses. The negative one, labelled
		// confirm, opens LoginActivity and finishes, so changing the phone means logging in again.
		final MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage("是否更换电话号码?");

		alertDialog.setPositiveButton("取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

					}
				});
		alertDialog.setNegativeButton("确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到登录界面

						Intent intent = new Intent(SubscribeActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

	}

	/**
	 * 使用红包张数
	 */
	private void initData() {
		// Requests the user's red envelopes once per onCreate. Without a network only a toast is
		// shown and the row keeps its layout state.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// Sends command type, app version, userId and platform type. The JSON is encrypted
			// with DesUtil.encryptMode and each '+' is escaped as %2B, because the text is
			// appended to the URL query, where a raw '+' would decode as a space.
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("platformType", CommonURL.PLATFORMTYPE);
				String json = obj.toString();
				String jiastr = DesUtil.encryptMode(json);
				rjson = jiastr.replace("+", "%2B");

				System.out.println("aaaaaaaaaaa" + rjson);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYREDBAG_GETREDENVELOPEINFO + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("redbag----------->" + result);
							// A null or empty reply changes nothing.
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									// Only code "0" with the exact success message is handled; any
									// other reply leaves the row as initUI set it.
									if (code.equals("0")
											&& message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										if (jsonArray.length() > 0
												&& jsonArray != null) {

											// Each entry needs createTime, id, ifFailure, ifUsed,
											// price and userId. A missing key throws
											// JSONException, caught below, so entries already
											// added stay but the row is not updated.
											for (int i = 0; i < jsonArray
													.length(); i++) {
												HongBao hongBao = new HongBao();
												JSONObject obj = jsonArray
														.getJSONObject(i);
												hongBao.setCreateTime(obj
														.getString("createTime"));
												hongBao.setId(obj
														.getString("id"));
												hongBao.setIfFailure(obj
														.getBoolean("ifFailure"));
												hongBao.setIfUsed(obj
														.getBoolean("ifUsed"));
												hongBao.setPrice(obj
														.getString("price"));
												hongBao.setUserId(obj
														.getString("userId"));
												hongBaos.add(hongBao);
											}

										}
										if (hongBaos.size() > 0) {
											// With at least one envelope the tvhongbao hint is
											// hidden and the row opens MyCarHongBao, forwarding
											// the address and car extras, then finishes this
											// screen.
											tvhongbao
													.setVisibility(View.INVISIBLE);
											btn_car_hongbao.setClickable(true);
											btn_car_hongbao
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intentHongBao = new Intent(
																	SubscribeActivity.this,
																	MyCarHongBao.class);
															String name = getIntent()
																	.getStringExtra(
																			"name");
															String address = getIntent()
																	.getStringExtra(
																			"address");
															String mark = getIntent()
																	.getStringExtra(
																			"mark");
															String address_id = getIntent()
																	.getStringExtra(
																			"address_id");
															intentHongBao
																	.putExtra(
																			"name",
																			name);
															intentHongBao
																	.putExtra(
																			"address",
																			address);
															intentHongBao
																	.putExtra(
																			"address_id",
																			address_id);
															intentHongBao
																	.putExtra(
																			"mark",
																			mark);
															String carQian = getIntent()
																	.getStringExtra(
																			"carQian");
															String plateNumber = getIntent()
																	.getStringExtra(
																			"plateNumber");
															String brand = getIntent()
																	.getStringExtra(
																			"brand");
															String color = getIntent()
																	.getStringExtra(
																			"color");
															String carid = getIntent()
																	.getStringExtra(
																			"carid");
															intentHongBao
																	.putExtra(
																			"carQian",
																			carQian);
															intentHongBao
																	.putExtra(
																			"plateNumber",
																			plateNumber);
															intentHongBao
																	.putExtra(
																			"brand",
																			brand);
															intentHongBao
																	.putExtra(
																			"color",
																			color);
															intentHongBao
																	.putExtra(
																			"carid",
																			carid);
															startActivity(intentHongBao);
															finish();
														}
													});

										} else {
											// No envelopes: the icon is hidden and the row is made
											// non-clickable.
											tv_hongbao_icon
													.setVisibility(View.GONE);
											btn_car_hongbao.setClickable(false);

										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request is handled like an empty envelope list.
							tv_hongbao_icon.setVisibility(View.GONE);
							btn_car_hongbao.setClickable(false);
						}
					});

		} else {
			ToastHelper.showToast(this, "请连接网络");
		}

	}

	/**
	 * 预约页面订单信息
	 */
	private void initDingDanXinXi() {
		// Asks the server for the price of the current washType. It runs from onCreate and again
		// on every wash type change, and each reply rewrites the price views.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				// Sends command type, platform, washType, userId and version, encrypted and
				// escaped as in initData.
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("platform", CommonURL.PLATFORM);
				obj.put("washType", washType);
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				String json = obj.toString();
				String jiastr = DesUtil.encryptMode(json);
				rjson = jiastr.replace("+", "%2B");

				System.out.println("aaaaaaaaaaa" + rjson);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_PRICE + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The progress dialog is skipped while the activity is finishing.
							if (!isFinishing()) {
								DialogHelper.showProgressDialog(
										SubscribeActivity.this, "加载信息中");

							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = responseInfo.result;
							System.out.println("dingdan----------->" + result);
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									if (code.equals("0")
											&& message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										// myOrders gets a new list on each pass, so after the loop
										// it holds only the last entry of data; with two entries,
										// the second one's price is shown.
										for (int i = 0; i < jsonArray.length(); i++) {
											MyOrder myOrder = new MyOrder();
											JSONObject obj = jsonArray
													.getJSONObject(i);
											// price and originalPrice are read as ints, so amounts
											// are whole units; 25 is shown as "¥25.00".
											myOrder.setPrice(obj
													.getInt("price"));
											myOrder.setWashType(obj
													.getInt("washType"));
											myOrder.setDescription(obj
													.getString("description"));
											myOrder.setOriginalPrice(obj
													.getInt("originalPrice"));
											myOrders = new ArrayList<MyOrder>();
											myOrders.add(myOrder);
											System.out
													.println("asdsdadadsadadsawwwwwwwwwwwwwwwwww"
															+ myOrders.get(0)
																	.getPrice());

										}

										// When ifFirstState is true, the first-order offer is
										// shown: the current price in money_big, the
										// struck-through originalPrice in money_small and the
										// first-order label. All three washType branches do the
										// same.
										if (jsonObject
												.getBoolean("ifFirstState") == true) {
											if (myOrders.get(0).getWashType() == 2) {
												money_big.setText("¥"
														+ myOrders.get(0)
																.getPrice()
														+ ".00");
												money_small
														.setVisibility(View.VISIBLE);
												shoucixiadan.setText("首次下单");
												money_small.setText("¥"
														+ myOrders.get(0)
																.getOriginalPrice()
														+ ".00");
												shouci_carwash.setText(myOrders
														.get(0)
														.getDescription());

											} else if (myOrders.get(0)
													.getWashType() == 1) {
												money_big.setText("¥"
														+ myOrders.get(0)
																.getPrice()
														+ ".00");
												money_small
														.setVisibility(View.VISIBLE);
												shoucixiadan.setText("首次下单");
												money_small.setText("¥"
														+ myOrders.get(0)
																.getOriginalPrice()
														+ ".00");
												shouci_carwash.setText(myOrders
														.get(0)
														.getDescription());
											} else {

												money_big.setText("¥"
														+ myOrders.get(0)
																.getPrice()
														+ ".00");
												money_small
														.setVisibility(View.VISIBLE);
												shoucixiadan.setText("首次下单");
												money_small.setText("¥"
														+ myOrders.get(0)
																.getOriginalPrice()
														+ ".00");
												shouci_carwash.setText(myOrders
														.get(0)
														.getDescription());
											}

										} else {
											// 判断是否是红包下单
											if (getIntent().getStringExtra(
													"price") != null) {
												money_small
														.setVisibility(View.VISIBLE);
												// 获取红包
												price = getIntent()
														.getStringExtra("price");

												// With an envelope the shown total is price minus
												// the envelope: a price of 30 and an envelope of "5"
												// give "¥25.00", with originalPrice struck through
												// beside it. The washType branches below set the
												// same texts.
												int hongBaoPrice = Integer
														.parseInt(price);// 获取红包金额
												int zPrice = myOrders.get(0)
														.getPrice()
														- hongBaoPrice;
												money_big.setText("¥"
														+ zPrice + ".00");

												if (myOrders.get(0)
														.getWashType() == 2) {
													money_small
															.setText("¥"
																	+ myOrders
																			.get(0)
																			.getOriginalPrice()
																	+ ".00");
													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());
												} else if (myOrders.get(0)
														.getWashType() == 3) {
													money_small
															.setText("¥"
																	+ myOrders
																			.get(0)
																			.getOriginalPrice()
																	+ ".00");
													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());

												} else {
													money_small
															.setText("¥"
																	+ myOrders
																			.get(0)
																			.getOriginalPrice()
																	+ ".00");
													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());

												}

											} else {
												// Without an envelope, money_small is made
												// INVISIBLE, which keeps its space, and money_big
												// shows the plain price; 30 gives "¥30.00".
												if (myOrders.get(0)
														.getWashType() == 1) {
													money_small
															.setVisibility(View.INVISIBLE);

													money_big.setText("¥"
															+ myOrders.get(0)
																	.getPrice()
															+ ".00");

													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());
													System.out
															.println("sdadsadsadsadasdasdasdasdasdasdasdddddddddddddddddddddddd"
																	+ myOrders
																			.get(0)
																			.getPrice());
												} else if (myOrders.get(0)
														.getWashType() == 2) {
													money_small
															.setVisibility(View.INVISIBLE);
													money_big.setText("¥"
															+ myOrders.get(0)
																	.getPrice()
															+ ".00");

													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());
													System.out
															.println("sdadsadsadsadasdasdasdasdasdasdasdddddddddddddddddddddddd"
																	+ myOrders
																			.get(0)
																			.getPrice());
												} else {
													money_small
															.setVisibility(View.INVISIBLE);
													money_big.setText("¥"
															+ myOrders.get(0)
																	.getPrice()
															+ ".00");

													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());
													System.out
															.println("sdadsadsadsadasdasdasdasdasdasdasdddddddddddddddddddddddd"
																	+ myOrders
																			.get(0)
																			.getPrice());
												}

											}

										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The progress dialog closes here once a non-empty reply has been
								// handled, including one that failed to parse.
								DialogHelper.hideProgressDialog();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows a generic failure toast and closes the
							// dialog.
							ToastHelper.showToast(SubscribeActivity.this, "失败");

							DialogHelper.hideProgressDialog();

						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
		}
	}

	/**
	 * 获取未来七天日期
	 */
	private void getDate() {
		// Builds labels for the next seven days, tomorrow through a week ahead, and writes them
		// into category_stryuyue1[0..6], so that array needs at least seven slots. Each label is
		// cut from getFormatMonth's text: the second token of paserStringYear, then the first
		// token of paserStringZhong, with whitespace removed. The tokens depend on the default
		// locale's FULL pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		formatter.format(curDate);

		// Offset 1 means today is never offered; if today is Dec 30, the seven dates run from Dec
		// 31 to Jan 6.
		String date1 = getFormatMonth(getDateBeforeOrAfter(curDate, 1));

		String str0 = StringTokerPaser.paserStringYear(date1).get(1);
		System.out.println("str++++++++++++++++++++++++" + str0);

		str0.replaceAll(" ", "");

		String raw1 = StringTokerPaser.paserStringZhong(str0).get(0);
		// The pattern removes every whitespace character in the token, inner ones included.
		String str01 = raw1.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str01);
		System.out.println("999999999999>>>>>>>>" + raw1);
		String date2 = getFormatMonth(getDateBeforeOrAfter(curDate, 2));
		String str2 = StringTokerPaser.paserStringYear(date2).get(1);

		String raw2 = StringTokerPaser.paserStringZhong(str2).get(0);
		String str02 = raw2.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str02);
		System.out.println("999999999999>>>>>>>>" + raw2);
		String date3 = getFormatMonth(getDateBeforeOrAfter(curDate, 3));
		String str3 = StringTokerPaser.paserStringYear(date3).get(1);

		String raw3 = StringTokerPaser.paserStringZhong(str3).get(0);
		String str03 = raw3.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str03);
		System.out.println("999999999999>>>>>>>>" + raw3);
		String date4 = getFormatMonth(getDateBeforeOrAfter(curDate, 4));
		String str4 = StringTokerPaser.paserStringYear(date4).get(1);

		String raw4 = StringTokerPaser.paserStringZhong(str4).get(0);
		String str04 = raw4.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str04);
		System.out.println("999999999999>>>>>>>>" + raw4);
		String date5 = getFormatMonth(getDateBeforeOrAfter(curDate, 5));
		String str5 = StringTokerPaser.paserStringYear(date5).get(1);

		String raw5 = StringTokerPaser.paserStringZhong(str5).get(0);
		String str05 = raw5.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str05);
		System.out.println("999999999999>>>>>>>>" + raw5);
		String date6 = getFormatMonth(getDateBeforeOrAfter(curDate, 6));
		String str6 = StringTokerPaser.paserStringYear(date6).get(1);

		String raw6 = StringTokerPaser.paserStringZhong(str6).get(0);
		String str06 = raw6.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str06);
		System.out.println("999999999999>>>>>>>>" + raw6);
		String date7 = getFormatMonth(getDateBeforeOrAfter(curDate, 7));
		String str7 = StringTokerPaser.paserStringYear(date7).get(1);

		String raw7 = StringTokerPaser.paserStringZhong(str7).get(0);
		String str07 = raw7.replaceAll("\\s*", "");
		System.out.println("11111111111111111" + str07);
		System.out.println("999999999999>>>>>>>>" + raw7);
		// Written in place into the application's array, which the date wheel and the OK button in
		// initDate read.
		BaseApplication.getApplication().category_stryuyue1[0] = str01;
		BaseApplication.getApplication().category_stryuyue1[1] = str02;
		BaseApplication.getApplication().category_stryuyue1[2] = str03;
		BaseApplication.getApplication().category_stryuyue1[3] = str04;
		BaseApplication.getApplication().category_stryuyue1[4] = str05;
		BaseApplication.getApplication().category_stryuyue1[5] = str06;
		BaseApplication.getApplication().category_stryuyue1[6] = str07;

	}

	/**
	 * Bound in initUI; tv_myaddress_address shows the address extra.
	 */
	private TextView tv_myaddress_where;
	private TextView tv_myaddress_address;// 地址
	private TextView tv_myaddress_address_beizhu;// 地址
	private TextView btn_phone;// 手机号
	private TextView brands;// 品牌

	/**
	 * Returns the full date and time, not only a month, formatted in the default locale; getDate
	 * cuts its labels out of this text.
	 */
	public static String getFormatMonth(Date currDate) {
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.FULL);
		return dateFormat.format(currDate);
	}

	// 获取date前后偏移iDate天的日期
	public static Date getDateBeforeOrAfter(Date curDate, int iDate) {
		// Calendar.add carries across month and year ends, so Dec 30 plus 3 gives Jan 2 of the
		// next year. A negative iDate moves back, and the time of day is kept.
		Calendar cal = Calendar.getInstance();
		cal.setTime(curDate);
		cal.add(Calendar.DATE, iDate);
		return cal.getTime();
	}

	/**
	 * Submits the order. Price, carid and address_id are read from the extras again, overwriting
	 * the fields, so the order uses what the Intent carried. The start and end times are built
	 * from the text in year and day.
	 */
	private void initAddOrder() {

		if (NetWorkUtil.isNetworkAvailable(this)) {
			price = getIntent().getStringExtra("price");
			carid = getIntent().getStringExtra("carid");
			address_id = getIntent().getStringExtra("address_id");
			System.out.println("address_id" + address_id);
			String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
			System.out.println("redEnvelopeId" + redEnvelopeId);
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("price", price);
				obj.put("platform", CommonURL.PLATFORM);// 平台
				obj.put("orderType", ORDERTYPEYUYUE);
				// JSONObject.put with a null value removes the key, so a missing envelope id is
				// sent as an empty string instead.
				if (redEnvelopeId == null) {
					obj.put("redEnvelopeId", "");
				} else {
					obj.put("redEnvelopeId", redEnvelopeId);
				}
				System.out.println("redEnvelopeId" + redEnvelopeId);
				obj.put("addressId", address_id);
				// The month is the first token paserStringShou finds in year's text; the day is
				// the first token paserStringHou finds in its second token.
				String shou = year.getText().toString();
				String yuefen1 = StringTokerPaser.paserStringShou(shou).get(0);
				yuefen1.replaceAll(" ", "");
				System.out.println("xxxxxxxxxx>>>>>>>>>>>?????????/" + yuefen1);
				String shou1 = StringTokerPaser.paserStringShou(shou).get(1);

				String yuefen2 = StringTokerPaser.paserStringHou(shou1).get(0);
				yuefen2.replaceAll(" ", "");

				String data = day.getText().toString();

				Calendar c = Calendar.getInstance();
				// Integer.parseInt needs a numeric month. In month 12, "1" adds a year but "12"
				// does not, since 12 < 12 is false. A non-numeric month throws, is caught below,
				// and the request goes out with an empty payload.
				int thisYear = c.get(Calendar.YEAR) + (Integer.parseInt(yuefen1) < c.get(Calendar.MONTH) + 1 ? 1 : 0);
				// paserStringDate splits the slot text in day into start (token 0) and end (token
				// 1).
				String startTime = StringTokerPaser.paserStringDate(data).get(0);

				String endTime = StringTokerPaser.paserStringDate(data).get(1);
				// The start and end strings are built as year-month-day hour:minute:00. The year
				// is the current one, or the next when the picked month lies before the current
				// month (a day in January picked in late December). The month and
				// day parts are parsed out of the text shown in year, and the time range is parsed
				// out of the text shown in day. The picked start and end times each get ":00"
				// seconds appended.
				obj.put("startTime", thisYear + "-" + yuefen1 + "-" + yuefen2
						+ " " + startTime + ":00");

				System.out.println("startTimestartTimestartTimestartTimestartTime" + thisYear + "-" + yuefen1
						+ "-" + yuefen2 + " " + startTime + ":00");

				obj.put("endTime", thisYear + "-" + yuefen1 + "-" + yuefen2
						+ " " + endTime + ":00");

				System.out.println("endTimeendTimeendTimeendTimeendTime" + thisYear + "-" + yuefen1 + "-"
						+ yuefen2 + " " + endTime + ":00");

				// washType is whichever box is checked at submit time.
				obj.put("washType", washType);
				System.out.println("ifclean" + ifclean);
				obj.put("carId", carid);
				String json = obj.toString();
				// Encrypted and escaped as in initData.
				String jiastr = DesUtil.encryptMode(json);
				rjson = jiastr.replace("+", "%2B");
				System.out.println("aaaaaaaaaaa" + rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();

			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ADD_ORDER + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Progress dialog, shown as in the price request.
							if (!isFinishing()) {
								DialogHelper.showProgressDialog(
										SubscribeActivity.this, "正在提交订单");
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("tijiaodingdan----------->"
									+ result);

							if (result != null) {
								int length = result.length();
								if (length > 0) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String code = jsonObject
												.getString("code");
										String message = jsonObject
												.getString("message");
										// Code 12 gets a toast that the booking date differs from
										// the server's booking day, and 13 a toast that the time
										// is outside that day's service hours. Any other non-zero
										// code gets a generic failure toast, and each closes the
										// dialog.
										if (code.equals("12")) {
											DialogHelper.hideProgressDialog();
											ToastHelper
													.showToast(
															SubscribeActivity.this,
															"预约下单时间和服务器预约当天的时间不同");
										} else if (code.equals("13")) {
											DialogHelper.hideProgressDialog();
											ToastHelper
													.showToast(
															SubscribeActivity.this,
															"预约下单时间不在预约当天洗车服务时间内");
										} else if (!code.equals("0")) {
											DialogHelper.hideProgressDialog();
											ToastHelper.showToast(SubscribeActivity.this, "失败");
										}
										if (code.equals("0")
												&& message.equals("操作成功")) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");

											// Each data entry becomes an OrderInfo holding
											// orderNum and a double price; once the dialog is
											// closed, it opens a WashCarPopWindows anchored at
											// btnSure.
											for (int i = 0; i < jsonArray
													.length(); i++) {
												OrderInfo orderInfo = new OrderInfo();
												JSONObject obj = jsonArray
														.getJSONObject(i);

												orderInfo.setOrderNum(obj
														.getString("orderNum"));
												orderInfo
														.setPrice(obj
																.getDouble("price"));
												DialogHelper
														.hideProgressDialog();
												new WashCarPopWindows(
														SubscribeActivity.this,
														SubscribeActivity.this,
														btnSure, orderInfo);
											}
										}

									} catch (JSONException e) {
										// A malformed reply is only logged, and the dialog closes.
										e.printStackTrace();
										DialogHelper.hideProgressDialog();
									}

								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows the generic failure toast and closes the
							// dialog.
							ToastHelper.showToast(SubscribeActivity.this, "失败");
							DialogHelper.hideProgressDialog();
						}
					});

		} else {
			ToastHelper.showToast(this, "请连接网络");
		}
	}

}
