/*
 * Shows the signed-in user's cars in a swipeable list that is loaded from the server and can be
 * deleted row by row. initData and deleteData each build a JSON command, encrypt it with DesUtil,
 * append it to a fixed URL and POST it through xUtils. Their callbacks fill or trim the shared
 * list behind the adapter and switch between the list layout, an empty-state picture and a
 * no-network layout. The load request's handle is kept so onRestart and onDestroy can cancel it.
 * onRestart clears the list before loading again, so a return to this screen shows fresh data.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyCarAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.mycar.CarInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ShowAndHide;
import com.renmelio.utils.ToastHelper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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

public class MyCarActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used only in ShowAndHide.showNoWebPic, together with rlPic and llData, when no network is
	 * available.
	 */
	private RelativeLayout rlNoweb;
	private RelativeLayout rlPic;
	private LinearLayout llData;
	private ImageView ivBack;
	private TextView tvAdd;
	private SwipeMenuListView lvMyCar;
	/**
	 * Shared by the adapter, the load and delete callbacks and onItemClick; list-view positions
	 * index straight into it, so each change must be followed by adapter.notifyDataSetChanged().
	 */
	private List<CarInfo> list = new ArrayList<CarInfo>();
	private MyCarAdapter adapter;
	/**
	 * Handle of the latest load request only; delete requests are not stored, so onRestart and
	 * onDestroy cannot cancel them.
	 */
	private HttpHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);

		initUI();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Cancel a load still in flight first, otherwise its reply could append rows after the
		// list is cleared here and each car would show twice.
		if (handler != null) {
			handler.cancel();
		}
		list.clear();
		adapter.notifyDataSetChanged();
		// Show the list layout again in case the previous load left the empty-state picture
		// visible.
		ShowAndHide.showLayoutHidePic(rlPic, llData);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.cancel();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		rlNoweb = (RelativeLayout) findViewById(R.id.rl_noweb);

		rlPic = (RelativeLayout) findViewById(R.id.rl_mycar_pic);
		llData = (LinearLayout) findViewById(R.id.ll_mycar_data);

		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);

		tvAdd = (TextView) findViewById(R.id.tv_mycar_add);
		tvAdd.setOnClickListener(this);

		// The adapter wraps this same list object, so later changes to list need only
		// notifyDataSetChanged, never a new adapter.
		lvMyCar = (SwipeMenuListView) findViewById(R.id.lv_mycar);
		adapter = new MyCarAdapter(list, this);
		lvMyCar.setAdapter(adapter);
		lvMyCar.setOnItemClickListener(this);
		// Every row gets exactly one red delete item 70 dp wide, so menu index 0 always means
		// delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
						37)));
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.icon_litter);
				menu.addMenuItem(deleteItem);
			}
		};
		lvMyCar.setMenuCreator(creator);
		lvMyCar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					deleteData(position);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// Scales by screen density: 70 dp at density 2.0 becomes 140 px, and the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mycar_add:
			Intent intent = new Intent(MyCarActivity.this, AddCarActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_data_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取我的车辆信息
	 */
	private void initData() {
		// Without a network nothing is requested and the no-network layout is shown instead.
		if (NetWorkUtil.isNetworkAvailable(MyCarActivity.this)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();

				// The encrypted text travels in the URL, so each '+' becomes %2B, which a URL
				// decoder would otherwise read as a space. If building or encrypting throws, rjson
				// stays empty and the request goes to the base URL alone.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			handler = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYCAR_GETCARINFO + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// No progress dialog is opened for a screen that is already closing.
							if (!isFinishing()) {
								DialogHelper.showProgressDialog(
										MyCarActivity.this, null);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;// 获取到字符串结果
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// 解析json字符串
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Rows are read only when code is "0" and message equals the
									// exact success text; any other pair shows the query-failed
									// toast and leaves the list unchanged.
									if (code.equals("0") && message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										// An empty data array shows the empty-state picture
										// instead of the list.
										if (jsonArray.length() > 0
												&& jsonArray != null) {

											for (int i = 0; i < jsonArray
													.length(); i++) {
												CarInfo carinfo = new CarInfo();
												JSONObject obj = jsonArray
														.getJSONObject(i);
												carinfo.setCarbrandName(obj
														.getString("carbrandName"));
												carinfo.setColor(obj
														.getString("color"));
												// Only createTime uses optString, so a missing key
												// yields an empty string; every other field uses
												// getString, which throws JSONException when the key
												// is absent and sends the whole reply to the catch
												// below.
												carinfo.setCreateTime(obj
														.optString("createTime"));
												carinfo.setId(obj
														.getString("id"));
												carinfo.setCarModelName(obj
														.getString("carModelName"));
												carinfo.setPlateNumber(obj
														.getString("plateNumber"));
												carinfo.setCarImageUrl(obj
														.getString("carImageUrl"));
												// Appends only. Clearing the list is left to
												// onRestart and to a reply that fails to parse.
												list.add(carinfo);
											}

											// The layout switch and adapter refresh come only
											// after every row has been added.
											ShowAndHide.showLayoutHidePic(
													rlPic, llData);
											adapter.notifyDataSetChanged();
											DialogHelper.hideProgressDialog();
										} else {
											DialogHelper.hideProgressDialog();
											ShowAndHide.showPicHideLayout(
													rlPic, llData);
										}

									} else {
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(
												MyCarActivity.this, "查询失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Rows appended before the failing field are dropped, so a
									// partly parsed reply leaves no rows in the list.
									list.clear();
									DialogHelper.hideProgressDialog();
									ToastHelper.showToast(MyCarActivity.this, "查询失败");
								}
							} else {
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(MyCarActivity.this, "查询失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network or HTTP errors only hide the dialog and show a toast; the
							// layouts stay as they were.
							DialogHelper.hideProgressDialog();
							ToastHelper.showToast(MyCarActivity.this, "请求失败");
						}
					});
		} else {
			ShowAndHide.showNoWebPic(rlPic, llData, rlNoweb);
		}
	}

	/**
	 * 删除车辆信息
	 */
	private void deleteData(final int position) {
		if (NetWorkUtil.isNetworkAvailable(MyCarActivity.this)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			// The id is read now, while position still matches the swiped row; the reply is
			// matched by this id.
			final String carId = list.get(position).getId();
			try {
				obj.put("carId", carId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();

				// Same encryption and '+' escaping as in initData.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_DELTE
					+ rjson, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					DialogHelper.showProgressDialog(MyCarActivity.this,
							"正在删除，请稍候");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;// 获取到字符串结果
					if (result != null && result.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// 解析json字符串
							String code = jsonObject.getString("code");
							// The message is read only to require its presence: a reply without it
							// throws and counts as a failed delete, but unlike the load its text
							// is not compared.
							jsonObject.getString("message");
							if (code.equals("0")) {

								// By its id, not its row: onRestart may have reloaded the list meanwhile.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getId().equals(carId)) {
										list.remove(i);
										break;
									}
								}
								adapter.notifyDataSetChanged();
								DialogHelper.hideProgressDialog();

								// Deleting the last car switches to the empty-state picture.
								if (list.size() == 0) {
									ShowAndHide.showPicHideLayout(rlPic, llData);
								}
							} else {
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(MyCarActivity.this, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DialogHelper.hideProgressDialog();
							ToastHelper.showToast(MyCarActivity.this, "删除失败");
						}
					} else {
						DialogHelper.hideProgressDialog();
						ToastHelper.showToast(MyCarActivity.this, "删除失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DialogHelper.hideProgressDialog();
					ToastHelper.showToast(MyCarActivity.this, "请求失败");
				}
			});
		} else {
			ShowAndHide.showNoWebPic(rlPic, llData, rlNoweb);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly, which holds because the adapter is built on this same
		// list; CarInfo goes into the bundle as a Serializable under the key "carinfo".
		CarInfo carinfo = list.get(position);
		Intent intent = new Intent(MyCarActivity.this,
				UpdateCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("carinfo", carinfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
