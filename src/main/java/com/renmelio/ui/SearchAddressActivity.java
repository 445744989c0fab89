/*
 * Lets the user type a place keyword, fetches matching suggestions from the server as they type,
 * and returns the chosen place to the calling screen. Each text change cancels any request still
 * held in handlerAddress, then either clears the list or calls initData, which sends an encrypted
 * query through xUtils HttpUtils. The request callback fills the shared list that
 * SearchAddressAdapter reads. onItemClick reads that same list by position and puts lat, lng and
 * locationTitle into the result Intent before finishing.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.SearchAddressAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.baidumap.LatLngs;
import com.renmelio.bean.baidumap.SearchAddress;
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
 * 搜索地点的界面
 */
public class SearchAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText etSearch; // 输入查询关键字
	private ImageView ivBack; // 左上方返回图标
	private ImageView ivDelete; // x图标
	private TextView tvCancle; // '取消'
	/**
	 * Built over the same list instance that the request callbacks fill, so every change to list
	 * must be followed by notifyDataSetChanged before the ListView shows it.
	 */
	private SearchAddressAdapter adapter;
	private ListView lvSearch; // 检索返回的结果列表

	/** list集合：存储检索结果地址的对象地点的信息 */
	private List<SearchAddress> list = new ArrayList<SearchAddress>();
	/** 查询地址的异步加载句柄 */
	private HttpHandler handlerAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		initUI();
	}

	/**
	 * 功能描述：初始化UI
	 */
	private void initUI() {
		etSearch = (EditText) findViewById(R.id.et_location_search);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cancelling the previous request first keeps an older, slower reply from
				// refilling the list after the text has moved on.
				if (handlerAddress != null) {
					handlerAddress.cancel();
				}

				// Empty text sends no request and just empties the list; any other text, even a
				// single character, starts a new search.
				if (etSearch.getText().toString().equals("")) {
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					initData();
				}

			}
		});

		// With long clicks off, the copy and paste menu cannot open on the search field.
		etSearch.setLongClickable(false);

		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);

		ivDelete = (ImageView) findViewById(R.id.iv_location_delete);
		ivDelete.setOnClickListener(this);

		tvCancle = (TextView) findViewById(R.id.tv_location_cancle);
		tvCancle.setOnClickListener(this);

		lvSearch = (ListView) findViewById(R.id.lv_location_search);
		adapter = new SearchAddressAdapter(list, this);
		lvSearch.setAdapter(adapter);
		lvSearch.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_location_cancle:// 取消
			finish();
			break;
		case R.id.iv_location_delete:// 删除的小图标
			// Setting empty text also fires afterTextChanged, which cancels any pending request
			// and clears the list, so the clear below does the same work again.
			etSearch.setText("");
			list.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.iv_data_back:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 功能描述： 加载去我的地址的访问数据
	 */
	private void initData() {
		// With no connection nothing is sent and only a toast is shown, so the list keeps whatever
		// it held before.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("address", etSearch.getText().toString());
				System.out.println("initData>>>>>>>>>"
						+ etSearch.getText().toString());

				String json = obj.toString();
				// The encrypted payload is appended directly to the URL, so each '+' becomes %2B;
				// otherwise it would be read as a space in the query string.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			// The returned handle is kept so that the next keystroke can cancel this request.
			handlerAddress = httpUtils.send(
					HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYADDRESS_GETSUGGESTIONLOCATIONINFOBYADDRESS
							+ rjson, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Clearing at the start makes each reply replace the previous results
							// instead of adding to them.
							list.clear();
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = responseInfo.result;
							System.out.println("result>>>>>>>>>>>>>>" + result);

							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									String code = jsonObject.getString("code");
									jsonObject.getString("message");
									// Results are read only when code is "0" and the first entry
									// of data has status "0". Any other reply leaves the list
									// empty, as onStart left it.
									if (code.equals("0")) {
										JSONArray jsonData = jsonObject
												.getJSONArray("data");
										JSONObject jsonContent1 = jsonData
												.getJSONObject(0);
										if (jsonContent1.getString("status")
												.equals("0")) {
											JSONArray jsonResult = jsonContent1
													.getJSONArray("results");
											if (jsonResult != null
													&& jsonResult.length() > 0) {
												for (int i = 0; i < jsonResult
														.length(); i++) {
													JSONObject jsonContent = jsonResult
															.getJSONObject(i);

													SearchAddress address = new SearchAddress();
													address.setName(jsonContent
															.getString("name"));
													// The address field is optional in each result and
													// defaults to an empty string. Name and location are
													// required, and a missing one throws JSONException.
													if (jsonContent
															.has("address")) {
														address.setAddress(jsonContent
																.getString("address"));
													} else {
														address.setAddress("");
													}
													JSONObject latLng = jsonContent
															.getJSONObject("location");

													LatLngs latlng = new LatLngs(
															latLng.getDouble("lng"),
															latLng.getDouble("lat"));
													address.setLocation(latlng);
													list.add(address);
												}
											}
											adapter.notifyDataSetChanged();
										}
									}
								} catch (JSONException e) {
									// Items parsed before the failing entry stay in the list, and
									// this refresh shows them.
									e.printStackTrace();
									adapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(SearchAddressActivity.this,
									"获取失败，网络环境较差");
						}
					});

		} else {
			ToastHelper.showToast(SearchAddressActivity.this, "请连接网络");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(SearchAddressActivity.this,
				NewAddLocationAddressActivity.class);
		// position indexes the same list the adapter displays, so the tapped row maps straight to
		// its SearchAddress.
		LatLngs latlng = list.get(position).getLocation();
		String locationTitle = list.get(position).getName();

		double lat = latlng.getLat();
		double lng = latlng.getLng();
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("locationTitle", locationTitle);
		// The caller receives lat, lng and locationTitle in onActivityResult with RESULT_OK.
		// Leaving through cancel or back finishes without setting a result, so the caller gets
		// RESULT_CANCELED.
		setResult(RESULT_OK, intent);
		finish();

	}

}
