/*
 * Displays one order's details, fetched from the server by the "orderId" intent extra. onCreate
 * reads the id, wires the back button and calls getOrderInfo. getOrderInfo encrypts a JSON request
 * into the URL and shows a progress dialog in onStart. On success it maps each element of "data"
 * into an OrderInfo and fills the views through initUI. The request handle and dialog fields are
 * shared with the lifecycle methods: onStop cancels a pending load, and onRestart reloads if the
 * dialog was still showing.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class ReturnMoneyOrderInfoActivity extends BaseActivity {
	private String orderId;
	private TextView orderState;
	private TextView orderBookTime;
	private TextView orderAddress;
	private TextView plateNumber;
	private TextView priceBig;
	private TextView priceLitte;
	private TextView createTime;
	private TextView orderNumber;
	private TextView orderCount;
	private Button cancel;
	/**
	 * Handle of the latest request, kept so onStop and onDestroy can cancel it.
	 */
	private HttpHandler httphandler;
	private ImageButton back;
	/**
	 * Created in the request's onStart; if it is still showing on restart, the load was
	 * interrupted.
	 */
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_information_layout);
		orderId = getIntent().getStringExtra("orderId");
		back = (ImageButton) findViewById(R.id.back_img);
		initEvent();
		getOrderInfo(orderId);
	}
	
	/**
	 * Runs once per data element, so when the array has several elements the last one's values
	 * stay on screen.
	 */
	private void initUI(OrderInfo order){
		orderState = (TextView) findViewById(R.id.order_action_con);
		SetTextColor.setTextColor(orderState, order.getOrderState());
		
		orderBookTime = (TextView) findViewById(R.id.order_con_time);
		// The start and end strings are parsed separately, then combined into a single
		// booking-time text.
		orderBookTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser.paserStartTime(order.getStartTime()),StringTokerPaser.paserEndTime(order.getEndTime())));
		
		orderAddress = (TextView) findViewById(R.id.order_con_address);
		orderAddress.setText(order.getLoctionTitle());
		
		plateNumber = (TextView) findViewById(R.id.order_con_carinfo);
		plateNumber.setText(order.getBrand()+order.getModel()+"("+order.getPlateNumber()+")");
		
		priceBig = (TextView) findViewById(R.id.order_price_content);
		// The double price is shown with two decimals; for example 25.5 gives "¥ 25.50" here and
		// "25.50元" below.
		priceBig.setText("¥ "+ String.format("%.2f", order.getPrice()));
		
		priceLitte = (TextView) findViewById(R.id.order_price_con);
		priceLitte.setText(String.format("%.2f", order.getPrice())+"元");
		
		createTime = (TextView) findViewById(R.id.order_time_con);
		createTime.setText(order.getCreateTime());
		
		orderNumber = (TextView) findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());
		
		orderCount = (TextView) findViewById(R.id.order_number_con);
		orderCount.setText("1");
		
		cancel = (Button) findViewById(R.id.order_info_btn_cancel);
		// INVISIBLE rather than GONE, so the hidden cancel button still takes up its layout space.
		cancel.setVisibility(View.INVISIBLE);
	}
	
	private void initEvent() {
		// finish() runs on ACTION_DOWN, so the activity closes as soon as the finger lands;
		// returning false leaves the event to other handlers.
		back.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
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
	 * Same encrypted-URL request pattern as the payment calls, keyed by orderId instead of order
	 * number.
	 */
	private void getOrderInfo(String orderId){
		System.out.println("1111111111111111");
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String json;
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				obj.put("platform", CommonURL.PLATFORM);
				json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			// send returns the handler that is stored for later cancellation.
			httphandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_INFO+rjson,new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The back key can cancel the dialog but outside touches cannot;
							// dismissing it does not cancel the request.
							pd = ProgressDialog.show(ReturnMoneyOrderInfoActivity.this,
									null, "数据加载中...");
							pd.setCanceledOnTouchOutside(false);
							pd.setCancelable(true);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("ReturnMoneyOrderInfoActivity>>>>>>>."+result);
							if(result != null && result.length() > 0){
								try {
									JSONObject obj = new JSONObject(result);
									JSONArray mess = obj.getJSONArray("data");							
									// Each getter throws JSONException on a missing or mistyped
									// field, which jumps to the catch and shows the failure toast.
									for(int i = 0; i < mess.length(); i++) {
										JSONObject jsonData = mess.getJSONObject(i);
										//解析并加载数据
										OrderInfo order = new OrderInfo();
										order.setAddressId(jsonData.getString("address"));
										order.setCreateTime(jsonData.getString("orderTime"));
										order.setOrderNum(jsonData.getString("orderNumber"));
										order.setStartTime(jsonData.getString("startTime"));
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
										System.out.println("ToPay>>>>>>>."+order.getAddressId());
										initUI(order);							
									}
									pd.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
									pd.dismiss();
									ToastHelper.showToast(ReturnMoneyOrderInfoActivity.this, "请求失败");
								}
							}else{
								// An empty or null body is treated like a failed request.
								pd.dismiss();
								ToastHelper.showToast(ReturnMoneyOrderInfoActivity.this, "请求失败");
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							ToastHelper.showToast(ReturnMoneyOrderInfoActivity.this, "请求失败");
						}
					});
		}else{
			ToastHelper.showToast(ReturnMoneyOrderInfoActivity.this, "请连接网络");
		}
	}

	protected void onStop() {
		super.onStop();
		// Cancelling here interrupts a load in progress but leaves the dialog showing, and
		// onRestart relies on that.
		if (httphandler != null) {
			httphandler.cancel();
		}
	}
	
	protected void onRestart() {
		super.onRestart();
		// onStop取消了未完成的加载：关掉进度框，重新加载
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			getOrderInfo(orderId);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Cancels once more in case a request started after onStop.
		if (httphandler != null) {
			httphandler.cancel();
		}
	}
}
