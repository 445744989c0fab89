/*
 * Shows and edits the signed-in user's nickname and sex, and offers log-out. On creation it loads
 * the user record for BaseApplication.userId from the server and fills the views through showDate.
 * The two sex rows and their checkboxes keep exactly one box checked and record the choice in the
 * static sex field. Save sends the nickname and that sex value back, and closes the screen on
 * success. Both requests build a JSON body, pass it through DesUtil.encryptMode, replace '+' with
 * "%2B" and append the result to the endpoint URL; each reply counts as success only when code is
 * "0" and message equals "操作成功".
 */
package com.renmelio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.my.UserInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.BitmapHelper;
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

public class UpdatePersonalDataActivity extends BaseActivity
		implements View.OnClickListener {
	private LinearLayout llMan, llWoman;
	private CheckBox cbMan, cbWoman;
	private TextView tvSave, tvPhone;
	private ImageView ivBack;
	private EditText etUserName;
	private Button btnLogout;
	/**
	 * Editor for the "users" preferences file; both are opened only in logOut.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	/**
	 * Current sex choice, 0 for the Man box and 1 for Woman. Being static, it keeps its value
	 * across instances and starts at 0, and saveData sends whatever it holds.
	 */
	public static int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepersonaldata);
		// Views must be bound before initData starts, since its response callback writes into
		// them.
		initUI();
		initData();
	}

	

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);

		tvSave = ((TextView) findViewById(R.id.tv_data_save));
		tvSave.setOnClickListener(this);

		llMan = ((LinearLayout) findViewById(R.id.ll_data_cb1));
		llMan.setOnClickListener(this);
		llWoman = ((LinearLayout) findViewById(R.id.ll_data_cb2));
		llWoman.setOnClickListener(this);

		cbMan = ((CheckBox) findViewById(R.id.cb_data_man));
		cbMan.setOnClickListener(this);
		cbWoman = ((CheckBox) findViewById(R.id.cb_data_woman));
		cbWoman.setOnClickListener(this);

		tvPhone = (TextView) findViewById(R.id.tv_data_phone);

		etUserName = ((EditText) findViewById(R.id.et_data_username));
		// Tapping the nickname field makes the cursor visible again after showDate hid it; long
		// press is disabled on this field.
		etUserName.setOnClickListener(this);
		etUserName.setLongClickable(false);

		btnLogout = (Button) findViewById(R.id.btn_data_logout);
		btnLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_data_save:
			saveData();
			break;
		case R.id.et_data_username:
			etUserName.setCursorVisible(true);
			break;
		// Each sex row and its checkbox share one handler, so tapping an already checked box
		// leaves it checked instead of clearing it.
		case R.id.ll_data_cb1:
			choiseMan();
			break;
		case R.id.cb_data_man:
			choiseMan();
			break;
		case R.id.ll_data_cb2:
			choiseWoman();
			break;
		case R.id.cb_data_woman:
			choiseWoman();
			break;
		case R.id.btn_data_logout:
			logOut();
			break;
		case R.id.iv_data_back:
			finish();
			break;
		}
	}

	/**
	 * Removes userId and mobile from the "users" preferences with a synchronous commit, opens
	 * MainActivity, empties the matching BaseApplication fields and closes this screen.
	 */
	private void logOut() {
		sp = getSharedPreferences("users", MODE_PRIVATE);
		ed = sp.edit();
		ed.remove("userId");
		ed.remove("mobile");
		ed.commit();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		BaseApplication.mobile = "";
		BaseApplication.userId = "";
		finish();
	}

	/**
	 * Makes Man the only checked box and records 0; choiseWoman is its mirror and records 1.
	 */
	private void choiseMan() {
		cbMan.setChecked(true);
		cbWoman.setChecked(false);
		sex = 0;
	}

	private void choiseWoman() {
		cbMan.setChecked(false);
		cbWoman.setChecked(true);
		sex = 1;
	}

	/**
	 * Fetches the record for BaseApplication.userId. With no network it only shows a toast, and
	 * the views keep their layout defaults.
	 */
	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				// The '+' is escaped as "%2B" because the encoded text travels in the URL, where a
				// bare '+' can be read as a space. If building or encoding throws, rjson stays
				// empty and the request still goes out to the bare endpoint URL.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MY_GETUSERINFOBYID + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The dialog is skipped when the activity is already finishing.
							if (!isFinishing()) {
								DialogHelper.showProgressDialog(UpdatePersonalDataActivity.this,
										"加载中，请稍候!");
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if(null!=result&&result.length()>0){
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									//校验是否加载成功
									if(code.equals("0") && message.equals("操作成功")){
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										// An empty data array only closes the dialog, with no
										// toast and no change to the views.
										if(jsonArray.length()>0 && jsonArray != null){
											UserInfo userInfo = new UserInfo();
											// Only the first element is read. A missing key makes
											// getString or getInt throw JSONException, which ends
											// in the failure toast.
											JSONObject obj = jsonArray.getJSONObject(0);
											userInfo.setCreateTime(obj.getString("createTime"));
											userInfo.setId(obj.getString("id"));
											userInfo.setLastLoginTime(obj.getString("lastLoginTime"));
											userInfo.setPhone(obj.getString("phone"));
											userInfo.setPlatform(obj.getString("platform"));
											userInfo.setSex(obj.getInt("sex"));
											userInfo.setUserImageUrl(obj.getString("userImageUrl"));
											userInfo.setUserName(obj.getString("userName"));
											userInfo.setVersion(obj.getString("version"));
											showDate(userInfo);
											DialogHelper.hideProgressDialog();
										}else{
											DialogHelper.hideProgressDialog();
										}
									}else{
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(UpdatePersonalDataActivity.this, "加载失败，请重试！");
									}
								} catch (JSONException e) {
									DialogHelper.hideProgressDialog();
									ToastHelper.showToast(UpdatePersonalDataActivity.this, "加载失败，请重试！");
									e.printStackTrace();
								}

							}else{
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(UpdatePersonalDataActivity.this, "加载失败，请重试！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							DialogHelper.hideProgressDialog();
							ToastHelper.showToast(UpdatePersonalDataActivity.this, "加载失败，请重试！");
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
		}

	}

	/**
	 * Fills the nickname, the sex boxes and the masked phone from a loaded record. An empty
	 * nickname shows a hint instead; a non-empty one is shown with the cursor hidden until the
	 * field is tapped.
	 */
	private void showDate(UserInfo userInfo) {

		if (!userInfo.getUserName().equals("")) {
			etUserName.setText(userInfo.getUserName());
			etUserName.setCursorVisible(false);
		}else{
			etUserName.setHint("添加昵称");
		}
		// A sex value other than 0 or 1 shows Man checked and sets the static sex to match.
		if (!String.valueOf(userInfo.getSex()).equals("0") && !String.valueOf(userInfo.getSex()).equals("1")) {
			cbMan.setChecked(true);
			cbWoman.setChecked(false);
			sex=0;
		}else{
			if(String.valueOf(userInfo.getSex()).equals("0")){
				cbMan.setChecked(true);
				cbWoman.setChecked(false);
				sex=0;
			}else if(String.valueOf(userInfo.getSex()).equals("1")){
				cbWoman.setChecked(true);
				cbMan.setChecked(false);
				sex=1;
			}

		}
		// Example: "12345678901" becomes "123****8901", keeping the first three characters and
		// everything from index 7 on.
		String phone = userInfo.getPhone();
		// mask the digits at positions 3..6
		tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
	}

	/**
	 * Sends the typed nickname and the current sex value as an update. An empty nickname stops
	 * with a toast before the network check or any request.
	 */
	private void saveData() {
		String userName = etUserName.getText().toString();
		if(TextUtils.isEmpty(userName)){
			ToastHelper.showToast(this, "请输入昵称！");
		}else{
			if (NetWorkUtil.isNetworkAvailable(this)) {
				JSONObject obj = new JSONObject();
				String rjson = "";
				try {
					obj.put("commandType", CommonURL.COMMANDTYPE);
					obj.put("version", String.valueOf(BaseApplication.currentVersion));
					obj.put("platform", CommonURL.PLATFORM);
					obj.put("userId", BaseApplication.userId);
					// sex comes from the static field, set either by the checkboxes or by
					// showDate.
					obj.put("sex", sex);
					obj.put("userName",userName);
					String json = obj.toString();
					rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						CommonURL.URL_MY_UPDATEUSERINFOBYID + rjson,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								DialogHelper.showProgressDialog(UpdatePersonalDataActivity.this,
										"保存中，请稍候!");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if(null != result && result.length()>0){
									try {
										JSONObject jsonObject = new JSONObject(result);
										String code = jsonObject.getString("code");
										String message = jsonObject.getString("message");
										// On success the screen closes and a toast confirms. Any
										// other code or message keeps the screen open for another
										// try.
										if(code.equals("0")&& message.equals("操作成功")){
											
											// A non-empty USERPICPATH is cleared here; either way
											// the success toast and finish() follow.
											if(BitmapHelper.USERPICPATH.length()>0){
												BitmapHelper.USERPICPATH = "";
												DialogHelper.hideProgressDialog();
												finish();
												ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存成功");
											}else{
												DialogHelper.hideProgressDialog();
												finish();
												ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存成功");
												DialogHelper.hideProgressDialog();
											}
										}else{
											DialogHelper.hideProgressDialog();
											ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存失败，请重试！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存失败，请重试！");
									}

								}else{
									DialogHelper.hideProgressDialog();
									ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存失败，请重试！");
								}
							}

							// Transport errors get the same failure toast as a bad reply.
							@Override
							public void onFailure(HttpException error, String msg) {
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(UpdatePersonalDataActivity.this, "保存失败，请重试！");
							}
						});
			} else {
				ToastHelper.showToast(this, "请连接网络");
			}
		 
		}
		
	}

}
