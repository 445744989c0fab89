/*
 * Sets the user's payment password after checking the two entered copies on the device, then sends
 * it to the server. savePassword checks that both fields hold at least six characters and match.
 * It then builds a JSON request with userId and payPassword, encrypts it with DesUtil and appends
 * it to the update URL. A progress dialog opens when the request starts and is hidden on every
 * reply path. Only a reply whose code is "0" sets MainActivity.isSetPassword and closes the
 * screen.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * 设置支付密码界面
 */
public class SetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btnSave;
	private ImageView ivBack;
	private EditText etSet; // 设置的密码
	private EditText etRepeat; // 重复的密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		initUI();
	}

	/**
	 * 功能描述：初始化UI
	 */
	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.btn_setpassword_save);
		btnSave.setOnClickListener(this);

		etSet = (EditText) findViewById(R.id.et_setpassword_set);
		// With long clicks off on both password fields, the copy and paste menu cannot open on
		// them.
		etSet.setLongClickable(false);
		etRepeat = (EditText) findViewById(R.id.et_setpassword_repeat);
		etRepeat.setLongClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setpassword_save:// 保存
			savePassword();

			break;
		case R.id.iv_data_back:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 功能描述：保存设置的密码
	 */
	private void savePassword() {

		String set = etSet.getText().toString();
		String repeat = etRepeat.getText().toString();
		// Checks run in a fixed order: the first field needs at least six characters, then the
		// repeat field does, then the two must be equal, then the network must be up. Each failure
		// shows its own toast and stops, so "12345" typed in both fields fails at the first check.
		if (!TextUtils.isEmpty(set) && set.length() >= 6) {
			if (!TextUtils.isEmpty(repeat) && repeat.length() >= 6) {
				if (!set.equals(repeat)) {
					ToastHelper.showToast(SetPasswordActivity.this, "请设置相同密码");
				} else {
					/**
					 * 判断网络是否连接
					 */
					if (NetWorkUtil.isNetworkAvailable(this)) {
						JSONObject obj = new JSONObject();
						String rjson = "";
						try {
							obj.put("commandType", CommonURL.COMMANDTYPE);
							obj.put("version", String
									.valueOf(BaseApplication.currentVersion));
							// userId is read from the application object at send time.
							obj.put("userId", BaseApplication.getApplication().userId);
							obj.put("platform", CommonURL.PLATFORM);
							obj.put("payPassword", set);

							String json = obj.toString();
							// Swapping '+' for %2B keeps the encrypted text intact once it is
							// appended to the URL, where a bare '+' would be read as a space.
							rjson = DesUtil.encryptMode(json).replace("+",
									"%2B");
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(
								HttpRequest.HttpMethod.POST,
								CommonURL.URL_MY_UPDATEPAYPASSWORDBYUSERID
										+ rjson, new RequestCallBack<String>() {

									@Override
									public void onStart() {
										 // The dialog opened here must be closed on every outcome
										 // below, or it stays over the screen.
										 DialogHelper.showProgressDialog(
												 SetPasswordActivity.this, "保存中，请稍候!");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										if (result != null
												&& result.length() > 0) {
											try {
												JSONObject jsonObject = new JSONObject(
														result);
												String code = jsonObject
														.getString("code");
												// Only code "0" counts as success. Any other code,
												// an empty body or unparsable JSON all end in the
												// same retry toast with the screen left open.
												if (code.equals("0")) {
													DialogHelper
															.hideProgressDialog();
													// The static flag is set before finish, so it is
													// already true by the time this screen closes.
													MainActivity.isSetPassword = true;// 成功设置了密码
													finish();
													ToastHelper
															.showToast(
																	SetPasswordActivity.this,
																	"设置密码成功");
												} else {
													DialogHelper
															.hideProgressDialog();
													ToastHelper
															.showToast(
																	SetPasswordActivity.this,
																	"保存失败，请重试！");
												}
											} catch (JSONException e) {
												e.printStackTrace();
												DialogHelper.hideProgressDialog();
												ToastHelper.showToast(SetPasswordActivity.this,
														"保存失败，请重试！");
											}
										} else {
											DialogHelper.hideProgressDialog();
											ToastHelper.showToast(SetPasswordActivity.this,
													"保存失败，请重试！");
										}
									}

									@Override
									public void onFailure(
											HttpException error, String msg) {
										// A network failure also hides the dialog and keeps the
										// screen open with both entries in place, so the user can
										// retry.
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(SetPasswordActivity.this,
												"保存失败，请重试！");
									}
								});
					} else {
						ToastHelper.showToast(SetPasswordActivity.this, "请连接网络");
					}
				}
			} else {
				ToastHelper.showToast(SetPasswordActivity.this, "请重复六位数字密码");
			}

		} else {
			ToastHelper.showToast(SetPasswordActivity.this, "请输入六位数字密码");
		}

	}

}
