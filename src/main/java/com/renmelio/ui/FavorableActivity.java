/*
 * Loads a list of offers (YouHui) from the server and shows them with images through
 * MyFavorableAdapter. initUtils must run first because initUI passes bitmapUtils to the adapter,
 * and initData then fills hongBaos in place and notifies the adapter. Tapping an offer opens
 * YangHuZhiShiActivity when its redirectMark is 3, and otherwise opens MyYouHuiXiangQing with the
 * offer's redirectUrl and redirectMark.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyFavorableAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.YouHui;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.BitmapUtils;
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

public class FavorableActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_hongbao;
	private TextView tvYouHuiBack;

	private MyFavorableAdapter adapter;// 优惠适配器
	/**
	 * The adapter is built on this same list, so it is filled in place and never reassigned.
	 */
	private List<YouHui> hongBaos = new ArrayList<YouHui>();
	private BitmapUtils bitmapUtils;
	private ImageView iv_hongbao;
	private ImageView ivyiyuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorable_layout);
		initUtils();
		initUI();
		initData();
	}

	private void initUI() {
		lv_hongbao = (ListView) findViewById(R.id.lv_hongbao);
		tvYouHuiBack = (TextView) findViewById(R.id.youhui_back);
		adapter = new MyFavorableAdapter(hongBaos, FavorableActivity.this,
				bitmapUtils);
		lv_hongbao.setAdapter(adapter);

		tvYouHuiBack.setOnClickListener(this);
		lv_hongbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				System.out.println("arg2arg2" + arg2);

				// The tapped position indexes hongBaos directly, because the list has no header
				// rows.
				String url = hongBaos.get(arg2).getRedirectUrl();
				int redirectmark = hongBaos.get(arg2).getRedirectMark();
				// A redirectMark of 3 opens YangHuZhiShiActivity with no extras. Every other value
				// opens MyYouHuiXiangQing with the "url" and "redirectmark" extras.
				if (redirectmark == 3) {

					Intent intent = new Intent(FavorableActivity.this,
							YangHuZhiShiActivity.class);
					startActivity(intent);
				} else {

					Intent intent = new Intent(FavorableActivity.this,
							MyYouHuiXiangQing.class);
					System.out.println("url" + url);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putInt("redirectmark", redirectmark);

					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.youhui_back:
			finish();

			break;

		default:
			break;
		}
	}

	private void initData() {
		// 判断网络是否可用
		if (NetWorkUtil.isNetworkAvailable(FavorableActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				// This request carries phoneType in addition to the usual commandType, version and
				// platform fields.
				obj.put("phoneType", CommonURL.phoneType);

				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_YOUHUI + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The progress dialog is skipped when the activity is already
							// finishing, since it would have no live window to attach to.
							if (!FavorableActivity.this.isFinishing()) {
								DialogHelper.showProgressDialog(
										FavorableActivity.this, "加载信息中");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("OrderEvalutionActivity>>>>>>>."
									+ result);
							if (result != null && result.length() > 0) {
								JSONObject data;
								try {
									data = new JSONObject(result);
									// Unlike the requests in CarXinXi, code and message are not
									// checked; any reply that has a data array is parsed.
									JSONArray mess = data
											.getJSONArray("data");
									for (int i = 0; i < mess.length(); i++) {
										JSONObject jsonData = mess
												.getJSONObject(i);
										YouHui youhui = new YouHui();
										youhui.setRedirectMark(jsonData
												.getInt("redirectMark"));
										// Every field is read with getString or getInt, so an
										// offer missing any of them throws and stops the loop.
										youhui.setMark(jsonData
												.getString("mark"));
										youhui.setUrl(jsonData
												.getString("url"));
										youhui.setSortNumber(jsonData
												.getInt("sortNumber"));
										youhui.setRedirectUrl(jsonData
												.getString("redirectUrl"));

										hongBaos.add(youhui);

									}
									adapter.notifyDataSetChanged();

								} catch (JSONException e) {
									e.printStackTrace();
									// If parsing fails partway through, the adapter is still
									// notified, so the offers added before the error are shown.
									adapter.notifyDataSetChanged();
								}

								// The progress dialog is hidden on every completion path: parsed,
								// empty result, or request failure.
								DialogHelper.hideProgressDialog();

							} else {
								ToastHelper.showToast(FavorableActivity.this, "失败");
								DialogHelper.hideProgressDialog();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(FavorableActivity.this, "失败");
							DialogHelper.hideProgressDialog();

						}
					});
		} else {
			ToastHelper.showToast(FavorableActivity.this, "请连接网络");

		}
	}

	private void initUtils() {
		bitmapUtils = new BitmapUtils(FavorableActivity.this);
		// This drawable is shown in each image view while its offer image loads.
		bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqing); // 显示默认图片
		DisplayMetrics dm = new DisplayMetrics();
	}

}
