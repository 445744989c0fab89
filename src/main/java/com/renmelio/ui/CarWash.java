/*
 * Runs the immediate car wash order screen: it gathers the car, parking address, red envelope,
 * phone and time slot, shows the price, and submits the order. Chosen car, address and envelope
 * come in as intent extras. Each picker screen is started with the extras it does not change, and
 * this activity then finishes, so the values survive only in those extras. BaseApplication holds
 * the shared state: userId, mobile, the chosen slot CarWashTime and the slot lists. Three server
 * calls (envelope list, price for the selected wash type, order creation) each DES-encrypt a JSON
 * command and append it to the endpoint URL. initUI must fill the views before the two startup
 * requests, because their callbacks write into them.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.HongBao;
import com.renmelio.bean.MyOrder;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.common.MyAlertDialogT;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.StringTokerPaser;
import com.renmelio.utils.ToastHelper;
import com.renmelio.wheelview.ArrayWheelAdapterT;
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

public class CarWash extends BaseActivity implements OnClickListener {
	private TextView btnBack;
	private Button btnSure;
	private RelativeLayout btnWashCarPhone;
	private RelativeLayout btn_car_date;
	private RelativeLayout btn_car_hongbao;
	private RelativeLayout btn_car_xinxi;
	private RelativeLayout rlDiZhi;
	private TextView tv_hongbao_icon;
	/**
	 * The address extras name, address and mark decide whether the address hint is shown. btnSure
	 * only tests address before ordering.
	 */
	private String name;
	private String address;
	private String mark;
	private String address_id;
	/**
	 * The envelope amount from the price extra, as text. The price reply parses it as an integer
	 * and subtracts it from the wash price. It is also sent as price when the order is created.
	 */
	private String price;
	private TextView tv_myaddress_where;
	private TextView tv_myaddress_address;
	private TextView tv_myaddress_address_beizhu;
	private String carQian;
	private String plateNumber;
	private String brand;
	private String color;
	private String carid;
	private TextView tv_addcar_carqian;
	private TextView tv_addcar_plateNumber;
	private TextView tv_addcar_brand;
	private TextView tv_addcar_color;
	private TextView tv_mycar;
	private TextView tv_dizhi;
	/**
	 * Filled by initData's reply and never cleared. Only its size is used, to decide whether the
	 * envelope row opens MyCarHongBao.
	 */
	private List<HongBao> hongBaos = new ArrayList<HongBao>();
	private TextView btn_phone;
	private TextView shouci_carwash;
	private CheckBox cbNeiShi;
	private CheckBox neishi_kuaixi;
	private CheckBox neishi_jingxi;

	/**
	 * Replaced by a new one-element list for each entry of the price reply, so after the loop
	 * index 0 is the reply's last entry.
	 */
	private List<MyOrder> myOrders = new ArrayList<MyOrder>();
	/**
	 * Wash type code sent to the server. The default "2" matches cbNeiShi being checked in initUI;
	 * KuaiXi sets "1", BiaoXi "2", JingXi "3".
	 */
	private String washType = "2";
	private TextView money_big;
	private TextView money_small;
	/**
	 * Sent as orderType in every order created here; 1 is the only value this class uses.
	 */
	private int ORDERTYPEMASHANG = 1;
	private RelativeLayout titleWashCar;

	/**
	 * Set from the redEnvelopeId extra only while forwarding to another screen. initAddOrder reads
	 * the extra into a local of the same name instead.
	 */
	private String redEnvelopeId;
	private TextView timeto_time;
	/**
	 * The second-wheel entry last confirmed in initDate, mirrored into
	 * BaseApplication.CarWashTime.
	 */
	private String cat2;
	private TextView tvhongbao;
	private TextView shoucixiadan;

	private Boolean isXuanZhong = true;
	private TextView tv_hongbao_price;
	private TextView tv_hongbao_name;
	private TextView tv_user_phone;
	private TextView biaoxi;
	private TextView brands;
	private TextView xichedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_wash);
		SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd");     
        Date   curDate  =   new   Date(System.currentTimeMillis());
        String   str   =   formatter.format(curDate);
        System.out.println("strxxxxxxxxxxxx"+str);
		// Views are bound and the intent extras read before either request starts. The envelope
		// and price replies arrive asynchronously and both change the envelope row, so the one
		// that lands last decides its final state.
		initUI();
		initData();
		initDingDanXinXi();
	}
    /**
     * Formats date and time with DateFormat's FULL styles in the device's default locale, so the
     * exact text varies by locale.
     */
    public static String getFormatMonth(Date currDate) {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        return dateFormat.format(currDate);
    }

	/**
	 * Calendar.add carries across month and year boundaries, so a day of -1 on the first of a
	 * month gives the previous month's last day. A negative day goes back in time.
	 */
	public static Date getDateBeforeOrAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.add(Calendar.DATE, day);
		return now.getTime();
	}

	private void initUI() {
		biaoxi= (TextView) findViewById(R.id.biaoxi);
		// adjust the label margin to the screen size
		DisplayMetrics dm = new  DisplayMetrics();     
		 getWindowManager().getDefaultDisplay().getMetrics(dm);  
		 int W =dm.widthPixels; 
		 int H = dm.heightPixels; 
	    System.out.println("aaaaaaaaaaaaaaaaaaaaaaa------------------------------------------------------"+W+H+dm);
	    if(W<=480&&H<=800){
			  LayoutParams paramTest = (LayoutParams) biaoxi.getLayoutParams();
				paramTest.leftMargin= 30;
				biaoxi.setLayoutParams(paramTest);   
			  }
		    if(W<720&&H>800){
			  LayoutParams paramTest = (LayoutParams) biaoxi.getLayoutParams();
				paramTest.leftMargin= 50;
				biaoxi.setLayoutParams(paramTest);   
			  }
					    if((W>=720&&H>800&&H<=1280)){
			  LayoutParams paramTest = (LayoutParams) biaoxi.getLayoutParams();
				paramTest.leftMargin= 105;
				biaoxi.setLayoutParams(paramTest);   
			  }
   if((W>720&&H>1280)){
	     System.out.println("sadasdas");
			  LayoutParams paramTest = (LayoutParams) biaoxi.getLayoutParams();
				paramTest.leftMargin= 185;
				biaoxi.setLayoutParams(paramTest);   
			  }
		xichedata= (TextView) findViewById(R.id.xichedata);
		tv_myaddress_where = (TextView) findViewById(R.id.tv_myaddress_where);
		tv_myaddress_address = (TextView) findViewById(R.id.tv_myaddress_address);
		tv_myaddress_address_beizhu = (TextView) findViewById(R.id.tv_myaddress_address_beizhu);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		brands= (TextView) findViewById(R.id.brands);
		tv_addcar_carqian = (TextView) findViewById(R.id.tv_addcar_carqian);
		tv_addcar_plateNumber = (TextView) findViewById(R.id.tv_addcar_plateNumber);
		tv_addcar_brand = (TextView) findViewById(R.id.tv_addcar_brand);
		tv_addcar_color = (TextView) findViewById(R.id.tv_addcar_color);
		tv_mycar = (TextView) findViewById(R.id.tv_mycar);
		timeto_time = (TextView) findViewById(R.id.timeto_time);

		btn_car_date = (RelativeLayout) findViewById(R.id.btn_car_date);
		tv_hongbao_icon = (TextView) findViewById(R.id.tv_hongbao_icon);
		tvhongbao = (TextView) findViewById(R.id.tvhongbao);
		tv_hongbao_price = (TextView) findViewById(R.id.tv_hongbao_price);
		tv_hongbao_name = (TextView) findViewById(R.id.tv_hongbao_name);
		btn_car_hongbao = (RelativeLayout) findViewById(R.id.btn_car_hongbao);
		money_small = (TextView) findViewById(R.id.money_small);
		shoucixiadan = (TextView) findViewById(R.id.shoucixiadan);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		btn_phone = (TextView) findViewById(R.id.btn_phone);
		shouci_carwash = (TextView) findViewById(R.id.shouci_carwash);
		titleWashCar = (RelativeLayout) findViewById(R.id.wash_car_title);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnBack = (TextView) findViewById(R.id.wash_car_back);
		rlDiZhi = (RelativeLayout) findViewById(R.id.btn_car_dizhi);
		cbNeiShi = (CheckBox) findViewById(R.id.neishu);
		neishi_kuaixi = (CheckBox) findViewById(R.id.neishi_kuaixi);
		neishi_jingxi = (CheckBox) findViewById(R.id.neishi_jingxi);
		money_big = (TextView) findViewById(R.id.money_big);
		btn_car_xinxi = (RelativeLayout) findViewById(R.id.btn_car_xinxi);
		btnWashCarPhone = (RelativeLayout) findViewById(R.id.btn_car_phone);
		// Strike-through marks money_small as the original price shown beside the charged price in
		// money_big.
		money_small.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		btnSure.setOnClickListener(this);
		btn_car_date.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		rlDiZhi.setOnClickListener(this);
		btnWashCarPhone.setOnClickListener(this);
		cbNeiShi.setOnClickListener(this);
		neishi_kuaixi.setOnClickListener(this);
		neishi_jingxi.setOnClickListener(this);
		// Starts with the standard wash selected, matching washType's default of "2" sent by the
		// first price request.
		cbNeiShi.setChecked(true);
		btn_car_xinxi.setOnClickListener(this);
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		tv_myaddress_address.setText(address);
		mark = getIntent().getStringExtra("mark");
		address_id = getIntent().getStringExtra("address_id");


		// The hint stays visible unless all three address extras are present. A partial set, such
		// as a missing mark, still shows it.
		if (name != null && address != null && mark != null) {
			tv_dizhi.setVisibility(View.GONE);
		} else {

			tv_dizhi.setVisibility(View.VISIBLE);
		}


		// With an envelope amount in the extras, the row shows it with a yen sign. Without one,
		// tv_hongbao_name is shown in its place.
		tv_hongbao_name.setVisibility(View.GONE);
		price = getIntent().getStringExtra("price");
		if(price != null){
			tv_hongbao_name.setVisibility(View.GONE);
			tv_hongbao_price.setText("\u00a5" + price);
		}else{
			tv_hongbao_name.setVisibility(View.VISIBLE);
		}
		
		carQian = getIntent().getStringExtra("carQian");
		tv_addcar_carqian.setText(carQian);
		plateNumber = getIntent().getStringExtra("plateNumber");
		tv_addcar_plateNumber.setText(plateNumber);
		brand = getIntent().getStringExtra("brand");
		tv_addcar_brand.setText(brand);
		color = getIntent().getStringExtra("color");
		tv_addcar_color.setText(color);
		carid = getIntent().getStringExtra("carid");

		// The car hint is hidden only when carQian, plateNumber, brand and color all arrived.
		// carid is not part of this test.
		if (carQian != null && plateNumber != null && brand != null
				&& color != null) {
			tv_mycar.setVisibility(View.GONE);
		} else {
			tv_mycar.setVisibility(View.VISIBLE);
		}

		// A known mobile number replaces the phone button. mobile must be non-null here, since
		// equals is called on it.
		if (!BaseApplication.getApplication().mobile.equals("")) {
			tv_user_phone.setText(BaseApplication.getApplication().mobile);
			System.out.println("6666666666"+BaseApplication.getApplication().mobile);
			btn_phone.setVisibility(View.GONE);
		} else {
			btn_phone.setVisibility(View.VISIBLE);
		}
		// The slot lives in the application object, so it survives when this screen is left for a
		// picker and rebuilt. It is shown again, and the placeholder hidden.
		if(BaseApplication.getApplication().CarWashTime!=""){
			xichedata.setVisibility(View.GONE);
		}
		timeto_time.setText(BaseApplication.getApplication().CarWashTime);
	}

	/**
	 * Back clears the stored wash slot.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown still runs, so the default back handling follows after the slot is
		// cleared.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseApplication.getApplication().CarWashTime="";
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wash_car_back:
			// Clears the slot as the hardware back key does, so a new visit starts without a time.
			BaseApplication.getApplication().CarWashTime="";
			CarWash.this.finish();
			break;
		case R.id.btn_sure:
			// Here, and in the other cases below, a user with both empty userId and empty mobile
			// goes to LoginActivity and nothing else in the case runs.
			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
			} else {

				// Checks in a fixed order (car, address, time); only the first missing item is
				// reported, and the order is sent only when all three are present.
				if (TextUtils.isEmpty(carQian)) {
					ToastHelper.showToast(CarWash.this, "请选择车辆信息");
				} else if (TextUtils.isEmpty(address)) {
					ToastHelper.showToast(CarWash.this, "请选择停放地址");
				} else if(BaseApplication.getApplication().CarWashTime.equals("")){
					 ToastHelper.showToast(CarWash.this,"请选择洗车时间");
				}else{
					initAddOrder();
				}

			}
			break;

		case R.id.btn_car_xinxi:
			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
			} else {
			
			// This screen finishes after the start, so every value it still needs comes back only
			// through these extras. The car extras are not forwarded; the address, envelope price
			// and redEnvelopeId are. CarWashTime is not cleared on this path.
			Intent intentXinXi = new Intent(CarWash.this, CarXinXi.class);
			name = getIntent().getStringExtra("name");
			address = getIntent().getStringExtra("address");
			mark = getIntent().getStringExtra("mark");
			price=getIntent().getStringExtra("price");
			redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
			address_id = getIntent().getStringExtra("address_id");
			intentXinXi.putExtra("price",price);
			intentXinXi.putExtra("redEnvelopeId",redEnvelopeId);
			intentXinXi.putExtra("name", name);
			intentXinXi.putExtra("address", address);
			intentXinXi.putExtra("address_id", address_id);
			intentXinXi.putExtra("mark", mark);
			startActivity(intentXinXi);
			CarWash.this.finish();
			}
			break;

		case R.id.btn_car_dizhi:

			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Mirror of the car case: forwards the car and envelope extras but not the
				// address, and this screen finishes.
				Intent intent = new Intent(CarWash.this,
						MyAddAddressActivity.class);
				carQian = getIntent().getStringExtra("carQian");
				plateNumber = getIntent().getStringExtra("plateNumber");
				brand = getIntent().getStringExtra("brand");
				color = getIntent().getStringExtra("color");
				carid = getIntent().getStringExtra("carid");
				price = getIntent().getStringExtra("price");
				redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
				intent.putExtra("carQian", carQian);
				intent.putExtra("plateNumber", plateNumber);
				intent.putExtra("brand", brand);
				intent.putExtra("color", color);
				intent.putExtra("carid", carid);
				intent.putExtra("price", price);
				intent.putExtra("redEnvelopeId", redEnvelopeId);
				startActivity(intent);
				CarWash.this.finish();
			}
			break;

		case R.id.btn_car_phone:
			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
			} else {
				showTips();
			}
			break;
		case R.id.btn_car_date:
			if (BaseApplication.getApplication().userId.equals("") && BaseApplication.getApplication().mobile.equals("")) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
			} else {
				 // "HH" gives a two-digit 24-hour value, and parseInt turns "08" into 8. At 21:30
				 // hour is 21, which leads to TiaoZhuan; at 19:59 hour is 19, which opens the slot
				 // picker.
				 SimpleDateFormat   formatter1   =   new   SimpleDateFormat("HH");     
			        Date   curDate1  =   new   Date(System.currentTimeMillis());
			        String   hourText   =   formatter1.format(curDate1);
				       System.out.println("aaaaaaa>>>>>>>>>>>>>>>>>>>>111111"+hourText);
			        int hour=Integer.parseInt(hourText);
			       System.out.println("aaaaaaa>>>>>>>>>>>>>>>>>>>>"+hour);
			       // from 20:00 on, offer the booking screen instead of a time for today
			       if(hour>=20&&hour<=23){			    	   
			    	    TiaoZhuan();
			       }else{
			    	   initDate();
			       }
			}
			break;

		case R.id.neishi_kuaixi:
			KuaiXi();
			break;

		// Each wash option handler also receives the click after CheckBox has toggled itself.
		// Forcing setChecked(true) keeps the tapped box selected even if it was already checked.
		case R.id.neishu:
			BiaoXi(); 
			break;

		case R.id.neishi_jingxi:
			JingXi();
			break;

		default:
			break;
		}
	}
	/**
	 * Makes the three checkboxes act as one choice group and re-requests the price for the new
	 * type. The displayed amount updates only when that reply arrives.
	 */
	private void BiaoXi() {
		cbNeiShi.setChecked(true);
		neishi_jingxi.setChecked(false);
		neishi_kuaixi.setChecked(false);
		washType = "2";
	
		initDingDanXinXi();
		
	}
	private void JingXi() {
		neishi_jingxi.setChecked(true);
		cbNeiShi.setChecked(false);
		neishi_kuaixi.setChecked(false);
		washType = "3";
		initDingDanXinXi();
		
	}
	private void KuaiXi() {
		neishi_kuaixi.setChecked(true);
		cbNeiShi.setChecked(false);
		neishi_jingxi.setChecked(false);
		washType = "1";
		initDingDanXinXi();
		
	}
	/**
	 * Builds a two-wheel picker inside an AlertDialog. The first wheel lists category_str1 and the
	 * second lists category_str2. Neither list is fetched here; both must already be set on the
	 * application object.
	 */
	private void initDate() {
		AlertDialog dialog = new AlertDialog.Builder(CarWash.this).create();
		dialog.setTitle("选择洗车时间：");

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		 final WheelView category1 = new WheelView(CarWash.this);
		category1.setAdapter(new WheelAdapter() {

			public int getMaximumLength() {
				// Width hint for the wheel, as a maximum item length of 10.
				return 10;
			}

			public int getItemsCount() {			
				return	BaseApplication.getApplication().category_str1.length;
			}

			public String getItem(int index) {
				return	BaseApplication.getApplication().category_str1[index];
			}
		});

		 final WheelView category2 = new WheelView(this);
		category2.setVisibleItems(5);
		System.out.println("!!!!!!!!!!!!!!>>>>>>>>>>"+BaseApplication.getApplication().category_str2);
		// ArrayWheelAdapterT is given the list itself from BaseApplication.
		category2.setAdapter(new ArrayWheelAdapterT(BaseApplication.getApplication().category_str2));

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.LEFT;
		// Both wheels get the same weight, so they share the row's spare width evenly.
		lp1.weight = 0.6f;

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.weight = 0.6f;
		lp2.gravity = Gravity.RIGHT;
		lp2.leftMargin = 10;
		
		ll.addView(category1, lp1);		
		ll.addView(category2, lp2);
		
		// Turning the first wheel rebuilds the second on the same category_str2 list and moves it
		// back to index 0. The second wheel's contents do not depend on the first wheel's
		// position.
		category1.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				category2.setAdapter(new ArrayWheelAdapterT(BaseApplication.getApplication().category_str2));
				category2.setCurrentItem(0);
			}
		});		
		
		dialog.setButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
		    	  // Only the second wheel's entry is stored as CarWashTime. It is also shown in
		    	  // timeto_time, which initAddOrder later parses for the start and end times.
		    	  String xuan_cat= BaseApplication.getApplication().category_str1[category1.getCurrentItem()];
		    	  cat2= BaseApplication.getApplication().category_str2.get(category2.getCurrentItem());
		    	  BaseApplication.getApplication().CarWashTime=cat2;
					timeto_time.setText(BaseApplication.getApplication().CarWashTime);	
					xichedata.setVisibility(View.GONE);
					dialog.dismiss();
			}
		});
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
	 * Asks whether to change the phone number. The setPositiveButton slot only dismisses; the
	 * setNegativeButton slot opens LoginActivity and finishes this screen.
	 */
	private void showTips() {
		final MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage("是否更换电话号码?");
		alertDialog.setPositiveButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		alertDialog.setNegativeButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarWash.this, LoginActivity.class);
				startActivity(intent);
				CarWash.this.finish();
			}
		});
	}

	/**
	 * Fetches the user's red envelopes and decides whether the envelope row is clickable. With no
	 * network, only a toast is shown and the row keeps its layout state.
	 */
	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(this)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.getApplication().currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("platformType", CommonURL.PLATFORMTYPE);
				String json = obj.toString();
				// Base64 output of DES can hold '+', which a URL query would read as a space, so
				// it is escaped to %2B. If building or encrypting fails, rjson stays empty and the
				// request is sent with no command.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println("aaaaaaaaaaa"+rjson);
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
							System.out.println("devlog-----------"
									+ ">" + result);
							if (result != null) {
								int length = result.length();
								try {
									if (length > 0) {

										JSONObject jsonObject = new JSONObject(
												result);
										String code = jsonObject
												.getString("code");
										String message = jsonObject
												.getString("message");
										// A reply is taken as success only when code is "0" and
										// the message equals that exact success text. Any other
										// reply leaves the row as laid out.
										if (code.equals("0")
												&& message.equals("操作成功")) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");
											if ( jsonArray.length()>0&&jsonArray != null) {
												for (int i = 0; i < jsonArray
														.length(); i++) {
													HongBao hongBao = new HongBao();
													JSONObject obj = jsonArray
															.getJSONObject(i);
													// getString and getBoolean throw JSONException on a
													// missing key. The catch below then skips the rest
													// of the reply, including the row setup, and entries
													// already added stay in hongBaos.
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
													System.out.println("sdasdadas");
													hongBao.setUserId(obj.getString("userId"));
													hongBao.setFailureTimeString(obj
															.getString("failureTimeString"));
													hongBaos.add(hongBao);
												}
											}
											
											// If the user has envelopes, the hint is hidden and
											// the row opens MyCarHongBao. All current extras go
											// along with flag "carwash", and this activity
											// finishes. With none, or on a first order that the
											// price reply has already shown, the icon is hidden and
											// the row stops taking clicks, which is also what
											// happens on a network failure.
											if (hongBaos.size() > 0 && !"首次下单".equals(shoucixiadan.getText().toString())) {
												tvhongbao.setVisibility(View.INVISIBLE);
												btn_car_hongbao
														.setClickable(true);
												btn_car_hongbao
														.setOnClickListener(new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																Intent intentHongBao = new Intent(
																		CarWash.this,
																		MyCarHongBao.class);

																name = getIntent()
																		.getStringExtra(
																				"name");
																address = getIntent()
																		.getStringExtra(
																				"address");
																mark = getIntent()
																		.getStringExtra(
																				"mark");
																address_id = getIntent()
																		.getStringExtra(
																				"address_id");
																carQian = getIntent()
																		.getStringExtra(
																				"carQian");
																plateNumber = getIntent()
																		.getStringExtra(
																				"plateNumber");
																brand = getIntent()
																		.getStringExtra(
																				"brand");
																color = getIntent()
																		.getStringExtra(
																				"color");
																carid = getIntent()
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
																intentHongBao
																		.putExtra(
																				"flag",
																				"carwash");
																
																startActivity(intentHongBao);
																CarWash.this.finish();
															}
														});
											} else {
												tv_hongbao_icon
														.setVisibility(View.GONE);
												btn_car_hongbao
														.setClickable(false);
											}
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure disables the envelope row the same way an empty
							// list does.
							tv_hongbao_icon.setVisibility(View.GONE);
							btn_car_hongbao.setClickable(false);
						}
					});
		} else {
			ToastHelper.showToast(CarWash.this, "请连接网络");

		}
	}

	/**
	 * Requests the price for the current washType and fills the price, original-price and
	 * description views. It runs at startup and again after each wash option change.
	 */
	private void initDingDanXinXi() {
		if (NetWorkUtil.isNetworkAvailable(CarWash.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("washType", washType);
				obj.put("version", String.valueOf(BaseApplication.getApplication().currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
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
							// The progress dialog is skipped when the activity is already
							// finishing, since a dialog cannot be shown on a finishing window.
							if (!CarWash.this.isFinishing()) {
								DialogHelper.showProgressDialog(CarWash.this,
										"加载信息中");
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
										String code = jsonObject
												.getString("code");
										String message = jsonObject
												.getString("message");
										if (code.equals("0")
												&& message.equals("操作成功")) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");
											// Each entry replaces myOrders with a fresh list, so
											// the views below use the last entry in data.
											for (int i = 0; i < jsonArray
													.length(); i++) {
												MyOrder myOrder = new MyOrder();
												JSONObject obj = jsonArray
														.getJSONObject(i);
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
																+ myOrders
																		.get(0)
																		.getPrice());

											}

											// ifFirstState selects first-order pricing. All three
											// wash type branches here set the same views: the
											// first-order label, both prices, the description, and
											// an envelope row that is disabled with its icon
											// hidden.
											if (jsonObject
													.getBoolean("ifFirstState")) {
												if (myOrders.get(0).getWashType() == 2) {
													tvhongbao
															.setVisibility(View.VISIBLE);
													btn_car_hongbao
															.setClickable(false);
													tv_hongbao_icon
															.setVisibility(View.GONE);
													shoucixiadan.setText("首次下单");
													// Prices are integers with ".00" appended, so a
													// price of 25 shows as "¥25.00".
													money_big
															.setText("\u00a5"
																	+ myOrders
																			.get(0)
																			.getPrice()
																	+ ".00");
													money_small
															.setVisibility(View.VISIBLE);
													money_small
															.setText("\u00a5"
																	+ myOrders
																			.get(0)
																			.getOriginalPrice()
																	+ ".00");
													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());

												} else if (myOrders.get(0)
														.getWashType() == 1) {
													tvhongbao
															.setVisibility(View.VISIBLE);
													btn_car_hongbao
															.setClickable(false);
													tv_hongbao_icon
															.setVisibility(View.GONE);
													shoucixiadan.setText("首次下单");
													money_big
															.setText("\u00a5"
																	+ myOrders
																			.get(0)
																			.getPrice()
																	+ ".00");
													money_small
															.setVisibility(View.VISIBLE);
													money_small
															.setText("\u00a5"
																	+ myOrders
																			.get(0)
																			.getOriginalPrice()
																	+ ".00");
													shouci_carwash
															.setText(myOrders
																	.get(0)
																	.getDescription());
												} else {

													shoucixiadan.setText("首次下单");
													tvhongbao
															.setVisibility(View.VISIBLE);
													btn_car_hongbao
															.setClickable(false);
													money_big
															.setText("\u00a5"
																	+ myOrders
																			.get(0)
																			.getPrice()
																	+ ".00");
													money_small
															.setVisibility(View.VISIBLE);
													tv_hongbao_icon
															.setVisibility(View.GONE);
													money_small
															.setText("\u00a5"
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

												// An envelope amount in the extras is subtracted
												// from the price. For example, price 30 with extra
												// "5" gives 30 - 5 = 25, shown as "¥25.00", with the
												// original price struck through beside it.
												if (getIntent()
														.getStringExtra("price") != null) {
													money_small
															.setVisibility(View.VISIBLE);
													price = getIntent()
															.getStringExtra(
																	"price");
													int hongBaoPrice = Integer
															.parseInt(price);
													int zPrice = myOrders
															.get(0).getPrice()
															- hongBaoPrice;
													money_big.setText("\u00a5"
															+ zPrice + ".00");

													if (myOrders.get(0)
															.getWashType() == 2) {
														money_small
																.setText("\u00a5"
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
																.setText("\u00a5"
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
																.setText("\u00a5"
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

													// With no envelope, money_small is INVISIBLE rather
													// than GONE, so it keeps its space and the layout
													// does not shift.
													if (myOrders.get(0)
															.getWashType() == 1) {
														money_small
																.setVisibility(View.INVISIBLE);
														money_big
																.setText("\u00a5"
																		+ myOrders
																				.get(0)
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
														money_big
																.setText("\u00a5"
																		+ myOrders
																				.get(0)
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

													else {
														money_small
																.setVisibility(View.INVISIBLE);
														money_big
																.setText("\u00a5"
																		+ myOrders
																				.get(0)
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
								// Runs after both a parsed reply and a JSONException, so the
								// dialog closes whenever a non-empty body arrives. An empty or
								// null body leaves it open.
								DialogHelper.hideProgressDialog();
							}
						}
						

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failure shows a toast and leaves the previous price on
							// screen.
							ToastHelper.showToast(CarWash.this, "失败");
							DialogHelper.hideProgressDialog();
						}
					});
		} else {
			ToastHelper.showToast(CarWash.this, "请连接网络");
			

		}
	}
	
	

	/**
	 * Creates the order from the intent extras, the selected washType and the slot text in
	 * timeto_time. On success it opens WashCarPopWindows for each entry in data. It runs only
	 * after btnSure's checks pass.
	 */
	private void initAddOrder() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// These values are read again from the intent, not from the fields, so they match what
			// this screen was started with.
			price = getIntent().getStringExtra("price");
			carid = getIntent().getStringExtra("carid");
			address_id = getIntent().getStringExtra("address_id");
			System.out.println("address_id" + address_id);
			String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
			System.out.println("redEnvelopeId"+redEnvelopeId);

			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.getApplication().currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("price", price);
				obj.put("orderType",ORDERTYPEMASHANG);
				// A missing envelope is sent as an empty string instead of leaving the key out of
				// the command.
				if (redEnvelopeId == null) {
					obj.put("redEnvelopeId",  "");

				} else {
					obj.put("redEnvelopeId", redEnvelopeId);
				}
				System.out.println("redEnvelopeId1" + redEnvelopeId);
				obj.put("addressId", address_id);

				// The order is dated today on the device clock. If StringTokerPaser returns 09:00
				// and 10:00 from the slot text, startTime is today's yyyy-MM-dd date, a space, and
				// 09:00:00, and endTime is built the same way from the second piece.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				String timeSlot = timeto_time.getText().toString();
				String startTime = StringTokerPaser.paserStringDate(timeSlot).get(0);
				String endTime = StringTokerPaser.paserStringDate(timeSlot).get(1);
				
				obj.put("startTime", str + " " + startTime +":00");
				System.out.println("devlog-------------->"+str+" "+startTime +":00");
				obj.put("endTime", str + " " + endTime+":00");
				System.out.println("devlog-------------->11111"+str+" "+endTime+":00");
				obj.put("platform", CommonURL.PLATFORM);
				obj.put("washType", washType);
				System.out.println("washTypewashType"+washType);
				obj.put("carId", carid);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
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
							if (!CarWash.this.isFinishing()) {

								DialogHelper.showProgressDialog(CarWash.this,
										"正在提交订单");

							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("tijiaodingdan----------->"
									+ result);
							if (result != null) {
								int length = result.length();
								try {
									if (length > 0) {

										JSONObject jsonObject = new JSONObject(
												result);
										String code = jsonObject
												.getString("code");
                                        // Code "11" means the slot is outside today's service time
                                        // and opens the booking prompt. The progress dialog stays
                                        // up until that prompt's cancel button hides it. Code "10"
                                        // means the device date differs from the server's. Any
                                        // other code except "0" gives a plain failure toast.
                                        if(code.equals("11")){
                                        	TiaoZhuan();
                                        }else if(code.equals("10")){
                                        	DialogHelper.hideProgressDialog();
                                        	ToastHelper.showToast(CarWash.this, "当天下单时间和服务器当天的时间不同");
                                        }else if(!code.equals("0")){
                                        	DialogHelper.hideProgressDialog();
                                        	ToastHelper.showToast(CarWash.this, "失败");
                                        }
										if (code.equals("0")) {
											JSONArray jsonArray = jsonObject
													.getJSONArray("data");
											for (int i = 0; i < jsonArray
													.length(); i++) {
												OrderInfo orderInfo = new OrderInfo();
												JSONObject obj = jsonArray
														.getJSONObject(i);

												orderInfo.setOrderNum(obj
														.getString("orderNum"));
												// Unlike the price reply, the order price is read as
												// a double.
												orderInfo.setPrice(obj
														.getDouble("price"));

												DialogHelper
														.hideProgressDialog();

												// WashCarPopWindows is given this activity twice,
												// plus btnSure and the parsed order. One popup is
												// created for each entry in data.
												new WashCarPopWindows(
														CarWash.this,
														CarWash.this, btnSure,
														orderInfo);
											}
										}

									}
								} catch (JSONException e) {
									// A malformed reply hides the progress dialog but shows no
									// message to the user.
									e.printStackTrace();
									DialogHelper.hideProgressDialog();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(CarWash.this, "失败");
							DialogHelper.hideProgressDialog();
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");

		}
	}
	
	
	/**
	 * Prompt for when an immediate wash cannot be done today. Cancel dismisses it and also clears
	 * any progress dialog left from initAddOrder. Confirm opens SubscribeActivity and finishes
	 * this screen.
	 */
	private void TiaoZhuan(){
		final MyAlertDialogT alertDialog = new MyAlertDialogT(this);
		alertDialog.setMessage("当前下单不在当天洗车服务时间内，将为您跳转到预约洗车界面");
		alertDialog.setPositiveButton("取消",new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						DialogHelper.hideProgressDialog();

					}
				});
				alertDialog.setNegativeButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarWash.this,SubscribeActivity.class);
						startActivity(intent);
						CarWash.this.finish();
					}
				})
				
		;
			
		
		
	}

}
