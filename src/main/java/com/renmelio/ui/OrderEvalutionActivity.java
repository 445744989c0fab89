/*
 * Lets the user rate and comment on one order, whose id arrives as the "orderId" intent extra, and
 * shows an optional red-highlighted reward hint whose deadline comes from the server. Every
 * request builds a JSON command, encrypts it with DesUtil, and appends it to a CommonURL endpoint
 * in a POST. On start the view is first set up with no hint, then getActivityTime fetches the
 * deadline and re-runs initUI with it. A successful submission (code "0") triggers a second
 * request that marks the order as commented, then closes the screen. Pending requests are
 * cancelled in onStop and onDestroy, and onRestart retries an interrupted deadline load.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.common.CommonURL;
import com.renmelio.common.OrderState;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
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
 * 订单评论Activity
 */

public class OrderEvalutionActivity extends BaseActivity {

	private ImageButton back;

	/**
	 * pd is shown while a comment is being submitted, and pd1 while the activity deadline loads;
	 * each is created in its request's onStart.
	 */
	private ProgressDialog pd,pd1;
	private Button sendBtn;
	private RatingBar ratingBar;
	private EditText content;
	private TextView contentCount;
	private String userId;
	/**
	 * Latest text as reported by onTextChanged; afterTextChanged reads it to count characters.
	 */
	private CharSequence temp;
	private int editStart, editEnd;
	private CheckBox isNoName;
	private TextView textContent;
	/**
	 * Sent as ifAnonymity: 1 when the anonymous checkbox is ticked, otherwise 0.
	 */
	private int ifNoName = 0;
	private String orderId;

	/**
	 * httphandler1 tracks the comment submission and httphandler2 the deadline fetch, so the
	 * lifecycle methods can cancel them.
	 */
	private HttpHandler httphandler1, httphandler2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evalution_layout);
		orderId = getIntent().getStringExtra("orderId");

		back = (ImageButton) findViewById(R.id.evalution_back_img);
		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The screen closes as soon as the button is pressed, not on release; returning
				// false leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.icon_back_h);
					finish();
				} else {
					back.setBackgroundResource(R.drawable.icon_back);
				}
				return false;
			}
		});

		userId = BaseApplication.userId;
		// Must run before initEvent, which attaches listeners to the views bound here; the empty
		// time keeps the hint hidden until the deadline arrives.
		initUI("");
		initEvent();
		getActivityTime();
		
		
	}

	// 初始化控件
	private void initUI(String time) {
		
		sendBtn = (Button) findViewById(R.id.evalution_send_btn);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_large);
		content = (EditText) findViewById(R.id.evalution_content_edit);
		
		content.setLongClickable(false); //禁止长按

		contentCount = (TextView) findViewById(R.id.evalution_content_count);

		isNoName = (CheckBox) findViewById(R.id.is_noname_img);
		textContent = (TextView) findViewById(R.id.evalution_tv_text);
		// An empty time hides the hint entirely, which is the state until getActivityTime
		// succeeds.
		if (time.length() > 0) {
			textContent.setVisibility(View.VISIBLE);
			String str = time +"之前，评论即可获得5元洗车宝红包一张" ;
			// The reward phrase follows a 9-character prefix after the time, so for a time of
			// length n it spans n+9 to n+16, assuming the time itself does not contain the phrase;
			// only that range is colored red.
			int fstart = str.indexOf("5元洗车宝红包");
			int fend = fstart + "5元洗车宝红包".length();

			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			textContent.setText(style);
		} else
			textContent.setVisibility(View.GONE);
		
	}

	private void initEvent() {
		sendBtn.setOnClickListener(new View.OnClickListener() {// 提交

					@Override
					public void onClick(View v) {

						// Text is checked before the rating, so an empty comment reports missing
						// text even when no star is given.
						if (content.getEditableText().length() > 0) {
							if (isNoName.isChecked()) {
								ifNoName = 1;
							} else
								ifNoName = 0;
							// A rating of 0 means no star was chosen; submission needs at least a
							// fractional star.
							if(ratingBar.getRating() > 0 ) {
								send(userId, content.getText().toString(),
										ratingBar.getRating(), orderId, ifNoName);
							} else{
								 Toast.makeText(OrderEvalutionActivity.this, "亲！给颗星星吧...", Toast.LENGTH_SHORT).show();
							}

						} else
							Toast.makeText(getApplicationContext(), "亲！还没有评论哦。。。",
									Toast.LENGTH_SHORT).show();

					}
				});

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {// 评分监听

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {

						ratingBar.setRating(rating);

					}
				});

		// 评论输入框 监听限制字数
		content.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				editStart = content.getSelectionStart();
				editEnd = content.getSelectionEnd();

				// Shows remaining characters out of 90, e.g. 85 typed shows "5"; it goes negative
				// for the moment the limit is exceeded.
				contentCount.setText(90 - temp.length() + "");

				// Over 90 characters, the one character just before the cursor is removed and the
				// cursor is put back at its previous start.
				if (temp.length() > 90) {
					Toast.makeText(OrderEvalutionActivity.this, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}

		});

	}

	/**
	 * 更新订单状态为已评论
	 * 
	 * @param orderId
	 */
	private void updateOrderState(final String orderId) {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();

			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				// The only state change this screen sends; it is issued only after the server
				// accepts the comment.
				obj.put("orderState", OrderState.ORDER_COMMENTED);
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				// json字符串加密
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The handler returned here is not stored, so onStop and onDestroy never cancel this
			// request; send calls finish() right after starting it.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_STATE_UPDATE + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("OrderEvalutionActivity>>>>>>>." + result);
							if(result != null && result.length() > 0){
								try {
									JSONObject obj = new JSONObject(result);
									String mess = obj.getString("message");
									// Uses the application context so the server message can still
									// be shown after this activity has finished.
									Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							ToastHelper.showToast(OrderEvalutionActivity.this,
									"请求失败");

						}
					});
		} else {
			ToastHelper.showToast(OrderEvalutionActivity.this, "请连接网络");
		}
	}

	/**
	 * 评论提交
	 */
	private void send(String userId, String content, float score,
			String orderId, int isNoName) {
		if (NetWorkUtil.isNetworkAvailable(this)) {

			JSONObject obj = new JSONObject();

			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				// 0 or 1 from the checkbox; score is the raw float rating, e.g. 4.5 for four and a
				// half stars.
				obj.put("ifAnonymity", isNoName);
				obj.put("orderId", orderId);
				obj.put("rwInformation", content);
				obj.put("score", score);
				obj.put("userId", userId);
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				// json字符串加密
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			httphandler1 = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ADD_COMMENT_INFO + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

							pd = ProgressDialog.show(
									OrderEvalutionActivity.this, null,
									"正在提交评论。。。");
							pd.setCanceledOnTouchOutside(false);
							// Back dismisses the dialog, but no cancel listener is set, so the
							// request itself keeps running.
							pd.setCancelable(true);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("OrderEvalution>>>>>>>>>" + result);

							try {
								JSONObject orderObj = new JSONObject(result);
								String mess = orderObj.getString("message");
								Toast.makeText(getApplicationContext(), mess,
										Toast.LENGTH_SHORT).show();
								// The dialog closes whatever the code is; a code other than "0"
								// leaves the user on this screen with the server message.
								pd.dismiss();
								// "0" marks success: the order is marked as commented and the
								// screen closes without waiting for that second request.
								if (orderObj.getString("code").equals("0")) {
									updateOrderState(orderId);// 评论提交成功后更新此订单状态为已评论
									finish();
								}

							} catch (JSONException e) {

								// An unparsable reply also closes the dialog, so it never stays on
								// screen after a response.
								pd.dismiss();

								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							ToastHelper.showToast(OrderEvalutionActivity.this,
									"请求失败");

						}
					});
		} else {
			ToastHelper.showToast(OrderEvalutionActivity.this, "请连接网络");
		}
	}
	
	/**
	 * 获取活动截止时间
	 */
	private void getActivityTime(){
		
		if (NetWorkUtil.isNetworkAvailable(this)) {

			JSONObject obj = new JSONObject();
			String rjson = "";
			
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));				
				// This request carries only the common fields; no user or order is needed to read
				// the activity period.
				obj.put("platform", CommonURL.PLATFORM);
			
				String json = obj.toString();
				// json字符串加密
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			// Stored so onStop can cancel it, which onRestart relies on to know the load must be
			// retried.
			httphandler2 = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ACTIVITY_TIME + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							
							pd1 = ProgressDialog.show(
									OrderEvalutionActivity.this, null,
									"数据加载中。。。");
							pd1.setCanceledOnTouchOutside(false);
							pd1.setCancelable(true);						
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							System.out.println("OrderEvalutionActivity>>>>>>>." + result);

							if(result != null && result.length() > 0){
								try {
									JSONObject obj = new JSONObject(result);
									
									JSONArray mess = obj.getJSONArray("data");
									// Each entry re-runs initUI with its end time, so the last
									// entry's deadline is the one shown; an empty array leaves the
									// hint hidden.
									for(int i = 0;i < mess.length();i++){
										JSONObject jsonData = mess.getJSONObject(i);
										jsonData.getString("activityStartTimeString");
										String endTime = jsonData.getString("activityEndTimeString");
										initUI(endTime);
									}									
									// Dismissed after the loop, so a JSON error in any entry falls
									// to the catch, which also dismisses it.
									pd1.dismiss();
									
								} catch (JSONException e) {
									pd1.dismiss();
									
									e.printStackTrace();
								}
							} else {
								// A null or empty body is treated as a failure, unlike in
								// updateOrderState where it is ignored.
								pd1.dismiss();
								ToastHelper.showToast(OrderEvalutionActivity.this,
										"请求失败");
							}
							

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd1.dismiss();
							ToastHelper.showToast(OrderEvalutionActivity.this,
									"请求失败");
							
						}
					});
		}
		else
			ToastHelper.showToast(OrderEvalutionActivity.this, "请连接网络");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests still running when the screen leaves the foreground; the deadline load
		// is restarted in onRestart if its dialog is still up.
		if (httphandler1 != null)
			httphandler1.cancel();
		if (httphandler2 != null)
			httphandler2.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop取消了未完成的加载：关掉进度框，重新加载
		if (pd1 != null && pd1.isShowing()) {
			pd1.dismiss();
			// Starts a new request, whose onStart creates a fresh pd1.
			getActivityTime();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers remain assigned after onStop, so they are cancelled again here when the
		// activity is destroyed.
		if (httphandler1 != null)
			httphandler1.cancel();
		if (httphandler2 != null)
			httphandler2.cancel();
	}
}
