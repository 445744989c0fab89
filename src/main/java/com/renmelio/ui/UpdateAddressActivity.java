/*
 * Edits one saved address: its remark (nameCall), location title, detailed address and
 * coordinates, which are then posted as an encrypted update request. showData fills the form
 * either from an AddressInfo passed by the address list or, when the intent carries flag "update",
 * from location strings in the intent plus values parked in StringDeposit. Tapping the location
 * title parks the current remark, detail text and address id in those static StringDeposit fields
 * before opening NewAddLocationAddressActivity, so the form can be rebuilt when this screen is
 * opened again with flag "update". lat and lng feed both that launch and the save request.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.myaddress.AddressInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.StringDeposit;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;
	private TextView tvSave;
	private EditText etNameCall;
	private TextView tvLocationTitle;
	private EditText etAddress;
	/**
	 * The key of the update request. It comes either from AddressInfo or from the StringDeposit
	 * stash.
	 */
	private String addressId;
	
	private String nameCall;			//备注
	private String locationTitles;		//所在位置
	private String address;				//详细地址
	/**
	 * lat and lng keep their default 0.0 when the "update" path returns early.
	 */
	private double lng;				//用户保存时的新的经度
	private double lat;				//用户保存时的新的纬度
	private AddressInfo addAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateaddress);

		initUI();
		showData();
	}

	private void initUI(){
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		tvSave = (TextView) findViewById(R.id.tv_address_save);
		tvSave.setOnClickListener(this);
		etNameCall = (EditText) findViewById(R.id.et_addaddress_namecall);
		// Long-click is turned off on both edit fields.
		etNameCall.setLongClickable(false);
		tvLocationTitle = (TextView) findViewById(R.id.tv_addaddress_locationtitle);
		tvLocationTitle.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.et_addaddress_address);
		etAddress.setLongClickable(false);
		
		
	}
	
	/**
	 * 显示接收到的数据
	 */
	private void showData(){
		Intent intent = getIntent();
		//如果从地图界面过来的话
		if(intent.getStringExtra("flag")!= null
				&& intent.getStringExtra("flag").equals("update")){
			
			// An early return leaves every field empty and addressId null. A save attempt then
			// stops at the remark check.
			if(intent.getStringExtra("lat") == null
					|| intent.getStringExtra("lng")== null){
				//纬度和经度有一个为null情况下，直接返回
				return;
			}
			// Double.valueOf parses the string extras, e.g. "31.23" gives 31.23. Non-numeric text
			// throws NumberFormatException.
			lat = Double.valueOf(intent.getStringExtra("lat"));
			lng = Double.valueOf(intent.getStringExtra("lng"));
			
			String name = intent.getStringExtra("name");		//此为名字，局部变量
			String address = intent.getStringExtra("address");	//此为地址，局部变量
			tvLocationTitle.setText(name);
			// An empty detail address brings back the text parked before leaving, then clears the
			// stash so it is used only once.
			if(address.equals("")){
				etAddress.setText(StringDeposit.UPDATEADDRESS_MARK);
				etAddress.setSelection(etAddress.getText().length());
				StringDeposit.UPDATEADDRESS_MARK	= "";
				
			}else{
				etAddress.setText(address);
				etAddress.setSelection(etAddress.getText().length());
			}
			// The remark is restored only when something was parked, and is then cleared.
			if(!StringDeposit.UPDATEADDRESS_NAMECALL.equals("")){
				etNameCall.setText(StringDeposit.UPDATEADDRESS_NAMECALL);
				etNameCall.setSelection(etNameCall.getText().length());
				StringDeposit.UPDATEADDRESS_NAMECALL = "";
			}
			// The parked id is not cleared here. It is cleared only after a successful save, so it
			// survives repeated trips to the location picker.
			addressId = StringDeposit.UPDATEADDRESS_ADDRESSID;
		}
		//如果从地址列表来的话
		else{
		// The list path expects an AddressInfo under the key "address"; its coordinates seed lat
		// and lng.
		addAddress = (AddressInfo) intent.getExtras().getSerializable("address");
		addressId = addAddress.getId();
		nameCall = addAddress.getNameCall();
		locationTitles = addAddress.getLocationTitle();
		address = addAddress.getAddress();
		etNameCall.setText(nameCall);
		etNameCall.setSelection(etNameCall.getText().length());
		tvLocationTitle.setText(locationTitles);
		etAddress.setText(address);
		etAddress.setSelection(etAddress.getText().length());
		lat = addAddress.getLatitude();
		lng = addAddress.getLongitude();
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_data_back:
			finish();
			break;
		case R.id.tv_address_save:
			saveAddress();
			break;
		case R.id.tv_addaddress_locationtitle:
			Intent intent = new Intent(this, NewAddLocationAddressActivity.class);
			
			// Parks the unsaved edits in static fields, because this screen is rebuilt from
			// scratch when the update flow returns.
			StringDeposit.UPDATEADDRESS_NAMECALL= etNameCall.getText().toString();
			StringDeposit.UPDATEADDRESS_MARK = etAddress.getText().toString();
			StringDeposit.UPDATEADDRESS_ADDRESSID = addressId;
			// Coordinates are passed as strings, e.g. 31.2 becomes "31.2", matching the string
			// extras that showData parses.
			intent.putExtra("lat", String.valueOf(lat));
			intent.putExtra("lng", String.valueOf(lng));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void saveAddress(){
		final String nameCall = etNameCall.getText().toString();
		String locationTitle = tvLocationTitle.getText().toString();
		final String address = etAddress.getText().toString();
		
		// Checks run in this order: remark, location, detail address, then network. The first one
		// that fails shows its toast and stops the save.
		if(TextUtils.isEmpty(nameCall)){
			ToastHelper.showToast(this, "请输入备注");
			return;
		}
		if(TextUtils.isEmpty(locationTitle)){
			ToastHelper.showToast(this, "请选择地址");
			return;
		}
		if(TextUtils.isEmpty(address)){
			ToastHelper.showToast(this, "请输入您的详细地址信息");
			return;
		}
		
		//判断是否有网
		if (!NetWorkUtil.isNetworkAvailable(UpdateAddressActivity.this)) {
			ToastHelper.showToast(UpdateAddressActivity.this, "请连接网络");
			return;
		}
		//当有网的情况下
		JSONObject obj = new JSONObject();
		String rjson = "";
		try {
			obj.put("addressId", addressId);
			obj.put("commandType", CommonURL.COMMANDTYPE);
			obj.put("version", String.valueOf(BaseApplication.currentVersion));
			obj.put("address", address);
			obj.put("locationTitle", locationTitle);
			obj.put("nameCall", nameCall);
			// Coordinates are sent as strings, not as JSON numbers.
			obj.put("longitude", String.valueOf(lng));
			obj.put("latitude", String.valueOf(lat));
			obj.put("platform", CommonURL.PLATFORM);
			String json = obj.toString();
			// The '+' is escaped to %2B for the same URL reason as the other requests; an
			// exception leaves rjson empty.
			rjson = DesUtil.encryptMode(json).replace("+", "%2B");
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				CommonURL.URL_MYADDRESS_UPDATEADDRESSINFOBYIDFORANDROID_4+rjson, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Every exit path below hides this dialog again: success, error code, bad
						// JSON, empty result and failure.
						DialogHelper.showProgressDialog(UpdateAddressActivity.this, "保存中，请稍候!");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null && result.length() > 0) {
							try {
								JSONObject jsonOBJ = new JSONObject(result);
								String code = jsonOBJ.getString("code");			//错误码
								// Only code "0" counts as success. The parked id is cleared and
								// the screen closes. Any other code keeps the form open so the
								// user can retry.
								if(code.equals("0")){
									DialogHelper.hideProgressDialog();
									
									StringDeposit.UPDATEADDRESS_ADDRESSID = "";
									UpdateAddressActivity.this.finish();
									
									}else{
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(UpdateAddressActivity.this, "保存失败，请重试！");
									}
								
						} catch (JSONException e) {
							e.printStackTrace();
							DialogHelper.hideProgressDialog();
							ToastHelper.showToast(UpdateAddressActivity.this, "保存失败，请重试！");
						}
					} else {
						DialogHelper.hideProgressDialog();
						ToastHelper.showToast(UpdateAddressActivity.this, "保存失败，请重试！");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					DialogHelper.hideProgressDialog();
					ToastHelper.showToast(UpdateAddressActivity.this, "保存失败，请重试！");
				}
			});
	}
	
	
}
