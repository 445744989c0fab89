/*
 * Shows the details of one unpaid order, whose id comes from the launching intent, and lets the
 * user pay for it or cancel it. onCreate sends an encrypted order-info request. Its callback
 * parses the returned data array into OrderInfo objects and only then calls initUI and initEvent,
 * so the pay and cancel buttons have no listeners until a response has been parsed. Cancelling
 * goes through a confirm dialog that sends a separate cancel request and closes the screen. The
 * lifecycle methods share pd and httphandler to cancel the load on stop and to reload on restart.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialog;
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
 * 待付款的订单信息
 */
public class ToPayOrderInfoActivity extends BaseActivity{

	private ImageButton back;	//返回
	
	private TextView orderState;       //订单状态
	private TextView orderBookTime;    //预约时间
	private TextView orderAddress;     //预约地址
	private TextView plateNumber;      //车牌号
	
	/**
	 * priceBig and priceLitte both show the same order price, formatted two ways (see initUI).
	 */
	private TextView priceBig;		//大的支付价格
	private TextView priceLitte;    //备注里的钱
	private TextView createTime;    //下单时间
	private TextView orderNumber;   //订单编号
	private TextView orderCount;    //预约辆数
	
	private Button payBtn;             //支付按钮
	private Button cancel;             //取消订单
	
	/**
	 * Kept in a field so onRestart can repeat the same order-info request.
	 */
	private String orderId;
	
	/**
	 * Created only in the load request's onStart. It stays null when the network check returns
	 * early, which is why onRestart tests for null.
	 */
	private ProgressDialog pd;
	/**
	 * Holds only the order-info request; the cancel request's handle is not kept.
	 */
	private HttpHandler httphandler;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_to_pay_infomation);
		
		//获取intent传过来的参数 orderId
		
		Intent intent = getIntent();
		
		orderId = intent.getStringExtra("orderId");
		
		
		back = (ImageButton) findViewById(R.id.back_img);
		
		/**
		 * 进行网络请求
		 * 1:获取当前订单的详细信息
		 */
		
		getOrderInfo(orderId);
		
		
		back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The screen closes as soon as the finger goes down, not on release; other actions
				// only reset the icon. Returning false leaves the event to the view's normal
				// handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					back.setBackgroundResource(R.drawable.icon_back_h);
					finish();
				}else{
					back.setBackgroundResource(R.drawable.icon_back);
				}
				return false;
			}
			
		});
		
	}

	//进行初始化页面数据
	private void initUI(final OrderInfo order) {
		
		// Views are looked up here rather than in onCreate because this method runs from the
		// network callback, once per parsed order.
		orderState = (TextView) findViewById(R.id.order_action_con);	
		/**
		 * 修改订单状态值对应的内容的颜色值
		 */
		SetTextColor.setTextColor(orderState, order.getOrderState());
		
		orderBookTime = (TextView) findViewById(R.id.order_con_time);  
		
		//处理预约时间:调用StringTokerPaser这个工具类来进行处理
		orderBookTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser.paserStartTime(order.getStartTime()), StringTokerPaser.paserEndTime(order.getEndTime())));
		
		orderAddress = (TextView) findViewById(R.id.order_con_address);  
		orderAddress.setText(order.getLoctionTitle());
		
		plateNumber = (TextView) findViewById(R.id.order_con_carinfo);     
		// Brand and model are joined with no separator and the plate goes in parentheses, e.g.
		// brand+model+"(plate)".
		plateNumber.setText(order.getBrand()+order.getModel()+"("+order.getPlateNumber()+")");
		
		priceBig = (TextView) findViewById(R.id.order_price_content);
		// Two decimals are always shown: a price of 25.5 gives "¥ 25.50" here and "25.50元" below.
		priceBig.setText("¥ "+String.format("%.2f", order.getPrice()));
		
		priceLitte = (TextView) findViewById(R.id.order_price_con);
		priceLitte.setText( String.format("%.2f", order.getPrice())+"元");
		
		
		createTime = (TextView) findViewById(R.id.order_time_con); 
		createTime.setText(order.getCreateTime());
		
		orderNumber = (TextView) findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());
		
		orderCount = (TextView) findViewById(R.id.order_number_con);
		// The count is fixed at 1; it is not read from the response.
		orderCount.setText("1");

		payBtn = (Button) findViewById(R.id.order_pay_botton);
		cancel = (Button) findViewById(R.id.order_info_btn_cancel);
		cancel.setText("取消订单");
		
	}
	
	
	//进行绑定事件
	private void initEvent(final OrderInfo order) {
		
		//支付按钮的点击事件
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Constructing WashCarPopWindows with this activity, the pay button and the parsed
				// order is all that happens on this screen.
				new WashCarPopWindows(ToPayOrderInfoActivity.this, 
						ToPayOrderInfoActivity.this, payBtn,order); ///启动PopupWindow
			}
		});
		
		//取消订单按钮的点击事件
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel request is keyed by the order number, not by the orderId used to load
				// the page.
				showCancel(order.getOrderNum());
			}
		});
		
		
	}
	
	
	
	//显示是否取消订单
	private void showCancel(final String orderNumber){
		final MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage("确定取消此订单吗？");
		// The positive button is labelled 取消 and only closes the dialog. The negative button,
		// labelled 确定, performs the cancellation.
		alertDialog.setPositiveButton("取消", new View.OnClickListener(){

			@Override
			public void onClick(View v) {
						alertDialog.dismiss();
			}	
		});
		alertDialog.setNegativeButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 网络请求
				updateOrderCancel(orderNumber);
				alertDialog.dismiss();
				// The screen closes right after the request is sent, without waiting for the
				// reply.
				finish();
			}
		});
		
	}
	
	/**
	 * 取消订单
	 * @param orderNumber
	 */
	private void updateOrderCancel(String orderNumber) {
		// 判断是否有网络
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			ToastHelper.showToast(this, "请连接网络");
			return;
		}
		JSONObject obj = new JSONObject();
		String rjson = "";
		try {
			obj.put("commandType", CommonURL.COMMANDTYPE);
			obj.put("version", String.valueOf(BaseApplication.currentVersion));
			obj.put("orderNumber", orderNumber);
			obj.put("platform", CommonURL.PLATFORM);
			String json = obj.toString();
			// The encrypted text is appended to the URL, where a raw '+' would be read as a space,
			// so it is escaped as %2B. If building or encrypting throws, rjson stays empty and the
			// request still goes to the bare URL.
			rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			System.out.println(rjson);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The payload travels in the URL even though the method is POST.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				CommonURL.URL_CANCEL_ORDER+rjson, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(
								"ToPayOrderInfoActivity>>>>>>>." + result);
						if (result != null && result.length() > 0) {
							try {
								JSONObject jsonOBJ = new JSONObject(result);
								String mess = jsonOBJ.getString("message");
								// Uses the application context because by this point the activity
								// has normally already finished.
								Toast.makeText(getApplicationContext(), mess,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastHelper.showToast(ToPayOrderInfoActivity.this,
								"请求失败");
					}
				});
	
		
	}

	/**
	 * 获取待付款订单信息
	 */
	private void getOrderInfo(final String orderId){
		
		if(!NetWorkUtil.isNetworkAvailable(this)){
			ToastHelper.showToast(this, "请连接网络");
			return;
		}
		JSONObject obj = new JSONObject();
		String rjson = "";
		try {
			obj.put("commandType", CommonURL.COMMANDTYPE);
			obj.put("version", String.valueOf(BaseApplication.currentVersion));
			obj.put("orderId", orderId);
			obj.put("platform",CommonURL.PLATFORM);	
			String json = obj.toString();
			rjson = DesUtil.encryptMode(json).replace("+", "%2B");
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
				
		HttpUtils httpUtils = new HttpUtils();
		// The handle is stored so onStop and onDestroy can cancel this load.
		httphandler = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_INFO + rjson,
			new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The dialog appears only once the request has really started. It can be
					// closed with the back key but not by touching outside it.
					pd = ProgressDialog.show(ToPayOrderInfoActivity.this, null, "数据加载中。。。");
					pd.setCanceledOnTouchOutside(false);
					pd.setCancelable(true);
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					System.out.println("zwltopay>>>>>>>." + result);
					if (result != null && result.length() > 0) {
						try {
							JSONObject jsonOBJ = new JSONObject(result);
							JSONArray mess = jsonOBJ.getJSONArray("data");
							// Every element fills the whole UI again and rebinds both buttons, so
							// with several entries the last one wins. An empty array leaves the
							// page blank and the buttons inert.
							for (int i = 0; i < mess.length(); i++) {
								JSONObject jsonData = mess.getJSONObject(i);
								OrderInfo order = new OrderInfo();
								order.setAddressId(jsonData.getString("address"));;
								order.setCreateTime(jsonData.getString("orderTime"));;
								order.setOrderNum(jsonData.getString("orderNumber"));;
								order.setStartTime(jsonData.getString("startTime"));;
								// The typed getters throw JSONException on a missing or mistyped
								// field. Control then jumps to the catch below, which dismisses pd
								// without showing a toast.
								order.setOrderState(jsonData.getInt("orderState"));;
								order.setEndTime(jsonData.getString("endTime"));	;
								order.setIfClean(jsonData.getBoolean("ifClean"));	;
								order.setOrderId(jsonData.getString("orderId"));	;
								order.setPrice(jsonData.getDouble("price"));	;
								order.setPlateNumber(jsonData.getString("plateNumber"));	;
								order.setUserId(jsonData.getString("userId"));		;
								order.setBrand(jsonData.getString("brand"));	;
								order.setModel(jsonData.getString("model"))	;
								order.setLoctionTitle(jsonData.getString("locationTitle"));	;
					            
								System.out.println("ToPay>>>>>>>."+order.getAddressId());
								
								initUI(order);
								initEvent(order);
								
								
							}
							// Dismissed once after the loop rather than once per element.
							pd.dismiss();
						} catch (JSONException e) {
							pd.dismiss();
							e.printStackTrace();
						}
					} else {
						pd.dismiss();
						ToastHelper.showToast(ToPayOrderInfoActivity.this, "请求失败");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					pd.dismiss();
					ToastHelper.showToast(ToPayOrderInfoActivity.this, "请求失败");
				}
			});
		
	}
	
	@Override  
    protected void onStop() {  
            super.onStop();  
            // Stopping the load here can leave pd showing, which onRestart treats as the sign that
            // a reload is needed.
            if (httphandler != null) {  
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
            // Covers the activity finishing while the order is still loading.
            if (httphandler != null) {  
                    httphandler.cancel();  
            }  
    }
}
