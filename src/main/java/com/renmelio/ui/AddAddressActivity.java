/*
 * Collects a remark, a picked location and a detailed address, then sends them encrypted to the
 * server to create a saved address. onCreate builds the views first and then fills them from the
 * launching Intent, so showData must run after initUI. Tapping the location title copies both
 * edited texts into static StringDeposit fields before opening NewAddLocationAddressActivity, and
 * showData restores and clears them when the screen is shown again, so the draft survives the trip
 * to the picker. saveAddress validates the fields, checks the network, builds and encrypts a JSON
 * payload, and lets the request callback drive the progress dialog and the closing of the screen.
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

/**
 * 添加地址界面
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;//返回
	private TextView tvSave;//保存
	private EditText etNameCall;//称呼
	private TextView tvLocationTitle;//所在位置名称
	private EditText etAddress;//详细地址
	/**
	 * Set only in showData when both coordinate extras are present; otherwise they stay null when
	 * the request is built.
	 */
	private String lat;
	private String lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		initUI();
		showData();
	}
	/**
	 * 获取数据并显示
	 */
	private void showData() {
		Intent intent = getIntent();
		// Both coordinates must be present before any field is filled; without them every view
		// starts empty and the stashed drafts are left untouched.
		if(intent.getStringExtra("lat") != null && intent.getStringExtra("lng") != null){
			lat = intent.getStringExtra("lat");
			lng = intent.getStringExtra("lng");
			String name = intent.getStringExtra("name");
			String address = intent.getStringExtra("address");
			tvLocationTitle.setText(name);
			// An empty address means the draft saved in ADDADDRESS_MARK is shown instead, and the
			// field is cleared afterwards so the draft is used only once.
			if(address.equals("")){
				etAddress.setText(StringDeposit.ADDADDRESS_MARK);
				//光标置于文本末尾
				etAddress.setSelection(etAddress.getText().length());
				StringDeposit.ADDADDRESS_MARK = "" ;
			}else{
				etAddress.setText(address);
				//光标置于文本末尾
				etAddress.setSelection(etAddress.getText().length());
			}
			// Restores the remark typed before leaving for the location picker, then clears it so
			// a later open starts blank.
			if(!StringDeposit.ADDADDRESS_NAMECALL.equals("")){
				etNameCall.setText(StringDeposit.ADDADDRESS_NAMECALL);
				//光标置于文本末尾
				etNameCall.setSelection(etNameCall.getText().length());
				StringDeposit.ADDADDRESS_NAMECALL = "";
			}
		}
		
	}
	/**
	 * 初始化布局
	 */
	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		tvSave = (TextView) findViewById(R.id.tv_address_save);
		tvSave.setOnClickListener(this);
		etNameCall = (EditText) findViewById(R.id.et_addaddress_namecall);
		etNameCall.setLongClickable(false); //屏蔽长按事件
		tvLocationTitle = (TextView) findViewById(R.id.tv_addaddress_locationtitle);
		tvLocationTitle.setOnClickListener(this);
		etAddress = (EditText) findViewById(R.id.et_addaddress_address);
		etAddress.setLongClickable(false); //屏蔽长按事件
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_data_back:
			this.finish();
			break;
		case R.id.tv_address_save:
			saveAddress();
			break;
		case R.id.tv_addaddress_locationtitle:
			// Both texts are stashed in static fields because this screen's views are not
			// reachable from the picker; showData reads them back when the screen is shown again.
			StringDeposit.ADDADDRESS_NAMECALL = etNameCall.getText().toString();
			StringDeposit.ADDADDRESS_MARK = etAddress.getText().toString();
			Intent intent = new Intent( AddAddressActivity.this,NewAddLocationAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 保存新增的地址
	 */
	private void saveAddress() {
		//获取控件中的属性
		String nameCall = etNameCall.getText().toString();;
		String locationTitle =  tvLocationTitle.getText().toString();
		String address = etAddress.getText().toString();
		// Fields are checked in this order (remark, location, detailed address), and only the
		// first empty one is reported; nothing is sent until all three are filled.
		if(TextUtils.isEmpty(nameCall)) {
			ToastHelper.showToast(AddAddressActivity.this, "请输入备注");
		}else if(TextUtils.isEmpty(locationTitle)) {
			ToastHelper.showToast(AddAddressActivity.this, "请选择地址");
		}else if(TextUtils.isEmpty(address)) {
			ToastHelper.showToast(AddAddressActivity.this, "请输入您的详细地址信息");
		}else if(NetWorkUtil.isNetworkAvailable(AddAddressActivity.this)){
			//保存地址
			// 新增地址Json串
			JSONObject obj = new JSONObject();
			// Stays empty if building or encrypting the JSON throws, and the request below is
			// still sent with just the base URL.
			String rjson = "";
			//拼接Json串
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));// 版本号
				obj.put("address", address);
				obj.put("longitude", lng);
				obj.put("latitude", lat);
				obj.put("locationTitle", tvLocationTitle.getText().toString());
				obj.put("nameCall", nameCall);
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// 加密Json串
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			// The encrypted payload travels in the URL itself, not in the POST body.
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYADDRESS_ADDADDRESSINFOFORANDROID_4+rjson, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result != null && result.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Only code "0" counts as success, and success closes the screen
							// without a toast; any other code, unparsable JSON or an empty body
							// shows the same retry message.
							if(code.equals("0")) {
								DialogHelper.hideProgressDialog();
								AddAddressActivity.this.finish();
							}else {
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(AddAddressActivity.this, "保存失败，请重试！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogHelper.hideProgressDialog();
							ToastHelper.showToast(AddAddressActivity.this, "保存失败，请重试！");
						}
					} else {
						DialogHelper.hideProgressDialog();
						ToastHelper.showToast(AddAddressActivity.this, "保存失败，请重试！");
					}
					
				}
				@Override
				public void onStart() {
					// Shown when the request starts; every success and failure path below hides it
					// again.
					DialogHelper.showProgressDialog(AddAddressActivity.this, "保存中，请稍候!");
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					DialogHelper.hideProgressDialog();
					ToastHelper.showToast(AddAddressActivity.this, "保存失败，请重试！");
				}
			});
		}else {
			ToastHelper.showToast(AddAddressActivity.this,"请连接网络");
		}
	}
}
