/*
 * Lists the current user's balance records. onCreate binds an adapter to the shared list, then
 * posts an encrypted request carrying the user id to the pay-details URL. When the response has
 * code "0", each data entry becomes a BanlanceDetail appended to the list, and the adapter is told
 * to redraw. A DialogHelper progress dialog covers the request and is hidden on every outcome.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renmelio.R;
import com.renmelio.adapter.BanlanceDetailAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.my.BanlanceDetail;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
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

// 余额细节
public class BanlanceDetailActivity extends BaseActivity {

	private ImageView ivBack;
	private ListView lvDetail;
	/**
	 * The adapter is given this same list, so rows added to it appear once notifyDataSetChanged
	 * runs. The list is never cleared, so entries only accumulate.
	 */
	private List<BanlanceDetail> list = new ArrayList<BanlanceDetail>();
	private BanlanceDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banlancedetail);
		// initUI must run first so that adapter exists before a response tries to notify it.
		initUI();
		initData();
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvDetail = (ListView) findViewById(R.id.lv_banlancedetail);
		adapter = new BanlanceDetailAdapter(list, this);
		lvDetail.setAdapter(adapter);
	}

	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(BanlanceDetailActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("userId", BaseApplication.userId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// DES加密
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MY_GETPAYDETAILSBYUSERID + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// 执行之前，进行ProgressDialog的显示
							DialogHelper.showProgressDialog(
									BanlanceDetailActivity.this, "正在努力加载中");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && result.length() > 0) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									// code is compared as text, so only "0" counts as success. Any
									// other code hides the dialog and shows no message.
									if (code.equals("0")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										// An empty data array skips the loop, but the adapter is
										// still notified and the list stays as it was.
										if (jsonArray != null
												&& jsonArray.length() > 0) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject obj = jsonArray
														.getJSONObject(i);
												BanlanceDetail banlancedetail = new BanlanceDetail();
												banlancedetail.setCreateTime(obj
														.getString("createTime"));
												banlancedetail.setPrice(obj
														.getString("price"));
												banlancedetail.setTitle(obj
														.getString("title"));
												// type is read as an int, while price is kept as a
												// string and is not parsed as a number.
												banlancedetail.setType(obj
														.getInt("type"));
												list.add(banlancedetail);
											}
										}
										adapter.notifyDataSetChanged();
										DialogHelper.hideProgressDialog();
									} else {
										DialogHelper.hideProgressDialog();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Rows parsed before the failing entry are already in the
									// list, so notifying here shows that partial result.
									adapter.notifyDataSetChanged();
									DialogHelper.hideProgressDialog();
								}
							} else {
								DialogHelper.hideProgressDialog();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only hides the dialog; no message is shown.
							DialogHelper.hideProgressDialog();
						}
					});
		} else {
			// 如果没有网络，提示用户网络不可用
			ToastHelper.showToast(BanlanceDetailActivity.this, "请连接网络");
		}
	}

}
