/*
 * Lists the logged-in user's saved addresses. They are fetched from the server into a list that
 * the adapter shares by reference. Tapping a row opens UpdateAddressActivity with that
 * AddressInfo, and the add button opens AddAddressActivity. When the user comes back from either
 * page, onRestart cancels any request still running, empties the list and fetches again. The
 * result is that edits appear without manual refresh. The pending request's handle is kept so it
 * can also be cancelled when the activity is destroyed.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyAddAddressAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.myaddress.AddressInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地址：常用地址列表，点一条去修改，右上角新增
 */
public class MyAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView ivBack;
	private TextView tvAdd;
	private TextView tvEmpty;
	private ListView lvAddress;
	/**
	 * The adapter receives this same list object, so the list must be changed in place and then
	 * notifyDataSetChanged called. Replacing the list would leave the adapter showing the old one.
	 */
	private List<AddressInfo> list = new ArrayList<AddressInfo>();
	private MyAddAddressAdapter adapter;
	/** 加载地址列表的句柄 */
	private HttpHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		initUI();
		initData();
	}

	/**
	 * 从新增或修改地址页面回来时重新加载
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The earlier request is cancelled first, so its reply cannot append a second copy of the
		// addresses to the list that is about to be refilled.
		if (handler != null) {
			handler.cancel();
		}
		// The list is cleared and the view refreshed before reloading, so old rows are not shown
		// while the new request is pending.
		list.clear();
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a late reply from updating the views of a destroyed activity.
		if (handler != null) {
			handler.cancel();
		}
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		tvAdd = (TextView) findViewById(R.id.tv_myaddress_add);
		tvAdd.setOnClickListener(this);
		tvEmpty = (TextView) findViewById(R.id.tv_myaddress_empty);
		lvAddress = (ListView) findViewById(R.id.lv_myaddress_list);
		lvAddress.setOnItemClickListener(this);
		adapter = new MyAddAddressAdapter(list, this);
		lvAddress.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_data_back:
			finish();
			break;
		case R.id.tv_myaddress_add:// 新增地址
			Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 点一条地址去修改
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MyAddressActivity.this, UpdateAddressActivity.class);
		Bundle bundle = new Bundle();
		// position indexes list directly because the ListView has no header views. The whole
		// AddressInfo travels as a Serializable extra, so the update page gets a copy rather than
		// this list's object.
		bundle.putSerializable("address", list.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 通过网络获取常用地址
	 */
	private void initData() {
		// When offline, only a toast is shown. After onRestart this leaves the list empty, because
		// it has already been cleared.
		if (NetWorkUtil.isNetworkAvailable(MyAddressActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);

				rjson = DesUtil.encryptMode(obj.toString());
				// Base64 output can contain "+", which must be escaped so it survives as part of
				// the URL query.
				rjson = rjson.replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			handler = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYADDRESS_GETADDRESSINFO + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// A null or empty body is ignored without any message, and the list is
							// left as it is.
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Both the code and the exact success message must match. Any
									// other reply leaves the list and the empty-state hint
									// unchanged.
									if (code.equals("0") && message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										for (int i = 0; i < jsonArray.length(); i++) {
											AddressInfo address = new AddressInfo();
											JSONObject obj = jsonArray.getJSONObject(i);
											// Each of these fields is required: a missing key
											// throws JSONException, which ends the loop and is
											// caught below.
											address.setAddress(obj.getString("address"));
											address.setCommunityId(obj.getString("communityId"));
											address.setCommunityName(obj.getString("communityName"));
											address.setLocationTitle(obj.getString("locationTitle"));
											address.setCreateTime(obj.getString("createTime"));
											address.setId(obj.getString("id"));
											address.setNameCall(obj.getString("nameCall"));
											address.setUserId(obj.getString("userId"));
											// 修改地址时地图以它为中心
											address.setLatitude(obj.optDouble("latitude", 0));
											address.setLongitude(obj.optDouble("longitude", 0));
											list.add(address);
										}
										// The empty-state text shows only when the server returned
										// no addresses.
										if (list.size() > 0) {
											tvEmpty.setVisibility(View.GONE);
										} else {
											tvEmpty.setVisibility(View.VISIBLE);
										}
										adapter.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Reached on a network or HTTP failure; nothing is retried.
							ToastHelper.showToast(MyAddressActivity.this, "请求失败");
						}
					});
		} else {
			ToastHelper.showToast(MyAddressActivity.this, "请连接网络");
		}
	}
}
