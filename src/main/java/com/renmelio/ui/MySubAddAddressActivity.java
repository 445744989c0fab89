/*
 * Lets the user type or pick a service address while booking and hands it back to
 * SubscribeActivity. On start it fills the form from the launching intent and from static
 * StringDeposit fields, then fetches the user's saved addresses into a list below the form.
 * Tapping the location field stores the typed text in StringDeposit and opens
 * AddLocationAddressActivity for a result. Saving posts an encrypted request and, on success,
 * returns with the new address id. Every way out (save, list pick, back button, back key) copies
 * the booking extras from the incoming intent into a new SubscribeActivity intent and then
 * finishes.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyAddAddressAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.MyDIZhi;
import com.renmelio.bean.myaddress.AddressInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.StringDeposit;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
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
 * 预约时候输入地址
 * 
 */
public class MySubAddAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set only from the picker's RESULT_OK data; communityname becomes the location text shown in
	 * tvAddress.
	 */
	private String communityname;
	private String communityId;
	private TextView tvback;
	private TextView tvSave;
	private EditText etName;
	private TextView tvAddress;
	private EditText etMark;

	/**
	 * Coordinates from the launching intent; both stay null unless both extras are present, and
	 * they are sent as-is in the save request.
	 */
	private String lat;
	private String lng;
	private ListView lvmyaddress;
	private MyAddAddressAdapter adapter; // 数据配置器
	/**
	 * Backs the adapter; initData fills it and onItemClick indexes it by row position, so its
	 * order must match the rows shown.
	 */
	private List<AddressInfo> list = new ArrayList<AddressInfo>(); // 我的地址列表
	private TextView tv_changyongdizhi;// "常用地址"view 用户没有数据是隐藏

	// 地址id 用户需要使用
	private List<MyDIZhi> myDiZhis = new ArrayList<MyDIZhi>();

	/**
	 * Booking details that pass through from SubscribeActivity; each exit path reads them again
	 * from getIntent(), so these fields only hold copies.
	 */
	private String price;
	private String redEnvelopeId;

	private String carQian;
	private String plateNumber;
	private String brand;
	private String color;
	private String carid;// 车牌 车系 颜色 品牌

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaddaddress_layout);
		initUI();
		showData();
		initData();
	}

	// 将其他界面填写的信息显示出来
	private void showData() {
		// 如果存在用户输入过的数据
		Intent intent = getIntent();
		// Restoring happens only when both coordinates were passed; without them, neither the
		// names nor the stored mark are restored.
		if (intent.getStringExtra("lat") != null
				&& intent.getStringExtra("lng") != null) {
			// 获取经纬度 下面发起请求使用
			lat = intent.getStringExtra("lat");
			lng = intent.getStringExtra("lng");
			// 获取用户曾经输入过的数据
			String name = intent.getStringExtra("name");
			String address = intent.getStringExtra("address");
			// 输出数据
			tvAddress.setText(name);
			// An empty address extra means nothing was supplied, so the text typed before opening
			// the picker is restored from StringDeposit, and the static field is cleared so a
			// later visit starts blank.
			if (address.equals("")) {

				etName.setText(StringDeposit.ADDADDRESS_NAMECALL);

				etName.setSelection(etName.getText().length());// 指定光标位置
				StringDeposit.ADDADDRESS_NAMECALL = "";
			} else {
				etName.setText(address);
			}
			// 恢复暂存的备注
			if (!StringDeposit.ADDADDRESS_MARK.equals("")) {
				etMark.setText(StringDeposit.ADDADDRESS_MARK);
				etMark.setSelection(etMark.getText().length());// 指定光标位置
				StringDeposit.ADDADDRESS_MARK = "";
			}
		}
	}

	// 初始化UI
	private void initUI() {
		tvback = (TextView) findViewById(R.id.dizhi_back);
		tvback.setOnClickListener(this);

		tvSave = (TextView) findViewById(R.id.btn_save);
		tvSave.setOnClickListener(this);

		etName = (EditText) findViewById(R.id.et_addaddress_name);
		// Long-click is turned off on both inputs, so no copy or paste menu opens on them.
		etName.setLongClickable(false);

		tvAddress = (TextView) findViewById(R.id.btn_car_xinxi);
		tvAddress.setOnClickListener(this);

		etMark = (EditText) findViewById(R.id.et_addaddress_mark);
		etMark.setLongClickable(false);

		lvmyaddress = (ListView) findViewById(R.id.lv_myaddress); // 获取用户曾经输入过的地址
		tv_changyongdizhi = (TextView) findViewById(R.id.tv_changyongdizhi);
		lvmyaddress.setOnItemClickListener(this);

		adapter = new MyAddAddressAdapter(list, this); // 填充用户曾经输入过的地址的适配器
		lvmyaddress.setAdapter(adapter);

		// The header stays hidden until initData finds at least one saved address.
		tv_changyongdizhi.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both inputs go into static StringDeposit fields before leaving, because showData
		// restores them from there when this form is shown again.
		case R.id.btn_car_xinxi:
			// 在进行地址选择之前将已输入的内容存储起来
			StringDeposit.ADDADDRESS_MARK = etMark.getText().toString();
			StringDeposit.ADDADDRESS_NAMECALL = etName.getText().toString();
			Intent intent = new Intent(MySubAddAddressActivity.this,
					AddLocationAddressActivity.class);// 进行地址选择

			carQian = getIntent().getStringExtra("carQian");
			plateNumber = getIntent().getStringExtra("plateNumber");
			brand = getIntent().getStringExtra("brand");
			color = getIntent().getStringExtra("color");
			carid = getIntent().getStringExtra("carid");
			price = getIntent().getStringExtra("price");
			redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");

			intent.putExtra("price", price);
			intent.putExtra("redEnvelopeId", redEnvelopeId);
			intent.putExtra("carQian", carQian);
			intent.putExtra("plateNumber", plateNumber);
			intent.putExtra("brand", brand);
			intent.putExtra("color", color);
			intent.putExtra("carid", carid);
			// 用来标识来自预约界面
			intent.putExtra("flag", "sub");
			// Request code 0 is not checked later; onActivityResult looks only at the result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.dizhi_back:
			// This starts SubscribeActivity anew rather than just finishing, so the booking extras
			// must be copied forward or they would be lost.
			Intent intentback = new Intent(this, SubscribeActivity.class);// 返回预约界面
			price = getIntent().getStringExtra("price");
			redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
			carQian = getIntent().getStringExtra("carQian");
			plateNumber = getIntent().getStringExtra("plateNumber");
			brand = getIntent().getStringExtra("brand");
			color = getIntent().getStringExtra("color");
			carid = getIntent().getStringExtra("carid");
			intentback.putExtra("carQian", carQian);
			intentback.putExtra("price", price);
			intentback.putExtra("redEnvelopeId", redEnvelopeId);
			intentback.putExtra("plateNumber", plateNumber);
			intentback.putExtra("brand", brand);
			intentback.putExtra("color", color);
			intentback.putExtra("carid", carid);
			startActivity(intentback);
			finish();
			break;
		case R.id.btn_save:
			saveAddress();
			break;

		}
	}

	// 将选定的数据进行保存
	private void saveAddress() {
		// Mapping to keep in mind: etName's text is sent as "address", tvAddress's picked location
		// as locationTitle, and etMark as nameCall; onItemClick returns saved rows under the same
		// intent keys.
		final String name = etName.getText().toString();
		final String address = tvAddress.getText().toString();
		final String mark = etMark.getText().toString();

		// Checks run in field order and stop at the first empty field, so each tap shows at most
		// one toast.
		if (TextUtils.isEmpty(name)) {
			ToastHelper.showToast(MySubAddAddressActivity.this, "请输地址");
		} else if (TextUtils.isEmpty(address)) {
			ToastHelper.showToast(MySubAddAddressActivity.this, "请选择地址");
		} else if (TextUtils.isEmpty(mark)) {
			ToastHelper.showToast(MySubAddAddressActivity.this, "请输入备注");
		} else {
			if (NetWorkUtil.isNetworkAvailable(MySubAddAddressActivity.this)) {
				// 发起网络请求 将本条数据进行保存
				JSONObject obj = new JSONObject();
				// If building or encrypting throws, the stack trace is printed and rjson stays
				// empty, and that empty value is what gets appended to the URL.
				String rjson = "";
				try {
					obj.put("commandType", CommonURL.COMMANDTYPE);
					obj.put("version", String.valueOf(BaseApplication
							.getApplication().currentVersion));
					// 地址
					obj.put("address", name);
					// 经度
					obj.put("longitude", lng);
					// 纬度
					obj.put("latitude", lat);
					// 门牌地址
					obj.put("locationTitle", tvAddress.getText().toString());
					// 备注
					obj.put("nameCall", mark);
					// 用户ID
					obj.put("userId", BaseApplication.getApplication().userId);
					obj.put("platform", CommonURL.PLATFORM);
					// 加密
					String json = obj.toString();
					// The ciphertext goes into the URL, where a literal '+' would be decoded as a
					// space; escaping it as %2B keeps the text the server decrypts unchanged.
					rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						CommonURL.URL_MYADDRESS_ADDADDRESSINFOFORANDROID_4
								+ rjson, new RequestCallBack<String>() {
							// 发起网络请求成功
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (result != null && result.length() > 0) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String code = jsonObject
												.getString("code");
										String message = jsonObject
												.getString("message");
										// Success needs both code "0" and that exact message text;
										// each returned id is then appended to myDiZhis.
										if (code.equals("0")
												&& message.equals("操作成功")) {
												JSONArray jsonArray = jsonObject
														.getJSONArray("data");
												for (int i = 0; i < jsonArray
														.length(); i++) {
													MyDIZhi myDiZhi = new MyDIZhi();
													JSONObject obj = jsonArray
															.getJSONObject(i);
													myDiZhi.setId(obj
															.getString("id"));
													myDiZhis.add(myDiZhi);
												}
										}
										// Navigation happens on code "0" once any id has been
										// collected, using the first one; any other code leaves
										// the user here with no message.
										if (code.equals("0") && !myDiZhis.isEmpty()) {
											String address_id = myDiZhis.get(0)
													.getId();
											Intent intent = new Intent(MySubAddAddressActivity.this,
															SubscribeActivity.class);
											intent.putExtra("name", name);
											intent.putExtra("address", address);
											intent.putExtra("mark", mark);
											intent.putExtra("address_id",address_id);
											
											// The booking extras are read again from the incoming
											// intent so that SubscribeActivity gets back
											// everything it sent.
											String carQian = getIntent()
													.getStringExtra("carQian");
											String plateNumber = getIntent()
													.getStringExtra("plateNumber");
											String brand = getIntent()
													.getStringExtra("brand");
											String color = getIntent()
													.getStringExtra("color");
											String carid = getIntent()
													.getStringExtra("carid");
											String price = getIntent()
													.getStringExtra("price");
											String redEnvelopeId = getIntent()
													.getStringExtra("redEnvelopeId");
											
											intent.putExtra("price", price);
											intent.putExtra("redEnvelopeId",redEnvelopeId);
											intent.putExtra("carQian", carQian);
											intent.putExtra("plateNumber",
													plateNumber);
											intent.putExtra("brand", brand);
											intent.putExtra("color", color);
											intent.putExtra("carid", carid);
											startActivity(intent);
											finish();
											System.out.println("xxxxxxxxxxx");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							// 发起网络请求失败
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure only shows a toast; the form keeps its
								// contents, so the user can tap save again.
								ToastHelper.showToast(
										MySubAddAddressActivity.this, "失败");
							}
						});
			} else {
				ToastHelper
						.showToast(MySubAddAddressActivity.this, "请连接网络");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked: on RESULT_OK the picker's community name replaces the
		// location text, and any other result leaves it unchanged. data is read without a check,
		// so the picker must supply extras whenever it returns RESULT_OK.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();
			communityname = b.getString("communityname");
			communityId = b.getString("communityId");
			tvAddress.setText(communityname);
			break;
		default:
			break;
		}
	}

	// 发起网络请求，获取用户地址
	private void initData() {
		// Called once from onCreate; rows are appended to list, so calling it again would add them
		// a second time.
		if (NetWorkUtil.isNetworkAvailable(MySubAddAddressActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				// 用户ID
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication
						.getApplication().currentVersion));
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
					CommonURL.URL_MYADDRESS_GETADDRESSINFO + rjson,
					new RequestCallBack<String>() {
						// 发起网络请求成功
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									// Same success test as the save request: code "0" together
									// with the exact message text.
									if (code.equals("0")
											&& message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										if (jsonArray.length() > 0
												&& jsonArray != null) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												AddressInfo address = new AddressInfo();
												JSONObject obj = jsonArray
														.getJSONObject(i);
												address.setAddress(obj
														.getString("address"));
												address.setCommunityId(obj
														.getString("communityId"));
												address.setCommunityName(obj
														.getString("communityName"));
												address.setLocationTitle(obj
														.getString("locationTitle"));
												address.setCreateTime(obj
														.getString("createTime"));
												address.setId(obj
														.getString("id"));
												address.setNameCall(obj
														.getString("nameCall"));
												address.setUserId(obj
														.getString("userId"));
												list.add(address);
											}
											// The header is shown only when at least one saved
											// address has been loaded.
											if (list.size() > 0) {
												tv_changyongdizhi
														.setVisibility(View.VISIBLE);
											} else {
												tv_changyongdizhi
														.setVisibility(View.GONE);
											}
											adapter.notifyDataSetChanged();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// The adapter is refreshed even after a parse error, so rows
									// added before the failing element are still shown.
									adapter.notifyDataSetChanged();
								}
							}
						}

						// 发起网络请求失败
						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the list stays empty and its header stays hidden.
							ToastHelper.showToast(
									MySubAddAddressActivity.this, "请求失败");
						}
					});
		} else {
			ToastHelper.showToast(MySubAddAddressActivity.this, "请连接网络");
		}
	}

	// 实体按钮返回按钮 返回到预约界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the back-button path (start SubscribeActivity with the booking
		// extras, then finish), and the key is still passed on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MySubAddAddressActivity.this,
					SubscribeActivity.class);
			price = getIntent().getStringExtra("price");
			redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
			carQian = getIntent().getStringExtra("carQian");
			plateNumber = getIntent().getStringExtra("plateNumber");
			brand = getIntent().getStringExtra("brand");
			color = getIntent().getStringExtra("color");
			carid = getIntent().getStringExtra("carid");
			intent.putExtra("carQian", carQian);
			intent.putExtra("price", price);
			intent.putExtra("redEnvelopeId", redEnvelopeId);
			intent.putExtra("plateNumber", plateNumber);
			intent.putExtra("brand", brand);
			intent.putExtra("color", color);
			intent.putExtra("carid", carid);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MySubAddAddressActivity.this,
				SubscribeActivity.class);
		// A saved address is returned directly, with no server call: getAddress goes to name,
		// getLocationTitle to address, getNameCall to mark, and getId to address_id, the same keys
		// that saveAddress sends.
		String address = list.get(position).getLocationTitle();
		String mark = list.get(position).getNameCall();
		// 地址的ID
		String address_id = list.get(position).getId();
		String name=list.get(position).getAddress();
		//为了将数据传给预约界面
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark", mark);

		// The booking extras are copied forward here too, so SubscribeActivity gets back the car,
		// price and red-envelope values it sent.
		String carQian = getIntent().getStringExtra("carQian");
		String plateNumber = getIntent().getStringExtra("plateNumber");
		String brand = getIntent().getStringExtra("brand");
		String color = getIntent().getStringExtra("color");
		String carid = getIntent().getStringExtra("carid");
		String price = getIntent().getStringExtra("price");
		String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");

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

}
