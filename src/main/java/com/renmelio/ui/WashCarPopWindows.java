/*
 * Shows a full-screen bottom popup that lets the user pay one order by Alipay, UnionPay, WeChat or
 * account balance, or put payment off. The constructor displays the window at once and routes
 * every option's click to onClick, which calls one of zhifu, getTn, getWeiXin or YuEZhiFu. Each of
 * these builds the same JSON request (command, app version, order number, platform), encrypts it
 * with DesUtil, appends it to a server URL and posts it asynchronously. The response callback then
 * hands the server's data to the matching payment SDK or, for balance, shows the result. All of
 * them read the order passed to the constructor and use the shared context and activity.
 */
package com.renmelio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.bean.OrderPay;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialogZF;
import com.renmelio.pay.YinLianZhiFuActivity;
import com.renmelio.pay.ZhifubaoPay;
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
 * The popup handles its own option clicks; the host only constructs it, since construction already
 * shows it.
 */
public class WashCarPopWindows extends PopupWindow implements OnClickListener {

	private Context context;
	private RelativeLayout btnzhiFuBao;
	private RelativeLayout btnzyinLian;
	private RelativeLayout btnweiXin;
	private RelativeLayout pay_yue;
	private TextView btnwait;
	/**
	 * Replaced on every Alipay response element, so it holds the ZhifubaoPay of the last started
	 * payment.
	 */
	private ZhifubaoPay zhifu;
	private OrderPay pay;
	private OrderInfo order;
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * WeChat API handle created once in the constructor; getWeiXin registers it with the server's
	 * appid before sending each pay request.
	 */
	private IWXAPI api;
	/**
	 * Host screen, used to start payment plugins and closed after WeChat hand-off or when the user
	 * chooses to wait; context is used for dialogs, toasts and system services.
	 */
	private Activity activity;

	/**
	 * The popup is shown inside the constructor, so parent must already be attached to a window
	 * when this runs.
	 */
	public WashCarPopWindows(final Activity activity,Context mContext,
			View parent,OrderInfo order) {
		super(mContext);
		this.order = order;
		this.context = mContext;
		this.activity = activity;
			
		
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID"); 
		View view = View.inflate(mContext, R.layout.wash_car_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// A non-null background is what lets a PopupWindow react to outside touches and the back
		// key, so setOutsideTouchable works.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The window appears anchored at the bottom of the parent before the option views are
		// looked up; the content view is already set, so the lookups below still find them.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		btnzhiFuBao = (RelativeLayout) view
				.findViewById(R.id.pay_zhifubao);
		btnzyinLian = (RelativeLayout) view
				.findViewById(R.id.pay_yinlian);
		btnweiXin = (RelativeLayout) view
				.findViewById(R.id.pay_weixin);
		pay_yue = (RelativeLayout) view.findViewById(R.id.pay_yue);

		btnweiXin.setVisibility(View.VISIBLE);
		
			btnzyinLian.setVisibility(View.VISIBLE);

		
		btnwait = (TextView) view
				.findViewById(R.id.pay_wait);
		btnwait.setOnClickListener(this);
		btnzhiFuBao.setOnClickListener(this);
		btnzyinLian.setOnClickListener(this);
		btnweiXin.setOnClickListener(this);
		pay_yue.setOnClickListener(this);

	}

	/**
	 * Alipay, UnionPay and WeChat close the popup immediately after starting their request, so
	 * their results arrive after it is gone; balance keeps it open until the server confirms.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pay_yue:
			 // Balance payment needs a pay password, so without one the user is sent to set it and
			 // the popup stays open.
			 if(MainActivity.isSetPassword){
				 YuEZhiFu();
			 }else{
				Intent intent = new Intent(context,SetPasswordActivity.class);
				context.startActivity(intent);
			 }
			
			break;
		case R.id.pay_zhifubao:
			
			zhifu();
			dismiss();

			break;
		case R.id.pay_yinlian:
			
		getTn();
			dismiss();
			break;
		case R.id.pay_weixin:

			System.out.println("1111111111111111111111111111111111111111111111");
			getWeiXin();
			dismiss();
			break;

		case R.id.pay_wait:

			// Waiting closes both the popup and the host activity.
			dismiss();
			activity.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Requests the Alipay order data from the server and starts ZhifubaoPay for each element of
	 * the response's data array; the nothing happens except a toast when no network is available.
	 */
	private void zhifu() {

		if (NetWorkUtil.isNetworkAvailable(context)) {
			
			
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());
				obj.put("platform", CommonURL.PLATFORM);
				
				String json = obj.toString();
				// The encrypted text goes into the URL, where a literal '+' would be read as a
				// space, so it is escaped as %2B; the same step recurs in every request below.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ZHIFUBAOORDER + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// An empty or null body is ignored without any message.
							if (result != null && result.length() > 0) {

								try {
									JSONObject json = new JSONObject(result);

									JSONArray mess = json
											.getJSONArray("data");
									for (int i = 0; i < mess.length(); i++) {
										// 循环订单列表
										JSONObject jsonData = mess
												.getJSONObject(i);
										// This local OrderPay shadows the order field; only the
										// server's values are used from here on.
										OrderPay order = new OrderPay();
										order.setOrderNumber(jsonData
												.getString("orderNumber"));
										// The price is read as an integer and turned into text,
										// e.g. 30 becomes "30".
										order.setPrice(jsonData.getInt("price")+"");
										order.setProduct(jsonData
												.getString("subject"));
										order.setProductInfo(jsonData
												.getString("body"));
										order.setUrl(jsonData
												.getString("notifyURL"));

										zhifu = new ZhifubaoPay(activity,
												context, order);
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
							DialogHelper.hideProgressDialog();
								ToastHelper.showToast(context, "请求失败");
						}
					});
		}
		else {
            ToastHelper.showToast(context, "请连接网络");
        }
	}

	/**
	 * 从银联获取TN
	 */

	private void getTn() {
		// UnionPay flow: fetch a transaction number (tn) from the server and open the payment
		// plugin with it.
		final YinLianZhiFuActivity yinlian = new YinLianZhiFuActivity();
		
		if (NetWorkUtil.isNetworkAvailable(activity)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", "UPPay");
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_YINLIAN + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("YinLian>>>>>>>."+result);
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray mess = jsonObject
											.getJSONArray("data");
									// Each data element yields a tn, and the plugin is started
									// once per element with mode "00".
									for (int i = 0; i < mess.length(); i++) {
										JSONObject jsonData = mess.getJSONObject(i);
										String tn = jsonData.getString("tn");
										// 接口调用成功后才可启动插件
					                    yinlian.doStartUnionPayPlugin(activity,
                              tn,"00");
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
			}  
		else {
	           ToastHelper.showToast(activity, "请连接网络");
	       }

	}

	/**
	 * WeChat flow: the server returns prepared pay parameters, which are copied into a PayReq and
	 * sent to the WeChat app.
	 */
	private void getWeiXin() {
		
		if (NetWorkUtil.isNetworkAvailable(activity)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", "WeiXin");
				  obj.put("version", String.valueOf(BaseApplication.currentVersion));
				  obj.put("orderNumber",order.getOrderNum());
				  obj.put("platform",CommonURL.PLATFORM);
				  String json = obj.toString();
				  rjson = DesUtil.encryptMode(json).replace("+",
				  "%2B");
				System.out.println("aaaaaaaaaa"+rjson);
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_WEIXIN + rjson,
					new RequestCallBack<String>() {

						// The progress dialog is created with the callback object, so it shows
						// before the request is sent and is dismissed in both onSuccess and
						// onFailure.
						ProgressDialog dialog = ProgressDialog.show(context, "提示",
		            			"请稍后",false);
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("aaaa"+result);
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// The pay request is sent only when both the code is "0" and
									// the message matches the exact success text; any other reply
									// just closes the progress dialog.
									if (code.equals("0")&&message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray.getJSONObject(i);
											
											PayReq req = new PayReq();
											
											// Field names follow the server's lowercase JSON keys;
											// all values, including timestamp, are taken as
											// strings.
											req.appId = obj.getString("appid");
											req.partnerId =obj.getString("partnerid"); 
											req.prepayId = obj.getString("prepayid");
											System.out.println("prepayid"+req.prepayId);
											req.nonceStr =obj.getString("noncestr");
											req.timeStamp =obj.getString("timestamp");
											req.packageValue = obj.getString("package"); 
											
											System.out.println("packageValue"+req.packageValue);
											req.sign = obj.getString("sign");
											
											// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
											api.registerApp(obj.getString("appid"));
											api.sendReq(req);
											// The host activity is finished right after handing
											// the request to WeChat, so the payment result is not
											// handled on this screen.
											activity.finish();
										}
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Reached for every non-failure response, including empty bodies and
							// parse errors, so the dialog never stays up.
							dialog.dismiss();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
								ToastHelper.showToast(activity, "失败");
						}
					});

			}  
		else {
	           ToastHelper.showToast(activity, "请连接网络");
	       }

	}
	
	/**
	 * Balance flow: asks for the pay password in a MyAlertDialogZF showing the amount, then posts
	 * it with the user id and order number.
	 */
	private void YuEZhiFu(){

		final MyAlertDialogZF alertDialog =new MyAlertDialogZF(context);
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
		 // Toggles the soft keyboard rather than forcing it, so its state after this depends on
		 // whether it was already showing.
		 imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
		alertDialog.setTitle("您将使用余额支付洗车款");
		// The amount is formatted with two decimals, e.g. a price of 12.5 shows as ¥12.50.
		alertDialog.setMessage("¥"+String.format("%.2f", order.getPrice()));
		System.out.println("order.getPrice()"+order.getPrice());
		// This button only hides the keyboard and closes the password dialog; no request is made.
		alertDialog.setPositiveButton("取消",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(
		                Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(v.getWindowToken(),
                         0);
				alertDialog.dismiss();
				
			}
		});
		alertDialog.setNegativeButton("确认", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The password is read before the keyboard is hidden and is sent inside the
				// encrypted payload, together with userId from BaseApplication.
				String pas = alertDialog.getPWS();
				
                InputMethodManager imm = (InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(v.getWindowToken(),
                           0);
				if (NetWorkUtil.isNetworkAvailable(activity)) {
					
				
					JSONObject obj = new JSONObject();
					String rjson = "";
					try {
						  obj.put("commandType", CommonURL.COMMANDTYPE);
						  obj.put("version", String.valueOf(BaseApplication.currentVersion));
						  obj.put("userId",BaseApplication.getApplication().userId);
						  obj.put("orderNumber",order.getOrderNum());
						  obj.put("platform",CommonURL.PLATFORM);
						  obj.put("payPassWord",pas);
						  
						  
						  System.out.println("orderNumber"+order.getOrderNum());
						  String json = obj.toString();
						  rjson = DesUtil.encryptMode(json).replace("+","%2B");
						  
						System.out.println("aaaaaaaaaa"+rjson);
						
					} catch (JSONException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ZHIFU_YUEZHIFU + rjson,
							new RequestCallBack<String>() {

								// As in getWeiXin, this dialog appears as soon as the callback is
								// created and is closed on every outcome.
								ProgressDialog dialog = ProgressDialog.show(context, "提示",
				            			"请稍后",false);
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									System.out.println("aaaa"+result);
									if (result != null && result.length() > 0) {
										try {
											JSONObject jsonObject = new JSONObject(result);
											String code = jsonObject.getString("code");
											String message = jsonObject.getString("message");
											// Code "0" closes the password dialog and the popup
											// and shows the server's message; "13" keeps the
											// password dialog open so the user can re-enter; "14"
											// closes the password dialog but leaves the popup to
											// pick another method.
											if (code.equals("0")) {
												alertDialog.dismiss();
												Toast.makeText(context, message, Toast.LENGTH_LONG).show();
												dismiss();
											}else if(code.equals("13")){
												Toast.makeText(context, message+"，请重新输入", Toast.LENGTH_LONG).show();
											}else if(code.equals("14")){
												Toast.makeText(context, message+"，付款失败", Toast.LENGTH_LONG).show();
												alertDialog.dismiss();
											}
											
											} catch (JSONException e) {
												e.printStackTrace();
											}
									}
									// Other codes only close the progress dialog, leaving both the
									// password dialog and popup open.
									dialog.dismiss();
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									dialog.dismiss();
										ToastHelper.showToast(activity, "失败");
								}
							});
					}
				else {
			           ToastHelper.showToast(activity, "请连接网络");
			       }
				
			}
		});
	}
}
