/*
 * Lets the user either register a new car or pick one already saved on the account, then reopens
 * CarWash with that car's details and finishes. For a new car, the plate prefix comes from one
 * popup, the remaining characters are typed in etCarnum, and brand and colour come from two more
 * popups. On creation, initData requests the account's saved cars and fills list, which the
 * ListView adapter shows. Both ways out (saveCar and onItemClick) copy the order extras name,
 * address, address_id, mark, price and redEnvelopeId from the incoming Intent into the CarWash
 * Intent, so CarWash gets them back unchanged.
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

/**
 * 添加车辆信息
 */
public class CarXinXi extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tvBack;// 返回
	/**
	 * Clicking it opens CarnumPopupWindow, which is given tvCarnum as its target view rather than
	 * this view.
	 */
	private TextView tvChoice;// 车牌号.省份简称
	private TextView tvSave;
	private TextView tvBrand;// 汽车品牌
	private TextView tvColor;// 车型颜色
	private EditText etCarnum;// 车牌号后6位编辑框
	/**
	 * Holds the plate prefix picked in CarnumPopupWindow; saveCar reads it as carQian.
	 */
	private TextView tvCarnum;
	private ListView lv_myaddcar;// 显示用户已经添加的车
	private TextView tv_changyongcheliang;
	private MyCarXinXiAdapter adapter; // 适配器
	private CarnumPopupWindow carnumPop;// 选择车牌号前的一位汉字
	private CarBrandPopupWindow carbrandPop;// 选择车品牌
	private CarColorPopupWindow carcolorPop;// 选择车型颜色
	private RelativeLayout rlCarBrand;// 汽车品牌相对布局;
	/**
	 * Passed to CarBrandPopupWindow together with tvBrand.
	 */
	private TextView tvCarMode;// 车型

	/**
	 * The ListView adapter is built on this same list, so it must be changed in place and followed
	 * by notifyDataSetChanged, never reassigned.
	 */
	private List<CarInfo> list = new ArrayList<CarInfo>();
	/**
	 * Filled from the add-car reply; saveCar uses the id of element 0 as carid.
	 */
	private List<MyCarXinXi> myCarXinXis = new ArrayList<MyCarXinXi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_xinxi);
		// initUI must run before initData, because initData's callback uses adapter and
		// tv_changyongcheliang.
		initUI();
		initData();

	}

	private void initUI() {
		tvBack = (TextView) findViewById(R.id.car_xinxi_back);
		tvBack.setOnClickListener(this);

		tvSave = (TextView) findViewById(R.id.btn_baocun);
		tvSave.setOnClickListener(this);

		tvChoice = (TextView) findViewById(R.id.tv_addcar_choice);
		tvChoice.setOnClickListener(this);

		tvBrand = (TextView) findViewById(R.id.tv_addcar_brand);
		tvBrand.setOnClickListener(this);
		tvColor = (TextView) findViewById(R.id.tv_addcar_color);
		tvColor.setOnClickListener(this);

		etCarnum = (EditText) findViewById(R.id.et_addcar_carnum);
		// Turning off long click stops the long-press selection and paste menu, so text only
		// arrives by typing and passes through the watcher below.
		etCarnum.setLongClickable(false);
		etCarnum.addTextChangedListener(new TextWatcher() { // 首位为数字时清空输入

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Rejects a plate whose first character is a digit. Example: typing "1"
						// first shows a toast and clears the field, while "A1" is kept. The
						// setText("") call fires this watcher again with empty text, and the
						// non-empty check makes that second call do nothing.
						if (etCarnum.getText().toString() != null
								&& !etCarnum.getText().toString().equals("")) {
							char strChar = s.charAt(0);
							if (Character.isDigit(strChar)) {
								ToastHelper.showToast(CarXinXi.this,
										"请正确输入车牌市一级对应的代码");
								etCarnum.setText("");
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		// This changes only how the text is displayed; the stored text keeps its case, which is
		// why saveCar calls toUpperCase.
		etCarnum.setTransformationMethod(new AllCapTransformationMethod()); // 自动将小写字母显示为大写
		tvCarnum = (TextView) findViewById(R.id.tv_addcar_carnum);

		lv_myaddcar = (ListView) findViewById(R.id.lv_myaddcar);
		lv_myaddcar.setOnItemClickListener(this); // 点击item 事件
		tv_changyongcheliang = (TextView) findViewById(R.id.tv_changyongcheliang);

		adapter = new MyCarXinXiAdapter(list, CarXinXi.this);
		lv_myaddcar.setAdapter(adapter);
		// Starts hidden; initData shows it only when at least one saved car comes back.
		tv_changyongcheliang.setVisibility(View.GONE);
		rlCarBrand = (RelativeLayout) findViewById(R.id.rl_addcar_brand);
		rlCarBrand.setOnClickListener(this);
		tvCarMode = (TextView) findViewById(R.id.tv_addcar_brandmode);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_xinxi_back:
			// Back does not just finish: it starts a new CarWash and then closes this screen, the
			// same as the hardware back key in onKeyDown.
			Intent intentback = new Intent(CarXinXi.this, CarWash.class);

			startActivity(intentback);
			finish();
			break;

		case R.id.btn_baocun:
			saveCar();
			break;
		case R.id.tv_addcar_choice:
			// Each popup case hides the soft keyboard first, then builds a new popup on every
			// click and shows it at the bottom centre of the window.
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);

			carnumPop = new CarnumPopupWindow(CarXinXi.this, tvCarnum);
			carnumPop.showAtLocation(
					(View) CarXinXi.this.findViewById(R.id.tv_addcar_choice),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_addcar_brand:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// saveCar sends the brand as the shared CommonURL.CARBRANDID value, not as tvBrand's
			// text; tvBrand only needs to be non-empty.
			carbrandPop = new CarBrandPopupWindow(CarXinXi.this, tvBrand,
					tvCarMode);
			carbrandPop.showAtLocation(
					(View) CarXinXi.this.findViewById(R.id.rl_addcar_brand),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_addcar_color:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);

			carcolorPop = new CarColorPopupWindow(CarXinXi.this, tvColor);
			carcolorPop.showAtLocation(
					(View) CarXinXi.this.findViewById(R.id.tv_addcar_color),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem with a toast: prefix, then
	 * at least six typed characters, then brand, then colour. Only when all pass, and the network
	 * is available, is the add request sent.
	 */
	private void saveCar() {

		final String carQian = tvCarnum.getText().toString();// 车牌号前缀
		final String plateNumber = String.valueOf(etCarnum.getText().toString())
				.toUpperCase();// 车牌号后面6位
		final String brand = tvBrand.getText().toString(); // 品牌
		final String color = tvColor.getText().toString();// 颜色

		if (TextUtils.isEmpty(carQian)) {
			ToastHelper.showToast(CarXinXi.this, "请选择车牌归属地");
			return;
		} else if (plateNumber.length() < 6) {// 判断车牌号是否满6位
			ToastHelper.showToast(CarXinXi.this, "请输入六位车牌号码");
			return;
		} else if (TextUtils.isEmpty(brand)) {
			ToastHelper.showToast(CarXinXi.this, "请选择车辆品牌");
			return;
		} else if (TextUtils.isEmpty(color)) {
			ToastHelper.showToast(CarXinXi.this, "请选择车辆颜色");
			return;
		} else {
			if (NetWorkUtil.isNetworkAvailable(CarXinXi.this)) {
				JSONObject obj = new JSONObject();
				String rjson = "";
				try {
					obj.put("commandType", CommonURL.COMMANDTYPE);
					obj.put("version",
							String.valueOf(BaseApplication.currentVersion));
					obj.put("carbrandId", CommonURL.CARBRANDID);
					obj.put("color", color);
					// The server receives the whole plate, made by joining prefix and rest.
					// Example: prefix P plus "A12345" gives "PA12345".
					obj.put("plateNumber", carQian + plateNumber);
					obj.put("userId", BaseApplication.getApplication().userId);
					obj.put("platform", CommonURL.PLATFORM);
					String json = obj.toString();
					// The encrypted JSON is appended straight to the URL as a query value. Each
					// '+' is encoded as %2B so that it is not read back as a space.
					rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpUtils httpUtils = new HttpUtils();
				// No body is sent; the whole payload travels in the URL.
				httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_ADD
						+ rjson, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("kakakakakakakak" + result);
						if (result != null && result.length() > 0) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String code = jsonObject.getString("code");
								String message = jsonObject
										.getString("message");

								// The data array is read only when code is "0" and message is
								// exactly "操作成功".
								if (code.equals("0")
										&& message.equals("操作成功")) {

									JSONArray jsonArray = jsonObject
											.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										MyCarXinXi myCarXinXi = new MyCarXinXi();
										JSONObject obj = jsonArray
												.getJSONObject(i);

										myCarXinXi.setId(obj.getString("id"));

										myCarXinXis.add(myCarXinXi);
									}

								}

								// Success needs code "0" and at least one parsed id; any other
								// reply shows the "添加失败" toast.
								if (code.equals("0") && myCarXinXis.size() > 0) {
									// Clears the shared brand id so that a later add does not
									// reuse it.
									CommonURL.CARBRANDID = "";
									String carid = myCarXinXis.get(0).getId();

									Intent intent = new Intent(CarXinXi.this,
											CarWash.class);
									// For a newly added car, the prefix and the rest of the plate
									// go in separate extras; onItemClick fills these differently.
									intent.putExtra("carQian", carQian);
									intent.putExtra("plateNumber", plateNumber);
									System.out.println("plateNumber"
											+ plateNumber);
									intent.putExtra("brand", brand);
									System.out.println("brandbrand" + brand);
									intent.putExtra("color", color);

									intent.putExtra("carid", carid);

									// Order details are copied unchanged from the Intent that
									// opened this screen.
									String name = getIntent().getStringExtra(
											"name");
									String address = getIntent()
											.getStringExtra("address");
									String mark = getIntent().getStringExtra(
											"mark");
									String address_id = getIntent()
											.getStringExtra("address_id");
									String redEnvelopeId = getIntent()
											.getStringExtra("redEnvelopeId");
									String price = getIntent().getStringExtra(
											"price");
									intent.putExtra("price", price);
									intent.putExtra("redEnvelopeId",
											redEnvelopeId);
									intent.putExtra("name", name);
									intent.putExtra("address", address);
									intent.putExtra("address_id", address_id);
									intent.putExtra("mark", mark);

									startActivity(intent);
									finish();
								} else {
									ToastHelper.showToast(CarXinXi.this, "添加失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						ToastHelper.showToast(CarXinXi.this, "失败");

					}
				});

			} else {
				ToastHelper.showToast(CarXinXi.this, "请连接网络");

			}

		}
	}

	/**
	 * Sends userId, commandType, version and platform, encrypted the same way as in saveCar, and
	 * fills list with the account's cars.
	 */
	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(CarXinXi.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.getApplication().userId);

				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_GETCARINFO
					+ rjson, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;

					if (result != null && result.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");

							if (code.equals("0") && message.equals("操作成功")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								if (jsonArray.length() > 0 && jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										CarInfo carinfo = new CarInfo();
										JSONObject obj = jsonArray
												.getJSONObject(i);
										carinfo.setCarbrandName(obj
												.getString("carbrandName"));
										carinfo.setColor(obj.getString("color"));
										// createTime uses optString, so a missing value becomes an
										// empty string. Every other field uses getString, which
										// throws on a missing key and ends parsing.
										carinfo.setCreateTime(obj.optString("createTime"));
										carinfo.setId(obj.getString("id"));
										carinfo.setCarModelName(obj
												.getString("carModelName"));
										carinfo.setPlateNumber(obj
												.getString("plateNumber"));
										carinfo.setPlateNumber(obj
												.getString("plateNumber"));
										carinfo.setCarImageUrl(obj
												.getString("carImageUrl"));

										list.add(carinfo);
									}
									// The header shows only when at least one car was loaded.
									if(list.size()>0){
										tv_changyongcheliang.setVisibility(View.VISIBLE);	
									}else{
										tv_changyongcheliang.setVisibility(View.GONE);	
									}

									adapter.notifyDataSetChanged();

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastHelper.showToast(CarXinXi.this, "请求失败");

				}
			});

		} else {
			ToastHelper.showToast(CarXinXi.this, "请连接网络");

		}

	}

	/**
	 * The back key takes the same route as the back button: it starts CarWash and then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(CarXinXi.this, CarWash.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CarXinXi.this, CarWash.class);
		// A saved car's full plate, as the server returned it, goes into carQian, and plateNumber
		// is sent empty. CarWash therefore gets the plate in one extra here, but in two from
		// saveCar.
		String carQian = list.get(position).getPlateNumber();
		String carid = list.get(position).getId();
		String plateNumber = "";
		String brand = list.get(position).getCarbrandName();
		String color = list.get(position).getColor();
		intent.putExtra("carQian", carQian);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		System.out.println("brand" + brand);
		intent.putExtra("carid", carid);
		intent.putExtra("color", color);
		String name = getIntent().getStringExtra("name");
		String address = getIntent().getStringExtra("address");
		String mark = getIntent().getStringExtra("mark");
		String address_id = getIntent().getStringExtra("address_id");
		String price = getIntent().getStringExtra("price");
		String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");

		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark", mark);
		intent.putExtra("price", price);
		intent.putExtra("redEnvelopeId", redEnvelopeId);

		startActivity(intent);
		finish();

	}

}
