/*
 * Lets the user choose the car for a booking, either by tapping one of their saved cars or by
 * filling in a form to register a new one. On start it fetches the saved cars into a list shown in
 * the ListView. The form takes a plate region prefix, a plate suffix, a brand and a colour. Both
 * network calls build a JSON object, encrypt it with DesUtil, append it to a URL and post it
 * through xUtils HttpUtils, handling the reply in callbacks. Picking a saved car or saving a new
 * one starts SubscribeActivity with the car details plus the booking extras this activity was
 * launched with, then finishes. The back button and the back key also return to SubscribeActivity.
 */
package com.renmelio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyCarXinXiAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.MyCarXinXi;
import com.renmelio.bean.mycar.CarInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.AllCapTransformationMethod;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.renmelio.widget.CarBrandPopupWindow;
import com.renmelio.widget.CarColorPopupWindow;
import com.renmelio.widget.CarnumPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubAddCarXinXiActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView tvBack;
	private CarnumPopupWindow carnumPop;
	private TextView tvChoice;
	/**
	 * Holds the plate region prefix. It is the target view handed to CarnumPopupWindow, and
	 * saveCar reads it as carQian.
	 */
	private TextView tvCarnum;
	private EditText etCarnum;
	private TextView tvSave;
	private RelativeLayout rlCarBrand;
	private TextView tvBrand;
	private TextView tvColor;//车辆颜色
	private CarBrandPopupWindow carbrandPop;
	private CarColorPopupWindow carcolorPop;
	private ListView lv_myaddcar;
	private TextView tv_changyongcheliang;

	private TextView tvCarMode;//车辆具体型号

	/**
	 * Saved cars from initData. The adapter wraps this same instance, so rows appended here appear
	 * after notifyDataSetChanged, and onItemClick reads the tapped car by position.
	 */
	private List<CarInfo> list = new ArrayList<CarInfo>();
	private MyCarXinXiAdapter adapter;
	/**
	 * Ids returned by the add-car request, and get(0) becomes the new car's carid. Entries are
	 * only ever appended, so it always reads the first id received in this activity.
	 */
	private List<MyCarXinXi> myCarXinXis = new ArrayList<MyCarXinXi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.car_xinxi);

		// initUI must run first because initData's callback uses adapter and tv_changyongcheliang.
		initUI();
		initData();//获取车辆信息
	}

	/*
	 * 初始化界面
	 */

	private void initUI() {
		tvBack = (TextView) findViewById(R.id.car_xinxi_back);
		tvBack.setOnClickListener(this);
		// 保存车牌信息
		tvSave = (TextView) findViewById(R.id.btn_baocun);
		tvSave.setOnClickListener(this);
		// 车牌归属地
		tvChoice = (TextView) findViewById(R.id.tv_addcar_choice);
		tvChoice.setOnClickListener(this);
		// 车辆品牌
		tvBrand = (TextView) findViewById(R.id.tv_addcar_brand);
		tvBrand.setOnClickListener(this);
		// 车辆颜色
		tvColor = (TextView) findViewById(R.id.tv_addcar_color);
		tvColor.setOnClickListener(this);
		// 汽车车牌号码
		etCarnum = (EditText) findViewById(R.id.et_addcar_carnum);// 禁止长按
		etCarnum.setLongClickable(false);
		
		//判断输入第一个字符是否为数字
		etCarnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The early return keeps charAt(0) from running on empty text. Clearing the field
				// below fires this watcher again with empty text, which ends here.
				if(etCarnum.getText().toString()==null||etCarnum.getText().toString().equals("")){
				   return ;	
				}
			// Only the first character of the whole text is checked, wherever the edit happened.
			// For example, typing "1" into an empty field shows the toast and clears it, while
			// "A1" is accepted.
			char a = s.charAt(0);
				if(Character.isDigit(a)){
			   ToastHelper.showToast(MySubAddCarXinXiActivity.this, "请正确输入车牌市一级对应的代码");
			   etCarnum.setText("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});

		// A transformation method changes only how the text is displayed, and getText() keeps the
		// typed case. That is why saveCar upper-cases the suffix again.
		etCarnum.setTransformationMethod(new AllCapTransformationMethod());//把输入的字母设为大写

		tvCarnum = (TextView) findViewById(R.id.tv_addcar_carnum);
		lv_myaddcar = (ListView)findViewById(R.id.lv_myaddcar);
		lv_myaddcar.setOnItemClickListener(this);
		tv_changyongcheliang = (TextView)findViewById(R.id.tv_changyongcheliang);
		// The adapter is built over the list before any data arrives, and initData fills it later.
		adapter = new MyCarXinXiAdapter(list, MySubAddCarXinXiActivity.this);
		lv_myaddcar.setAdapter(adapter);
		// The heading stays hidden until initData has loaded at least one saved car.
		tv_changyongcheliang.setVisibility(View.GONE);
		rlCarBrand = (RelativeLayout) findViewById(R.id.rl_addcar_brand);
		rlCarBrand.setOnClickListener(this);

		tvCarMode = (TextView)findViewById(R.id.tv_addcar_brandmode);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_xinxi_back:
             Intent intentback = new Intent(MySubAddCarXinXiActivity.this, SubscribeActivity.class);
             startActivity(intentback);
             finish();
			break;
		case R.id.btn_baocun:
             // Only a text of exactly six characters is rewritten in upper case. saveCar
             // upper-cases its copy of the suffix whatever the length.
             if(etCarnum.getText().toString().length()==6){
            	 etCarnum.setText(etCarnum.getText().toString().toUpperCase()+"");
             }
            //提交车牌信息
			saveCar();
			break;
		case R.id.tv_addcar_choice:
			// 隐藏输入法
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// A new popup is created on every tap and is given tvCarnum as its target view.
			carnumPop = new CarnumPopupWindow(MySubAddCarXinXiActivity.this,tvCarnum);
			carnumPop.showAtLocation((View) findViewById(R.id.tv_addcar_choice),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_addcar_brand:
			// 隐藏输入法
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// The brand popup is given both tvBrand and tvCarMode.
			carbrandPop = new CarBrandPopupWindow(MySubAddCarXinXiActivity.this,tvBrand,tvCarMode);
			carbrandPop.showAtLocation((View) findViewById(R.id.rl_addcar_brand),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_addcar_color:
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			carcolorPop = new CarColorPopupWindow(MySubAddCarXinXiActivity.this,tvColor);
			carcolorPop.showAtLocation((View) findViewById(R.id.tv_addcar_color),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 保存车牌信息
	 */
	private void saveCar(){
		// The checks run in order, and the first failure shows its toast and stops. Only a suffix
		// shorter than six characters is rejected, so longer text passes.
		String carQian = tvCarnum.getText().toString();// 车牌前缀
		String plateNumber = etCarnum.getText().toString().toUpperCase();// 车牌后缀
		String brand = tvBrand.getText().toString();// 品牌
		String color = tvColor.getText().toString();// 车辆颜色
				
		if (TextUtils.isEmpty(carQian)) {
			ToastHelper.showToast(MySubAddCarXinXiActivity.this,"请选择车牌归属地");
		} else if (plateNumber.length() < 6) {
			ToastHelper.showToast(MySubAddCarXinXiActivity.this,  "请输入六位车牌号码");
		} else if (TextUtils.isEmpty(brand)) {
			ToastHelper.showToast(MySubAddCarXinXiActivity.this,   "请选择车辆品牌");
		} else if (TextUtils.isEmpty(color)) {
			ToastHelper.showToast(MySubAddCarXinXiActivity.this, "请选择车辆颜色");
		} else {
			if (NetWorkUtil.isNetworkAvailable(MySubAddCarXinXiActivity.this)) {
                  // 提交 
				JSONObject obj = new JSONObject();
				String rjson="";
				try {
					// 请求参数
					obj.put("commandType", CommonURL.COMMANDTYPE);
					obj.put("version", BaseApplication.currentVersion+"");
					// The brand is sent as the static CommonURL.CARBRANDID, not as the brand text.
					// It is reset to "" after a successful save.
					obj.put("carbrandId", CommonURL.CARBRANDID);
					obj.put("color", color);
					// The prefix and suffix are joined, so "P" with "AB1234" is sent as "PAB1234".
					obj.put("plateNumber", carQian+plateNumber);
					obj.put("userId", BaseApplication.userId);
					obj.put("platform", CommonURL.PLATFORM);
					String json = obj.toString();
					// The ciphertext is placed raw in the URL, where '+' would be read as a space,
					// so it is escaped as %2B. If building or encrypting fails, rjson stays "" and
					// the request still goes to the bare URL.
					rjson= DesUtil.encryptMode(json).replace("+", "%2B");
				}catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_ADD
						+ rjson,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (result != null && result.length() > 0) {
                                    	try {
                                    		JSONObject jsonObject = new JSONObject(result);
											String code = jsonObject.getString("code");
											String message = jsonObject.getString("message");
											// Ids are parsed only when code is "0" and the message
											// equals this exact success text.
											if (code.equals("0") && message.equals("操作成功")) {
                                                 JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                 for (int i = 0; i < jsonArray.length(); i++) {
                                                	 MyCarXinXi myCarXinXi = new MyCarXinXi();
												      JSONObject obj = jsonArray.getJSONObject(i);
										  			  myCarXinXi.setId(obj.getString("id"));
										  			  myCarXinXis.add(myCarXinXi);
												}
										     }
											 // Navigation needs code "0" and at least one
											 // collected id, and every other reply shows "添加失败". A
											 // reply that is not JSON or lacks a key goes to the
											 // catch and shows nothing.
											 if(code.equals("0") && myCarXinXis.size() > 0){
												 CommonURL.CARBRANDID = "";
                                                 // 跳转预约界面
												 String carid = myCarXinXis.get(0).getId();
												 Intent intent = new Intent(MySubAddCarXinXiActivity.this, SubscribeActivity.class);
												 intent.putExtra("carQian", carQian);
												 intent.putExtra("plateNumber", plateNumber);
												 intent.putExtra("brand", brand);
												 intent.putExtra("color", color);
												 intent.putExtra("carid", carid);
												 
													// These booking details come from the launching
													// intent and are passed on unchanged. getStringExtra
													// returns null for a missing key, so an absent value
													// is forwarded as null.
													String name = getIntent().getStringExtra("name");
													String address = getIntent().getStringExtra("address");
													String price = getIntent().getStringExtra("price");
													String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
													String mark = getIntent().getStringExtra("mark");
													String address_id = getIntent().getStringExtra("address_id");
													intent.putExtra("price", price);
													intent.putExtra("redEnvelopeId", redEnvelopeId);
													intent.putExtra("name", name);
													intent.putExtra("address", address);
													intent.putExtra("address_id", address_id);
													intent.putExtra("mark", mark);
													
												 
												 MySubAddCarXinXiActivity.this.startActivity(intent);
												 MySubAddCarXinXiActivity.this.finish();
											}else{
												ToastHelper.showToast(MySubAddCarXinXiActivity.this, "添加失败");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastHelper.showToast(MySubAddCarXinXiActivity.this, "失败");
							}
			            });
           } else {
            	ToastHelper.showToast(MySubAddCarXinXiActivity.this,"请连接网络");
           }
       }
	}

	/*
	 * 获取车辆信息
	 */
	private void initData() {
		// Loads the user's saved cars. It sends userId with the same common fields and encryption
		// as saveCar.
		if (NetWorkUtil
				.isNetworkAvailable(MySubAddCarXinXiActivity.this)) {

			JSONObject obj = new JSONObject();
			String rjson="";
			try {

				//参数
				obj.put("userId", BaseApplication.userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", BaseApplication.currentVersion+"");
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				rjson= DesUtil.encryptMode(json).replace("+", "%2B");

			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_GETCARINFO
					+ rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("woshidashuaige>>>>>>>>"+result);
							if (result != null&& result.length() > 0) {
								 try {
                                     JSONObject jsonObject = new JSONObject(
										    		result);
											String code = jsonObject.getString("code");
											String message = jsonObject
													.getString("message");
											if (code.equals("0")
													&& message.equals("操作成功")) {
												JSONArray jsonArray = jsonObject.getJSONArray("data");
												if(jsonArray.length()>0&&jsonArray!=null){
													for (int i = 0; i < jsonArray.length(); i++) {
														CarInfo carinfo = new CarInfo();
														JSONObject obj = jsonArray.getJSONObject(i);
														carinfo.setCarbrandName(obj.getString("carbrandName"));
														carinfo.setColor(obj.getString("color"));
														// createTime uses optString, so a missing value does
														// not stop parsing. Every other field uses
														// getString, so one missing key throws and ends the
														// loop. The rows added before it stay in list, but
														// notifyDataSetChanged is skipped.
														carinfo.setCreateTime(obj.optString("createTime"));
														carinfo.setId(obj.getString("id"));
														carinfo.setCarModelName(obj.getString("carModelName"));
														carinfo.setPlateNumber(obj.getString("plateNumber"));
														carinfo.setPlateNumber(obj.getString("plateNumber"));
														carinfo.setCarImageUrl(obj.getString("carImageUrl"));
														list.add(carinfo);
													}
													// The heading is shown only when at least one car
													// was parsed.
													if(list.size()>0){
		                                            	tv_changyongcheliang.setVisibility(View.VISIBLE);
		                                            }else{
		                                            	tv_changyongcheliang.setVisibility(View.GONE);
		                                            }
													adapter.notifyDataSetChanged();
												}
											}
								 }catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error,String msg) {
							ToastHelper.showToast(MySubAddCarXinXiActivity.this, "请求失败");
						}
					});
		} else {
			ToastHelper.showToast(MySubAddCarXinXiActivity.this, "请连接网络");
		}

	}

	/*
	 * 重写手机按键处理事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button by opening SubscribeActivity and finishing, and the event is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(MySubAddCarXinXiActivity.this, SubscribeActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MySubAddCarXinXiActivity.this, SubscribeActivity.class);
		// For a saved car, the whole stored plate goes into carQian and plateNumber is empty.
		// saveCar instead sends the prefix and suffix separately.
		String carQian = list.get(position).getPlateNumber();
		// The id comes from the saved row, in the same "carid" extra that saveCar fills from the
		// add response.
		String carid = list.get(position).getId();
		String plateNumber = "";
		String brand = list.get(position).getCarbrandName();
		String color = list.get(position).getColor();
		intent.putExtra("carQian", carQian);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		intent.putExtra("color", color);
		intent.putExtra("carid", carid);
		
		// The same booking extras as in saveCar are forwarded from the launching intent.
		String price = getIntent().getStringExtra("price");
		String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
		String name = getIntent().getStringExtra("name");
		String address = getIntent().getStringExtra("address");
		String mark = getIntent().getStringExtra("mark");
		String address_id = getIntent().getStringExtra("address_id");
		intent.putExtra("price", price);
		intent.putExtra("redEnvelopeId", redEnvelopeId);
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark", mark);
		
		startActivity(intent);
		finish();
	}
}
