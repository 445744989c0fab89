/*
 * Logs a user in with a phone number and an SMS verification code. initUI looks up the views,
 * opens the "users" preferences and wires the get-code link, a 60-second countdown, back, and a
 * terms link. Tapping get-code with an 11-character number calls getCode and starts the countdown.
 * The login button gets its listener only when that request returns, through initEvent, so it does
 * nothing before then. login checks that both fields are filled, then calls checkCode; on code "0"
 * this stores the phone and id in BaseApplication and in the preferences, opens MainActivity and
 * finishes.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
	private ImageView ivBack;
	private Button btnLogin;
	private EditText etPhone;
	private EditText etCode;
	private TextView tvXieyi;
	private TextView getCode;
	/**
	 * The "users" preferences and their editor; checkCode writes the mobile and userId keys
	 * through ed.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	/**
	 * Assigned later in initUI but before any click can happen, so it is always set by the time
	 * the get-code listener runs.
	 */
	private CountDownTimer mCountDownTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUI();
		
	}

	private void initUI() {
		ivBack=(ImageView)findViewById(R.id.iv_data_back);
		btnLogin=(Button) findViewById(R.id.btn_login_login);
		etPhone=(EditText)findViewById(R.id.et_login_phone);
		etPhone.setLongClickable(false);
		etCode=(EditText) findViewById(R.id.et_login_code);
		etCode.setLongClickable(false);
		getCode=(TextView) findViewById(R.id.tv_login_getcode);

		sp=getSharedPreferences("users", MODE_PRIVATE);
		ed=sp.edit();

		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { 
				// Only the length is checked here; the content is not checked.
				if (etPhone.getText().toString().length()==11) {
					System.out.println(etPhone.getText().toString());
					getCode(etPhone.getText().toString());
					// The countdown starts at once, whether or not the code request goes on to
					// succeed.
					mCountDownTimer.start();
				} else {
					Toast.makeText(getApplicationContext(),"请输入正确手机号码！",Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 获取验证码后 60 秒倒计时，期间不可重复点击
		mCountDownTimer = new CountDownTimer(60000, 1000) {     
			// Ticks every 1000 ms over 60000 ms and shows the whole seconds left, e.g. 42700 ms
			// left shows 42秒; each tick disables the link again.
			@Override       
			public void onTick(long millisUntilFinished) {          
				getCode.setClickable(false);
				getCode.setText(millisUntilFinished/1000 + "秒");   
				getCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_icon_02));
			}        
			@Override        
			public void onFinish() {           
				// At the end the link can be tapped again and reads 重新发送, so a new code can be
				// requested.
				getCode.setClickable(true);
				getCode.setText("重新发送");      
				getCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_icon_01));
			}
		};

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvXieyi=(TextView)this.findViewById(R.id.tv_fuwu);
		tvXieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,FuWuTiaoKuanActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Called from getCode's success callback; each successful code request replaces the login
	 * button's click listener.
	 */
	private void initEvent(final String code){
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				login(code);
			}
		});
	}

	/**
	 * The phone field is checked first, then the code field; checkCode receives the typed values
	 * of both.
	 */
	private void login(String code){
		if(etPhone.getText().toString().length()>0){
			if(etCode.getText().toString().length()>0){
				checkCode(etPhone.getText().toString(), etCode.getText().toString());
			}else{
				ToastHelper.showToast(LoginActivity.this, "请输入验证码");
			}
		}else{
			ToastHelper.showToast(LoginActivity.this, "请输入手机号码");
		}

	}

	private void getCode(String phone) {
		if (NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				obj.put("mobile", phone);

				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			HttpUtils httpUtils =new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_LOGIN_GET_CODE+rjson, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					if(result!=null&&result.length()>0){
						try {
							JSONObject resultJson1=new JSONObject(result);
							JSONObject  json1=resultJson1.getJSONObject("data");
								// The code comes from data.IdentifyingCode; if the data object or
								// the key is missing, the parse throws and the login button stays
								// without a listener.
								String identifyingCode=json1.getString("IdentifyingCode");
								initEvent(identifyingCode);
									}catch (JSONException e) {
						e.printStackTrace();
					}
					}
			}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only a toast is shown; the countdown already started keeps
					// running.
					ToastHelper.showToast(LoginActivity.this, "请求失败");
				}
			});
		}else{
			ToastHelper.showToast(LoginActivity.this, "请连接网络");
		}
	}

	private void checkCode(String phone,String code) {
		if (NetWorkUtil.isNetworkAvailable(LoginActivity.this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				obj.put("mobile", phone);
				obj.put("deviceId", "3");
				obj.put("IdentifyingCode", code);
				System.out.println("version>>>>>>>>>>>"+String.valueOf(BaseApplication.currentVersion));
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils =new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_LOGIN_CHECK_CODE+rjson, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// The progress dialog is not shown if the page is already closing.
					if(!LoginActivity.this.isFinishing()){
						DialogHelper.showProgressDialog(LoginActivity.this, "正在登录");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					System.out.println(result);

					if(result!=null&&result.length()>0){
						try {
							JSONObject resultJson=new JSONObject(result);
							String message=resultJson.getString("code");
							// Only code "0" counts as success. Any other code hides the dialog and
							// asks for a new verification code.
							if(message.equals("0")){
								JSONArray jsonArray=resultJson.getJSONArray("data");
								// Every element is written in turn and committed each time, so if
								// several users come back, the last one's phone and id remain.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jsonUser=jsonArray.getJSONObject(i);
									BaseApplication.mobile =jsonUser.getString("phone");
									BaseApplication.userId=jsonUser.getString("id");
									ed.putString("mobile", jsonUser.getString("phone"));
									ed.putString("userId", jsonUser.getString("id"));
									ed.commit();

								}
								// MainActivity opens even when data is empty; in that case the
								// stored user values are left unchanged.
								Intent intent=new Intent(LoginActivity.this,MainActivity.class);
								startActivity(intent);
								DialogHelper.hideProgressDialog();
								finish();
								
							}else{
								DialogHelper.hideProgressDialog();
								Toast.makeText(getApplicationContext(),"验证失败！请重新获取验证码！",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A parse failure hides the dialog without a toast, so the user stays
							// on the page with no message.
							e.printStackTrace();
							DialogHelper.hideProgressDialog();
						}
					}else{
						// An empty or null body is treated as a failed request.
						DialogHelper.hideProgressDialog();
						ToastHelper.showToast(LoginActivity.this, "请求失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastHelper.showToast(LoginActivity.this, "请求失败");
					DialogHelper.hideProgressDialog();
				}
			});
		}else{
			// Without a network connection nothing is sent.
			ToastHelper.showToast(LoginActivity.this, "请连接网络");
		}
	}

}
