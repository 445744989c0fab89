/*
 * Lets the user change their pay password by entering the old one and the new one twice.
 * savePassword checks all three fields locally first. It then builds a JSON body with user and
 * platform fields, DES-encrypts it, appends it to the update URL and posts it. The reply's "code"
 * decides whether the screen closes or stays open with an error toast. The forget link leaves for
 * VerifyActivity instead.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	
	private EditText etOld;
	private EditText etNew;
	private EditText etRepeat;
	
	private Button btnSave;
	
	private TextView tvForget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		
		initUI();
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		
		btnSave = (Button) findViewById(R.id.btn_setpassword_save);
		btnSave.setOnClickListener(this);
		
		etOld = (EditText) findViewById(R.id.et_update_oldpassword);
		// Long click is disabled on all three fields, which blocks the copy and paste menu for
		// them.
		etOld.setLongClickable(false);
		etNew = (EditText) findViewById(R.id.et_update_newpassword);
		etNew.setLongClickable(false);
		etRepeat = (EditText) findViewById(R.id.et_update_surepassword);
		etRepeat.setLongClickable(false);
		
		tvForget = (TextView) findViewById(R.id.tv_updatepassword_forget);
		tvForget.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_data_back:
			finish();
			break;
		case R.id.btn_setpassword_save:
			savePassword();
			break;
		case R.id.tv_updatepassword_forget://忘记密码
			// finish() removes this screen, so backing out of verification does not return here.
			startActivity(new Intent(this, VerifyActivity.class));
			finish();
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void savePassword(){
		String oldPassword = etOld.getText().toString();
		String newPassword = etNew.getText().toString();
		String repeat = etRepeat.getText().toString();
		
		// Each field only needs at least six characters. Longer input passes, and the characters
		// themselves are not checked here.
		if(TextUtils.isEmpty(oldPassword) || oldPassword.length()<6){
			ToastHelper.showToast(UpdatePasswordActivity.this, "请输入旧密码");
		}else if(TextUtils.isEmpty(newPassword) || newPassword.length()<6){
			ToastHelper.showToast(UpdatePasswordActivity.this, "请设置新的六位数字密码");
		}else if(TextUtils.isEmpty(repeat) || repeat.length()<6){
			ToastHelper.showToast(UpdatePasswordActivity.this, "请重复密码");
		}else{
			// The match check runs only after all three fields pass their length checks.
			if(!newPassword.equals(repeat)){
				ToastHelper.showToast(UpdatePasswordActivity.this, "请设置相同密码");
			}else{
				if (NetWorkUtil.isNetworkAvailable(UpdatePasswordActivity.this)) {

					JSONObject obj = new JSONObject();
					String json = "";
					String rjson = "";
					try {
						obj.put("commandType", CommonURL.COMMANDTYPE);
						obj.put("version", String.valueOf(BaseApplication.currentVersion));
						obj.put("userId", BaseApplication.getApplication().userId);
						obj.put("platform", CommonURL.PLATFORM);
						
						// The old and new values are sent as the pay-password fields of the
						// request.
						obj.put("oldPayPassword", oldPassword);
						obj.put("newPayPassword", newPassword);
						
						json = obj.toString();
						// The encrypted body is placed in the URL, so '+' is escaped as %2B to
						// keep it from being read as a space.
						rjson = DesUtil.encryptMode(json).replace("+", "%2B");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					final HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							CommonURL.URL_MY_UPDATEPAYPASSWORDBYUSERIDANDOLDPASSWORD + rjson,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
									DialogHelper
											.showProgressDialog(UpdatePasswordActivity.this, 
													"保存中，请稍候!");
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									if (result != null && result.length() > 0) {
										try {
											JSONObject jsonObj = new JSONObject(
													result);
											String code = jsonObj
													.getString("code");
											// "0" means success and closes the screen. "13"
											// reports a wrong old password and keeps the screen
											// open for another try. Any other code shows a generic
											// failure.
											if (code.equals("0")) {
												DialogHelper.hideProgressDialog();
												ToastHelper.showToast(
														UpdatePasswordActivity.this,
														"修改成功");
												finish();
											}else if("13".equals(code)){
												DialogHelper.hideProgressDialog();
												ToastHelper.showToast(
														UpdatePasswordActivity.this,
														"旧密码错误,请输入正确密码");
											}else {
												DialogHelper.hideProgressDialog();
												ToastHelper.showToast(
														UpdatePasswordActivity.this,
														"修改失败，请重试！");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											DialogHelper.hideProgressDialog();
											ToastHelper.showToast(UpdatePasswordActivity.this, "修改失败，请重试！");
										}
									} else {
										// An empty or missing body is treated as a failure, and
										// the dialog is always hidden.
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(UpdatePasswordActivity.this, "修改失败，请重试！");
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									DialogHelper.hideProgressDialog();
									ToastHelper
											.showToast(UpdatePasswordActivity.this, "修改失败，请重试！");
								}
							});
				} else {
					ToastHelper.showToast(UpdatePasswordActivity.this, "请连接网络");
				}
			}
		}
	
	}

}
