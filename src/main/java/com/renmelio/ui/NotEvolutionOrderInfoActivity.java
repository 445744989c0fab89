/*
 * Shows one order that has been received but not yet evaluated, and lets the user tap through to
 * rate it. onCreate reads orderId and calls getOrderInfo. getOrderInfo encrypts a JSON request
 * with DesUtil, appends it to the order URL and POSTs it with xUtils. The callback turns each
 * element of the "data" array into an OrderInfo, then initUI fills the views and initEvent
 * attaches the tap that opens OrderEvalutionActivity. The progress dialog pd is shown when the
 * request starts and dismissed on the success, empty, parse-error and failure paths. onStop and
 * onDestroy cancel the pending request, and onRestart sends it again if the dialog was left up.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

/**订单已经领取但未评价
 **/
public class NotEvolutionOrderInfoActivity extends BaseActivity{
	/**
	 * These views are looked up only in initUI, after the order has loaded, so they are null until
	 * then.
	 */
	private TextView orderState,orderBookTime,orderAddress,plateNumber,priceBig,priceLitte,createTime,orderNumber,orderCount;
	private ImageButton back;
	private Button cancel;
	/**
	 * The handle is kept so onStop and onDestroy can cancel the request.
	 */
	private HttpHandler httphandler;
	private ProgressDialog pd;
	private RelativeLayout rl;
	/**
	 * orderId is kept so onRestart can resend the same request.
	 */
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_information_not_evolution);
		orderId = this.getIntent().getStringExtra("orderId");
		getOrderInfo(orderId);
		back = (ImageButton) findViewById(R.id.back_img);
		// The screen closes on ACTION_DOWN, so the press itself leaves without waiting for
		// release. Returning false leaves the event unconsumed.
		back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.icon_back_h);
					NotEvolutionOrderInfoActivity.this.finish();

				} else {
					back.setBackgroundResource(R.drawable.icon_back);
				}
				return false;
			}
		});
	}
	
	private void initUI(final OrderInfo order){
		orderState = (TextView)this.findViewById(R.id.order_action_con);
		SetTextColor.setTextColor(orderState, order.getOrderState());
		orderBookTime = (TextView)this.findViewById(R.id.order_con_time);
		orderBookTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser.paserStartTime(order.getStartTime()), StringTokerPaser.paserEndTime(order.getEndTime())));
		orderAddress = (TextView)this.findViewById(R.id.order_con_address);
		orderAddress.setText(order.getLoctionTitle());
		plateNumber=(TextView)this.findViewById(R.id.order_con_carinfo);
		// Brand and model are joined with no separator, so brand "A", model "B" and plate "C1"
		// give "AB(C1)".
		plateNumber.setText(order.getBrand()+order.getModel()+"("+order.getPlateNumber()+")");
		priceBig=(TextView)this.findViewById(R.id.order_price_content);
		// Two decimals, so a price of 25.5 shows as "¥ 25.50".
		priceBig.setText("¥ "+String.format("%.2f", order.getPrice()));
		priceLitte=(TextView)this.findViewById(R.id.order_price_con);
		// The same price appears with a 元 suffix, so 25.5 shows as "25.50元".
		priceLitte.setText(String.format("%.2f", order.getPrice())+"元");
		createTime=(TextView)this.findViewById(R.id.order_time_con);
		createTime.setText(order.getCreateTime());
		orderNumber=(TextView)this.findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());
		orderCount=(TextView)this.findViewById(R.id.order_number_con);
		// The count is fixed at "1" and does not come from the response.
		orderCount.setText("1");
		cancel=(Button)findViewById(R.id.order_info_btn_cancel);
		// INVISIBLE hides the cancel button but keeps its space in the layout.
		cancel.setVisibility(View.INVISIBLE);
		rl = (RelativeLayout)this.findViewById(R.id.not_evalution_order_rl);
	}
	
	
	/**
	 * rl is assigned only in initUI, so this must run after initUI, as onSuccess does.
	 */
	private void initEvent(final OrderInfo order){
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(order);
			}

		});
	}
	
	private void click(OrderInfo order){
		Intent intent = new Intent(this,OrderEvalutionActivity.class);
		intent.putExtra("userId", order.getUserId());
		intent.putExtra("orderId", order.getOrderId());
		this.startActivity(intent);
		// The details screen closes once the evaluation screen opens.
		this.finish();
	}
	
	private void getOrderInfo(String orderId){
		if(NetWorkUtil.isNetworkAvailable(this)){
			JSONObject obj = new JSONObject();
			// If building or encrypting the request throws, rjson stays empty and the request
			// still goes to the bare URL.
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// The ciphertext is appended to the URL, where a literal + can be read as a space,
				// so it is escaped as %2B.
				rjson =  DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			 httphandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_INFO+rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							pd = ProgressDialog.show(NotEvolutionOrderInfoActivity.this, null, "数据加载中。。。");
							pd.setCanceledOnTouchOutside(false);
							// The dialog can be dismissed with back but not by touching outside
							// it.
							pd.setCancelable(true);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("NotEvolutionOrderInfoActivity>>>>>>>."+result);
							try {
								if (result != null && result.length() > 0) {
									JSONObject jsonObject = new JSONObject(result);
									// getJSONArray throws if "data" is missing; the catch below
									// then closes the dialog without a toast.
									JSONArray mess = jsonObject.getJSONArray("data");
									// Each element overwrites the same views and the click target,
									// so with several orders the last one shows. An empty array
									// leaves the views unfilled and the row without a click
									// handler.
									for (int i = 0; i < mess.length(); i++) {
										JSONObject jsonData = mess.getJSONObject(i);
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
										initUI(order);
										initEvent(order);
									}
									// The dialog is dismissed only after all elements are
									// processed.
									pd.dismiss();

								} else {
									pd.dismiss();
									ToastHelper.showToast(NotEvolutionOrderInfoActivity.this,"请求失败");
								}
							} catch (JSONException e) {
								pd.dismiss();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							ToastHelper.showToast(NotEvolutionOrderInfoActivity.this,"请求失败");
						}
					});

		}else{
			 ToastHelper.showToast(this, "请连接网络");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A request still running when the screen leaves view is cancelled, and its callbacks no
		// longer touch the views.
		if(httphandler!=null){
			httphandler.cancel();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A load that onStop cancelled left its dialog up: it is closed and the load sent again.
		if(pd!=null&&pd.isShowing()){
			pd.dismiss();
			getOrderInfo(orderId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling again here covers a destroy that skips the onStop path or a request sent
		// after it.
		if(httphandler!=null){
			httphandler.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
