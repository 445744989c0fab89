/*
 * Shows the details of one paid order fetched from the server. onCreate reads the order id from
 * the launching Intent and starts getOrderInfo, which posts an encoded request and fills the
 * screen through initUI once the reply is parsed. The progress dialog pd and the request handle
 * httphandler are shared between the network callbacks and the lifecycle methods. onStop and
 * onDestroy cancel the request, and onRestart reloads when the dialog shows that a load never
 * completed.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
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

//已支付订单
public class PaidOrderInfoActivity extends BaseActivity {
	private TextView orderAddress;// 位置
	private TextView orderBookTime;// 洗车时间
	private TextView orderState;// 订单状态
	private TextView orderCount;// 订单数量
	private TextView plateNumber;// 车牌
	private TextView createTime;// 下单时间
	private TextView orderNumber;// 订单编号
	private TextView priceBig;
	private TextView priceLitte;
	private ImageButton back;
	private Button returnMoneyBtn;
	/**
	 * Kept as a field because onRestart sends the same id again when it reloads.
	 */
	private String orderId;
	/**
	 * Created in onStart of the request callback and dismissed on every exit path of onSuccess and
	 * onFailure, so it is still showing only while a load is unfinished.
	 */
	private ProgressDialog pd;
    private HttpHandler httphandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_information_layout);
		orderId=getIntent().getStringExtra("orderId");
		// The back button is found here rather than in initUI because initEvent attaches its
		// listener before any data has arrived.
		back=(ImageButton)this.findViewById(R.id.back_img);
		getOrderInfo(orderId);
		initEvent();
	}

	/**
	 * Looks up every view and fills it from one parsed order; it runs once per element of the
	 * reply's data array.
	 */
	private void initUI(OrderInfo order) {
		orderState = (TextView) findViewById(R.id.order_action_con);
		SetTextColor.setTextColor(orderState, order.getOrderState());// 根据订单状态设置颜色


		orderBookTime = (TextView) findViewById(R.id.order_con_time);
		orderBookTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser.paserStartTime(order.getStartTime()), StringTokerPaser.paserEndTime(order.getEndTime())));

		orderAddress = (TextView) findViewById(R.id.order_con_address);
		orderAddress.setText(order.getLoctionTitle());

		plateNumber = (TextView) findViewById(R.id.order_con_carinfo);
		// Brand and model are joined with no separator and the plate is wrapped in parentheses,
		// e.g. brand "A", model "B", plate "C" gives "AB(C)".
		plateNumber.setText(new StringBuilder().append(order.getBrand()).append(order.getModel()).append("(").append(order.getPlateNumber()).append(")").toString());

		priceBig = (TextView) findViewById(R.id.order_price_content);
		// A price of 25.5 is shown as "¥ 25.50" here and as "25.50元" in the smaller field below.
		priceBig.setText("¥ " + String.format("%.2f", order.getPrice()));
		priceLitte = (TextView) findViewById(R.id.order_price_con);
		priceLitte.setText(new StringBuilder().append(String.format("%.2f", order.getPrice())).append("元").toString());
		createTime = (TextView) findViewById(R.id.order_time_con);

		createTime.setText(order.getCreateTime());
		orderNumber = (TextView) findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());
		orderCount = (TextView) findViewById(R.id.order_number_con);
		// The count is fixed at 1 and is not read from the reply.
		orderCount.setText("1");
		returnMoneyBtn = (Button) findViewById(R.id.order_info_btn_cancel);

		// INVISIBLE rather than GONE, so the button keeps its space in the layout.
		returnMoneyBtn.setVisibility(View.INVISIBLE);

	}

	private void initEvent(){
		back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The activity finishes on the first press-down, so the highlighted icon set just
				// before is seen only briefly.
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.icon_back_h);
					finish();
				}else{
					back.setBackgroundResource(R.drawable.icon_back);
				}
				// Returning false leaves the touch unconsumed, so other handling of the view still
				// sees it.
				return false;
			}
		});
	}
	
	private void getOrderInfo(String orderId)
	{
		// With no network, no request is sent and no dialog is shown, only a toast.
		if(NetWorkUtil.isNetworkAvailable(this)){
			JSONObject obj = new JSONObject();
			String rjson="";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				// '+' is escaped as %2B because the encoded text is appended straight to the URL,
				// where a bare '+' would be read back as a space.
				rjson=DesUtil.encryptMode(json).replace("+","%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}  
			HttpUtils httpUtils=new HttpUtils();
			// If building or encoding the JSON threw, rjson is still empty and the request goes to
			// the bare URL.
			httphandler= httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_INFO+rjson, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					pd=ProgressDialog.show(PaidOrderInfoActivity.this, null, "数据加载中。。。");
					pd.setCanceledOnTouchOutside(false);
					// Cancelling the dialog with the back key only closes it; the request keeps
					// running.
					pd.setCancelable(true);
					super.onStart();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jsonData;
					JSONArray mess;
					String result=responseInfo.result;
					System.out.println("PaidOrderInfoActivity>>>>>>>." + result);
					if(result!=null&&result.length()>0){
						try {
							 mess=new JSONObject(result).getJSONArray("data");
							for( int i=0;i<mess.length();i++){
								jsonData=mess.getJSONObject(i);
								OrderInfo order=new OrderInfo();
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
								// Each element overwrites every view, so with several elements the
								// last one is shown, and an empty array leaves the layout as
								// inflated.
								initUI(order);
							}
							// Also reached for an empty array, so the dialog always closes after a
							// parse that does not throw.
							pd.dismiss();

						} catch (JSONException e) {
							// A missing key or wrong type in any element lands here, leaving the
							// views from earlier elements in place.
							pd.dismiss();
							e.printStackTrace();
						}
					}else{
						pd.dismiss();
						ToastHelper.showToast(PaidOrderInfoActivity.this, "请求失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					pd.dismiss();
					ToastHelper.showToast(PaidOrderInfoActivity.this, "请求失败");
				}
			});
		}else{
			ToastHelper.showToast(this, "请连接网络");
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		if (httphandler!=null){
			// Cancelling here is why onRestart may find the dialog still showing.
			httphandler.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop取消了未完成的加载：关掉进度框，重新加载
		if (pd!=null&&pd.isShowing()){
			// The stale dialog is closed first, since getOrderInfo creates a new one in onStart
			// and would otherwise leave two.
			pd.dismiss();
			getOrderInfo(orderId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httphandler!=null){
			httphandler.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called and the key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
