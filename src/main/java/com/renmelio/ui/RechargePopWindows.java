/*
 * Shows a full-screen popup with three payment channels for an existing order and starts the one
 * the user picks. The constructor inflates and animates the layout, shows it over the parent view
 * at once, and routes every option row to onClick. Each channel builds the same JSON request
 * (command type, version, order number, user id, mark, platform). The request is encrypted with
 * DesUtil, appended to that channel's URL and POSTed with xUtils. The response's "data" array then
 * drives the Alipay helper, the UnionPay plugin or a WeChat PayReq. Order, mark, activity and the
 * WeChat API object are stored at construction and read later from the async callbacks.
 */
package com.renmelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.bean.OrderPay;
import com.renmelio.common.CommonURL;
import com.renmelio.pay.YinLianZhiFuActivity;
import com.renmelio.pay.ZhifubaoPay;
import com.renmelio.utils.AlertDialogHelper;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup is its own click listener, so one switch in onClick handles every option row.
 */
public class RechargePopWindows extends PopupWindow implements View.OnClickListener {
	
	private RelativeLayout btnzhiFuBao;
	private RelativeLayout btnzyinLian;
	private RelativeLayout btnweiXin;
	private TextView btnwait;
	private LinearLayout llBanlance;
	private OrderPay pay;
	private Context context;
	private Activity activity;
	/**
	 * Passed through unchanged as the "mark" field of every payment request.
	 */
	private String mark;
	private OrderInfo order;
	/**
	 * Reassigned for each element of an Alipay response, so it holds the helper of the last
	 * payment started.
	 */
	private ZhifubaoPay zhifu;
	/**
	 * Created once with a fixed app id, then registered again with the server-returned appid
	 * before each WeChat request.
	 */
	private IWXAPI api;
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Creating the popup also displays it, because showAtLocation runs inside the constructor;
	 * parent only supplies the window the popup is attached to.
	 */
	public RechargePopWindows(Activity activity,Context mContext,
			View parent,OrderInfo order,String mark) {
		super(mContext);
		this.order = order;
		this.context = mContext;
		this.activity = activity;
		this.mark = mark;
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		View view = View
				.inflate(mContext, R.layout.wash_car_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background is what lets setOutsideTouchable dismiss the popup when the user
		// taps outside it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		
		btnzhiFuBao = (RelativeLayout) view.findViewById(R.id.pay_zhifubao);
		btnzyinLian = (RelativeLayout) view.findViewById(R.id.pay_yinlian);
		btnweiXin = (RelativeLayout) view.findViewById(R.id.pay_weixin);
		btnweiXin.setVisibility(View.VISIBLE);
		btnzyinLian.setVisibility(View.VISIBLE);
		btnwait = (TextView) view.findViewById(R.id.pay_wait);
		btnwait.setOnClickListener(this);
		btnzhiFuBao.setOnClickListener(this);
		btnzyinLian.setOnClickListener(this);
		btnweiXin.setOnClickListener(this);
		llBanlance = (LinearLayout) view.findViewById(R.id.ll_pay_balance);
		// The balance option is hidden, leaving the three external channels and the wait option.
		llBanlance.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		// Each payment branch dismisses the popup right after starting its request; the callbacks
		// only use activity, context and fields set in the constructor, not the popup's views.
		switch (v.getId()) {
		case R.id.pay_zhifubao:
		   alipay();
		   dismiss();
			break;
		case R.id.pay_yinlian:
			upmppay();
			dismiss();
			break;
		case R.id.pay_weixin:
			wechatPay();
			dismiss();
			break;
		// The wait option sends no request and closes both the popup and the hosting activity.
		case R.id.pay_wait:
			dismiss();
			activity.finish();
			break;
		}
	}
	
	/**
	 *  阿里支付
	 */
	private void alipay(){
		if(NetWorkUtil.isNetworkAvailable(context)){
			JSONObject obj = new JSONObject();
			String json;
			String rjson = "";
			try {
				// All three channels send these same six fields; only the endpoint URL differs.
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("mark", mark);
				obj.put("platform", CommonURL.PLATFORM);
				json = obj.toString();
				// The ciphertext travels in the URL, so '+' is percent-encoded to keep it from
				// being read as a space. If building or encrypting throws, the exception is only
				// printed and rjson keeps its empty default.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		    HttpUtils httpUtils = new HttpUtils();
		    // POST with no body; every parameter is in the query string appended to the URL.
		    httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_RECHARGE_ALIPAYMENTRECHARGE+rjson, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if(result != null && result.length() > 0){
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray mess = obj.getJSONArray("data");							
							// Each element builds its own OrderPay and starts its own ZhifubaoPay,
							// so a two-element array starts two payments one after the other.
							for(int i = 0; i < mess.length(); i++) {
								JSONObject jsonData = mess.getJSONObject(i);
								//解析并加载数据
								OrderPay order = new OrderPay();
								order.setOrderNumber(jsonData.getString("orderNumber"));//订单编号
								// getInt truncates a fractional price before it becomes a string;
								// for example 1500 becomes "1500" and 12.9 becomes "12".
								order.setPrice(jsonData.getInt("price")+"");//订单金额
								order.setProduct(jsonData.getString("subject")); //商品名称 (标题)
								order.setProductInfo(jsonData.getString("body"));//商品描述
							    order.setUrl(jsonData.getString("notifyURL"));
							    zhifu = new ZhifubaoPay(activity,context,order,MainActivity.isSetPassword);
							    zhifu.pay();
							}
						} catch (JSONException e) {
							DialogHelper.hideProgressDialog();
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure, hides the shared progress dialog and shows a
					// request-failed toast.
					DialogHelper.hideProgressDialog();
					ToastHelper.showToast(context, "请求失败");
				}
		    });
		}else{
			ToastHelper.showToast(context, "请连接网络");
		}
	}
	/**
	 * 银联支付
	 */
	private void upmppay(){
		// Created before the network check and declared final so the anonymous callback can use
		// it.
		final YinLianZhiFuActivity yinlian = new YinLianZhiFuActivity(MainActivity.isSetPassword);
		if(NetWorkUtil.isNetworkAvailable(activity)){
			JSONObject obj = new JSONObject();
			String json;
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("mark", mark);
				obj.put("platform", CommonURL.PLATFORM);
				json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		    HttpUtils httpUtils = new HttpUtils();
		    httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_RECHARGE_UPMPPAYMENTRECHARGE+rjson, new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if(result != null && result.length() > 0){
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray mess = obj.getJSONArray("data");							
							for(int i = 0; i < mess.length(); i++) {
								JSONObject jsonData = mess.getJSONObject(i);
								// The tn of each data element goes to the UnionPay plugin together
								// with the literal mode argument "00".
								String tn = jsonData.getString("tn");
								//解析并加载数据
								yinlian.doStartUnionPayPlugin(activity, tn, "00");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastHelper.showToast(activity, "失败");
				}
		    });
		}else{
			ToastHelper.showToast(activity, "请连接网络");
		}
	}
	/**
	 * 微信支付
	 */
	private void wechatPay(){
		if(NetWorkUtil.isNetworkAvailable(activity)){
			JSONObject obj = new JSONObject();
			String json;
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("mark", mark);
				obj.put("platform", CommonURL.PLATFORM);
				json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		    HttpUtils httpUtils = new HttpUtils();
		    httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_RECHARGE_TENPAYMENTRECHARGE+rjson, new RequestCallBack<String>(){
		    	// As a field initializer of the anonymous callback, this shows the progress dialog
		    	// when the callback is built, before send runs. Both onSuccess and onFailure
		    	// dismiss it.
		    	ProgressDialog dialog = ProgressDialog.show(context, "提示", "请稍后", false);
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					System.out.println("aaaa"+result);
					if(result != null && result.length() > 0){
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							String message = jsonObject.getString("message");
							// Only code "0" together with the exact success message goes on; any
							// other response ends after the dialog is dismissed.
							if(code.equals("0") && message.equals("操作成功")){
								JSONArray jsonArray = jsonObject.getJSONArray("data");	
								for(int i = 0; i < jsonArray.length(); i++){									
									//解析并加载数据
									JSONObject obj = jsonArray.getJSONObject(i);
									PayReq req = new PayReq();

									// Every PayReq field, sign included, is copied verbatim from
									// the server, so the client computes no signature itself.
									req.appId = obj.getString("appid");
									req.partnerId = obj.getString("partnerid");
									req.prepayId = obj.getString("prepayid");
									System.out.println("prepayid"+req.prepayId);
									req.nonceStr = obj.getString("noncestr");
									req.timeStamp = obj.getString("timestamp");
									req.packageValue = obj.getString("package");
									System.out.println("packageValue"+req.packageValue);

									req.sign = obj.getString("sign");
									// Registering with the appid from the server keeps it matching
									// req.appId.
									api.registerApp(obj.getString("appid"));
									api.sendReq(req);
									// After the request is sent, a user who has set a payment
									// password leaves the activity; anyone else gets the
									// AlertDialogHelper dialog.
									if(MainActivity.isSetPassword){
				    					activity.finish();
				    				}else{
				    					AlertDialogHelper.showAlerDialog(context);
				    				}
								}								
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
					// Empty results and parse errors also reach this line, so a completed request
					// always closes the dialog.
					dialog.dismiss();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dialog.dismiss();
					ToastHelper.showToast(activity, "失败");
				}
		    });
		}else{
			ToastHelper.showToast(activity, "请连接网络");
		}
	}
}
