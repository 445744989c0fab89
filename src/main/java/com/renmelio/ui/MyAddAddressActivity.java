/*
 * Lets the user pick a car-wash service address by choosing a saved address or creating a new one,
 * then returns to CarWash with the choice. onCreate binds the views, fills the fields from the
 * launching intent, and fetches the user's saved addresses into list, which the adapter displays.
 * To create an address, the user goes to AddLocationAddressActivity. Before leaving, the typed
 * name and mark are parked in StringDeposit static fields. When this screen's intent later carries
 * lat and lng, showData restores those fields and clears them. Every path back to CarWash
 * re-forwards the car and price extras from the incoming intent, so the order details survive the
 * round trip.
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

public class MyAddAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private EditText etName;
	private EditText etMark;
	private TextView tvAddress;
	private TextView tvBack;
	private TextView tvSave;
	private String communityname;
	private String communityId;
	/**
	 * Sent as latitude and longitude when saving. They stay null unless the launching intent
	 * carried both extras.
	 */
	private String lat;
	private String lng;
	private TextView tv_changyongdizhi;
	/**
	 * Saved addresses from initData. The adapter holds this same instance, so appending here and
	 * notifying the adapter updates the ListView. onItemClick indexes it by row position.
	 */
	private List<AddressInfo> list = new ArrayList<AddressInfo>();
	/**
	 * Filled by the saveAddress callback with the ids the server returns. The first entry's id is
	 * forwarded to CarWash as address_id.
	 */
	private List<MyDIZhi> myDiZhis = new ArrayList<MyDIZhi>();
	private ListView lvmyaddress;
	private MyAddAddressAdapter adapter;
	/**
	 * These fields are only filled when leaving through the back button or back key, right before
	 * being copied onto the CarWash intent.
	 */
	private String price;
	private String redEnvelopeId;
	private String carQian;
	private String plateNumber;
	private String brand;
	private String color;
	private String carid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaddaddress_layout);
		initUI();
		showData();
		initData();
		
	}

	/**
	 * Runs only when both lat and lng extras are present, which is how a chosen location arrives.
	 * The "name" extra becomes the location title shown in tvAddress, and the "address" extra goes
	 * into etName.
	 */
	private void showData() {
		Intent intent = getIntent();
		if(intent.getStringExtra("lat")!=null&&intent.getStringExtra("lng")!=null){
			lat = intent.getStringExtra("lat");
			lng = intent.getStringExtra("lng");
			String name = intent.getStringExtra("name");
			String address = intent.getStringExtra("address");
			tvAddress.setText(name);
			// An empty address extra means the user is returning from the location picker. The
			// name typed earlier is then restored from StringDeposit and cleared, so a later visit
			// does not pick up stale text.
			if(address.equals("")){
				
				etName.setText(StringDeposit.ADDADDRESS_NAMECALL);
				etName.setSelection(etName.getText().length());
				StringDeposit.ADDADDRESS_NAMECALL = "";
			}else{
				etName.setText(address);
			}
			
			// The mark is restored whenever one was stashed, independent of the name branch. It is
			// cleared for the same reason.
			if(!StringDeposit.ADDADDRESS_MARK.equals("")){
				etMark.setText(StringDeposit.ADDADDRESS_MARK);
				etMark.setSelection(etMark.getText().length());
				StringDeposit.ADDADDRESS_MARK = "";
			}
			
		}
	}

	/**
	 * The adapter is bound to the list field before any data exists. The common-address heading
	 * stays hidden until initData finds at least one saved address.
	 */
	private void initUI() {
		tvBack = (TextView)findViewById(R.id.dizhi_back);
		tvBack.setOnClickListener(this);
		tvSave = (TextView)findViewById(R.id.btn_save);
		tvSave.setOnClickListener(this);
		etName = (EditText)findViewById(R.id.et_addaddress_name);
		etName.setLongClickable(false);
		tvAddress = (TextView)findViewById(R.id.btn_car_xinxi);
		tv_changyongdizhi = (TextView)findViewById(R.id.tv_changyongdizhi);
		tvAddress.setOnClickListener(this);
		etMark = (EditText)findViewById(R.id.et_addaddress_mark);
		etMark.setLongClickable(false);
		lvmyaddress = (ListView)findViewById(R.id.lv_myaddress);
		lvmyaddress.setOnItemClickListener(this);
		adapter = new MyAddAddressAdapter(list, this);
		lvmyaddress.setAdapter(adapter);
		tv_changyongdizhi.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dizhi_back:
			// Leaving rebuilds a CarWash intent from this screen's own extras, then finishes this
			// activity so it is not left on the back stack.
			Intent intentback = new Intent(MyAddAddressActivity.this, CarWash.class);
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
		case R.id.btn_car_xinxi:
			// Stash the current input in static fields so showData can put it back when this
			// screen is opened again with the picked location.
			StringDeposit.ADDADDRESS_MARK = etMark.getText().toString();
			StringDeposit.ADDADDRESS_NAMECALL = etName.getText().toString();
			Intent intent = new Intent(MyAddAddressActivity.this, AddLocationAddressActivity.class);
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
			// Unlike the other exits, this one does not call finish(), so this instance stays on
			// the back stack under the picker.
			intent.putExtra("flag", "carwash");
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Checks name, then address, then mark, and shows a toast for the first empty one. Only when
	 * all three are filled and the network is available is the add request sent.
	 */
	private void saveAddress() {
		final String name = etName.getText().toString();
		final String address = tvAddress.getText().toString();
		final String mark = etMark.getText().toString();
		
		if(TextUtils.isEmpty(name)){
			ToastHelper.showToast(this, "请起个名字");
		}else {
			if(TextUtils.isEmpty(address)){
				ToastHelper.showToast(this, "请选择地址");
			}else{
				if(TextUtils.isEmpty(mark)){
					ToastHelper.showToast(this, "请输入备注");
				}else{
					if(NetWorkUtil.isNetworkAvailable(MyAddAddressActivity.this)){
						JSONObject obj = new JSONObject();
						String rjson = "";
						try {
							obj.put("commandType", CommonURL.COMMANDTYPE);
							obj.put("version", String.valueOf(BaseApplication.currentVersion));
							// The etName text is sent as "address" and the etMark text as
							// "nameCall". For example, name "Home" with mark "Gate 2" gives
							// address:"Home" and nameCall:"Gate 2". onItemClick reads saved
							// entries back with the same crossed mapping.
							obj.put("address", name);
							obj.put("longitude", lng);
							obj.put("latitude", lat);
							obj.put("locationTitle", tvAddress.getText().toString());
							obj.put("nameCall", mark);
							obj.put("userId", BaseApplication.userId);
							obj.put("platform", CommonURL.PLATFORM);
							
							String json = obj.toString();
							// The JSON is passed through DesUtil.encryptMode and appended to the
							// URL query. A '+' there would be decoded as a space, so it is escaped
							// to %2B first.
							rjson = DesUtil.encryptMode(json);
							rjson = rjson.replace("+", "%2B");
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						HttpUtils httpUtils = new HttpUtils();
						// This is a POST, but the whole encrypted payload travels in the URL
						// rather than the body.
						httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYADDRESS_ADDADDRESSINFOFORANDROID_4+rjson, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("resultresultresultresult" +result);
								if(result!=null&&result.length()>0){
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(result);
										String  code = jsonObject.getString("code");
										final String message = jsonObject.getString("message");
										// Ids are parsed only when code is "0" and the message
										// equals the exact success text. Any other message leaves
										// myDiZhis unchanged.
										if(code.equals("0")&&message.equals("操作成功")){
											JSONArray jsonArray = jsonObject.getJSONArray("data");
											for (int i = 0; i < jsonArray.length(); i++) {
												MyDIZhi myDiZhi = new MyDIZhi();
												JSONObject obj = jsonArray.getJSONObject(i);
												String id = obj.getString("id");
												myDiZhi.setId(id);
												myDiZhis.add(myDiZhi);
											}
										}
										// Navigation needs code "0" and at least one stored id.
										// Otherwise the callback ends without any visible
										// feedback.
										if(code.equals("0")&&!myDiZhis.isEmpty()){
											String address_id= myDiZhis.get(0).getId();
											Intent intent = new Intent(MyAddAddressActivity.this,CarWash.class);
											intent.putExtra("name", name);
											intent.putExtra("address", address);
											intent.putExtra("mark",mark);
											intent.putExtra("address_id", address_id);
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
											
											System.out.println("xxxxxxxxxxx");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastHelper.showToast(MyAddAddressActivity.this, "失败");
								
							}
						});
					}else{
						ToastHelper.showToast(MyAddAddressActivity.this, "请连接网络");
					}
				}
			}
		}
	}

	@Override
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			Bundle b=data.getExtras();
			communityname = b.getString("communityname");
			communityId = b.getString("communityId");
			tvAddress.setText(communityname);
			break;
		}
	}
	/**
	 * 通过网络获取数据
	 */
	private void initData() {
		// Without a network, only a toast is shown and the list stays empty, which keeps the
		// heading hidden.
		if(NetWorkUtil.isNetworkAvailable(MyAddAddressActivity.this)){
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json);
				rjson = rjson.replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYADDRESS_GETADDRESSINFO+rjson, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					System.out.println("resultresultresultresultresultxxxxxxxxyyyyyyyynnnnnnn" +result);
					if(result!=null&&result.length()>0){
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String  code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Each data element becomes one AddressInfo appended to list.
							// getString throws if a key is missing, which ends the loop. Entries
							// added before that point remain, and the catch still notifies the
							// adapter so they are shown.
							if(code.equals("0")&&message.equals("操作成功")){
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								if(jsonArray.length()>0&&jsonArray!=null){
									for (int i = 0; i < jsonArray.length(); i++) {
										AddressInfo address = new AddressInfo();
										JSONObject obj = jsonArray.getJSONObject(i);
										address.setAddress(obj.getString("address"));
										address.setCommunityId(obj.getString("communityId"));
										address.setCommunityName(obj.getString("communityName"));
										address.setLocationTitle(obj.getString("locationTitle"));
										address.setCreateTime(obj.getString("createTime"));
										address.setId(obj.getString("id"));
										address.setNameCall(obj.getString("nameCall"));
										address.setUserId(obj.getString("userId"));
										list.add(address);
										System.out.println("lalalalalalal" +list.size());
										
									}
									// Show the "common addresses" heading only when at least one
									// saved address was loaded.
									if(list.size()>0){
										tv_changyongdizhi.setVisibility(View.VISIBLE);
									}else{
										tv_changyongdizhi.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
						
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastHelper.showToast(MyAddAddressActivity.this, "请求失败");
				}
			});
		}else{
			ToastHelper.showToast(MyAddAddressActivity.this, "请连接网络");
		}
		
	}
	/**
	 * 按了返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same route as the on-screen back button. Other keys go
		// straight to the default handling below.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(MyAddAddressActivity.this,CarWash.class);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking a saved address returns to CarWash with it directly, without another server
		// call.
		Intent intent = new Intent(MyAddAddressActivity.this, CarWash.class);
		// The position is used as a direct index into list, which holds because the adapter
		// renders list in order with no header rows.
		String address_id = list.get(position).getId();
		// The saved fields map onto the same extras that saveAddress sends: locationTitle becomes
		// "address", address becomes "name", and nameCall becomes "mark". For example, an entry
		// {address:"Home", nameCall:"Gate 2", locationTitle:"Park Tower"} arrives at CarWash as
		// name "Home", mark "Gate 2", address "Park Tower".
		String address = list.get(position).getLocationTitle();
		String mark = list.get(position).getNameCall();
		String name = list.get(position).getAddress();
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark",mark);
		// The price and car extras are copied through unchanged, as on every other exit, so
		// CarWash can rebuild the pending order.
		String price = getIntent().getStringExtra("price");
		String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
		intent.putExtra("price", price);
		intent.putExtra("redEnvelopeId", redEnvelopeId);
		
		
		String carQian = getIntent().getStringExtra("carQian");
		String plateNumber = getIntent().getStringExtra("plateNumber");
		String brand = getIntent().getStringExtra("brand");
		String color = getIntent().getStringExtra("color");
		String carid = getIntent().getStringExtra("carid");
		
		intent.putExtra("carQian", carQian);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		intent.putExtra("color", color);
		intent.putExtra("carid", carid);
		startActivity(intent);
		finish();
	}

	
}
