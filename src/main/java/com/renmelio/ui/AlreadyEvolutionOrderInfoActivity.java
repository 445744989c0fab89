/*
 * Shows the details of an order that has already been rated. onCreate reads the "orderId" extra,
 * wires the back button and starts a POST whose JSON payload (command type, app version, orderId,
 * platform) is encrypted and appended to the order-info URL. Each entry in the response's data
 * array is parsed into an OrderInfo, and initUI fills the text fields, the star rating and a share
 * button from it. The view fields are looked up only after data arrives. httphandler and pd are
 * shared with the lifecycle methods: onStop and onDestroy cancel the request, and onRestart
 * reloads if the dialog was still showing.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.SetTextColor;
import com.renmelio.utils.StringTokerPaser;
import com.renmelio.utils.ToastHelper;
import com.renmelio.widget.SharePopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//已经评价过的订单信息界面
public class AlreadyEvolutionOrderInfoActivity extends BaseActivity {
	/**
	 * Handle of the latest request, kept so onStop and onDestroy can cancel it; each getOrderInfo
	 * call replaces it.
	 */
	private HttpHandler httphandler;
	/**
	 * Created in the request's onStart; onRestart treats a dialog that is still showing as a sign
	 * that the load was cut off.
	 */
	private ProgressDialog pd;
	private TextView orderState;
	private TextView orderBookTime;
	private TextView orderAddress;
	private TextView plateNumber;
	private TextView priceLitte;
	private TextView createTime;
	private TextView orderNumber;
	private TextView orderCount;
	private TextView priceBig;
	private ImageButton back;
	private Button cancel;
	private RatingBar ratingBar;
	/**
	 * Taken from the launching intent and reused for reloads and for the share popup.
	 */
	private String orderId;
	private SharePopupWindow share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_information_already_evolution);

		orderId = this.getIntent().getStringExtra("orderId");

		back = (ImageButton) findViewById(R.id.back_img);

		// initUI is not called here, so the detail views keep their layout defaults until
		// onSuccess fills them, or for good if the load fails.
		getOrderInfo(orderId);

		// 头部点击事件
		initEvent();
	}

	/**
	 * Looks up each view and fills it from one parsed order. It runs once per entry in the
	 * response, so with several entries the last one is what stays on screen.
	 */
	private void initUI(OrderInfo order) {
		orderState = (TextView) findViewById(R.id.order_action_con);
		SetTextColor.setTextColor(orderState, order.getOrderState());

		orderBookTime = (TextView) findViewById(R.id.order_con_time);
		orderBookTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser
				.paserStartTime(order.getStartTime()), StringTokerPaser
				.paserEndTime(order.getEndTime())));

		orderAddress = (TextView) findViewById(R.id.order_con_address);
		orderAddress.setText(order.getLoctionTitle());

		plateNumber = (TextView) findViewById(R.id.order_con_carinfo);
		// Brand and model are joined with no separator and the plate goes in brackets: brand "A",
		// model "B" and plate "X1" give "AB(X1)".
		plateNumber.setText(new StringBuilder().append(order.getBrand())
				.append(order.getModel()).append("(")
				.append(order.getPlateNumber()).append(")").toString());

		priceBig = (TextView) findViewById(R.id.order_price_content);
		// The price is rounded to two decimals in the default locale, so 12.5 becomes "¥ 12.50"
		// here and "12.50元" below.
		priceBig.setText("¥ " + String.format("%.2f", order.getPrice()));

		priceLitte = (TextView) findViewById(R.id.order_price_con);
		priceLitte.setText(new StringBuilder().append(String.format("%.2f", order.getPrice())).append("元").toString());

		createTime = (TextView) findViewById(R.id.order_time_con);
		createTime.setText(order.getCreateTime());

		orderNumber = (TextView) findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());

		orderCount = (TextView) findViewById(R.id.order_number_con);
		// The count is always shown as 1, not read from the order.
		orderCount.setText("1");

		// On this screen the cancel button is reused as a share button.
		cancel = (Button) findViewById(R.id.order_info_btn_cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setText("分享");

		ratingBar = (RatingBar) findViewById(R.id.ratingBar_large);
		ratingBar.setRating(order.getScore());

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap builds a new popup tied to this order's id and shows it anchored to the
				// bottom centre of the window.
				share = new SharePopupWindow(
						AlreadyEvolutionOrderInfoActivity.this, orderId);

				share.showAtLocation(cancel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

	}

	/**
	 * 头部点击事件
	 */
	private void initEvent() {

		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The activity finishes on the press itself, not on release. Returning false
				// leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.icon_back_h);
					finish();
				} else {
					back.setBackgroundResource(R.drawable.icon_back);
				}
				return false;
			}
		});
	}

	/**
	 * 订单信息
	 */
	private void getOrderInfo(String orderId) {
		if (NetWorkUtil.isNetworkAvailable(AlreadyEvolutionOrderInfoActivity.this)) {
			JSONObject obj = new JSONObject();
			// If building or encrypting the payload throws, rjson stays empty and the request
			// still goes to the bare URL.
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// DES加密
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httphandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_INFO + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// 执行之前，进行ProgressDialog的显示
							pd = ProgressDialog.show(AlreadyEvolutionOrderInfoActivity.this, null,
									"数据加载中...");
							// The back key can close the dialog but a touch outside cannot.
							// Closing it does not cancel the request.
							pd.setCanceledOnTouchOutside(false);
							pd.setCancelable(true);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("AlreadyEvolutionOrderInfoActivity>>>>>>>." + result);
							if (result != null && result.length() > 0) {
								JSONArray mess;
								try {
									JSONObject dataJson = new JSONObject(result);
									mess = dataJson.getJSONArray("data");
									for (int i = 0; i < mess.length(); i++) {
										JSONObject jsonData = mess.getJSONObject(i);
										// 设置数据源
										OrderInfo order = new OrderInfo();
										// Every key is read with a throwing getter, so one missing
										// or mistyped field aborts the whole parse and leaves the
										// screen unfilled.
										order.setAddressId(jsonData.getString("address"));
										order.setCreateTime(jsonData.getString("orderTime"));
										order.setOrderNum(jsonData.getString("orderNumber"));
										order.setStartTime(jsonData.getString("startTime"));
										order.setScore(jsonData.getInt("score"));
										order.setOrderState(jsonData.getInt("orderState"));
										order.setEndTime(jsonData.getString("endTime"));
										order.setIfClean(jsonData.getBoolean("ifClean"));
										order.setOrderId(jsonData.getString("orderId"));
										order.setPrice(jsonData.getDouble("price"));
										order.setPlateNumber(jsonData.getString("plateNumber"));
										order.setUserId(jsonData.getString("userId"));
										order.setBrand(jsonData.getString("brand"));
										order.setModel(jsonData.getString("model"));
										order.setLoctionTitle(jsonData.getString("locationTitle"));

										// The shared application field ends up holding the orderId
										// of the last entry parsed.
										BaseApplication.OLDERNUMBER = jsonData.getString("orderId");
										
										System.out.println("BaseApplication.OLDERNUMBERBaseApplication.OLDERNUMBER" + BaseApplication.OLDERNUMBER);
										System.out.println("AlreadyEvolutionOrderInfoActivity>>>>>>>." + order.getScore());
										
										initUI(order);
									}
									// The dialog is dismissed only after all entries are applied.
									// An empty data array dismisses it without touching the UI.
									pd.dismiss();
								} catch (JSONException e) {
									pd.dismiss();
									e.printStackTrace();
								}
							} else {
								pd.dismiss();
								// An empty body gets the same message as a network failure.
								ToastHelper.showToast(AlreadyEvolutionOrderInfoActivity.this, "请求失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							ToastHelper.showToast(AlreadyEvolutionOrderInfoActivity.this, "请求失败");
						}
					});
		} else {
			// 如果没有网络，提示用户网络不可用
			ToastHelper.showToast(AlreadyEvolutionOrderInfoActivity.this, "请连接网络");
		}
	}

	// 取消网络请求
	@Override
	protected void onStop() {
		super.onStop();
		if (httphandler != null) {
			// A load still running when the user leaves never reaches onSuccess; onRestart then
			// starts it again.
			httphandler.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop取消了未完成的加载：关掉进度框，重新加载
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			getOrderInfo(orderId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httphandler != null) {
			httphandler.cancel();
		}
	}

	/**
	 * 点击手机返回功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// finish has already been called, yet the key still goes to the superclass, which by
		// default also handles back.
		return super.onKeyDown(keyCode, event);
	}
}
