/*
 * Shows the user's profile page: nickname, masked phone number, balance and red-envelope count,
 * and opens other screens on tap. initUI binds the views first, then two independent requests run:
 * initData fetches user info for showDate, and getBanlance fetches balance and count. Both build
 * the same encrypted JSON payload and update views from their asynchronous callbacks. They run
 * from onCreateView and again from onStart, so returning to this screen refreshes the data. The
 * balance string is cached in a static field and forwarded to the balance screen on tap.
 */
package com.renmelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.my.UserInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MoreActivity;
import com.renmelio.ui.MyAddressActivity;
import com.renmelio.ui.MyBalanceActivity;
import com.renmelio.ui.MyCarActivity;
import com.renmelio.ui.MyRedBagActivity;
import com.renmelio.ui.SetPasswordActivity;
import com.renmelio.ui.UpdatePasswordActivity;
import com.renmelio.ui.UpdatePersonalDataActivity;
import com.renmelio.utils.DesUtil;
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
 * 我的
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tvAddress, tvCar, tvmore, tvRedbag, tvPassword,
			tvMyBanlance;
	private LinearLayout llBanlance, llRedbag;
	private RelativeLayout rlMy;
	private TextView tvUsername, tvUsernum;
	/**
	 * Static, so it is shared by every instance and outlives the fragment; it is empty until a
	 * balance response succeeds, then holds the last balance received.
	 */
	private static String banlance="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my, container, false);
		// Must come first, because initData, getBanlance and showDate write to the view fields it
		// fills.
		initUI();
		initData();
		getBanlance();

		return view;

	}

	@Override
	public void onStart() {
		super.onStart();
		// On first display onStart follows onCreateView, so each request is sent twice then; later
		// calls refresh the page after returning from another screen.
		initData();
		getBanlance();
	}

	/* UI */
	private void initUI() {
		tvAddress = (TextView) view.findViewById(R.id.tv_my_address);// 我的地址
		tvAddress.setOnClickListener(this);
		tvCar = (TextView) view.findViewById(R.id.tv_my_car);// 我的车
		tvCar.setOnClickListener(this);
		llRedbag = (LinearLayout) view.findViewById(R.id.ll_my_redbag);// 我的红包
		llRedbag.setOnClickListener(this);
		tvmore = (TextView) view.findViewById(R.id.tv_my_more);// 更多
		tvmore.setOnClickListener(this);
		rlMy = (RelativeLayout) view.findViewById(R.id.rl_my);
		rlMy.setOnClickListener(this);
		tvUsername = (TextView) view.findViewById(R.id.tv_my_username);
		tvUsernum = (TextView) view.findViewById(R.id.tv_my_usernum);
		llBanlance = (LinearLayout) view.findViewById(R.id.ll_my_banlance);
		llBanlance.setOnClickListener(this);
		tvPassword = (TextView) view.findViewById(R.id.tv_my_password);
		tvPassword.setOnClickListener(this);
		tvMyBanlance = (TextView) view.findViewById(R.id.tv_my_banlance);
		tvRedbag = (TextView) view.findViewById(R.id.tv_my_redbagnum);
	}

	/* 初始化数据 */
	private void initData() {
		// With no network nothing is sent and no message is shown; views keep their previous
		// values.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				// The ciphertext goes into the URL, so '+' is percent-encoded to survive query
				// decoding; if building or encrypting throws, rjson stays empty and the request
				// still goes to the base URL.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MY_GETUSERINFOBYID + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);

									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");

									// Success needs code "0" and the exact success message;
									// anything else shows the retry toast.
									if (code.equals("0")
											&& message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										if (jsonArray.length() > 0
												&& jsonArray != null) {
											// Only the first entry of data is used, and each read
											// field must be present or JSONException leads to the
											// catch and its toast.
											JSONObject obj = jsonArray
													.getJSONObject(0);
											UserInfo userInfo = new UserInfo();
											userInfo.setCreateTime(obj
													.getString("createTime"));
											userInfo.setId(obj
													.getString("id"));
											userInfo.setLastLoginTime(obj
													.getString("lastLoginTime"));
											userInfo.setPhone(obj
													.getString("phone"));
											userInfo.setPlatform(obj
													.getString("platform"));
											// sex is read as an int, so a non-numeric value also
											// ends in the catch below.
											userInfo.setSex(obj.getInt("sex"));
											userInfo.setUserImageUrl(obj
													.getString("userImageUrl"));
											userInfo.setUserName(obj
													.getString("userName"));
											userInfo.setVersion(obj
													.getString("version"));

											showDate(userInfo);
										}
									} else {
										ToastHelper
												.showToast(getActivity(), "加载失败，请重试！");
									}

								} catch (JSONException e) {
									ToastHelper.showToast(getActivity(),
											"加载失败，请重试！");
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(getActivity(), "加载失败，请重试！");
						}
					});
		}
	}

	/**
	 * Fills the header from a parsed user record; called only from the initData callback.
	 */
	private void showDate(UserInfo userInfo) {
		// getUserName must not be null; an empty name leaves the text unset and shows a hint
		// instead.
		if (!userInfo.getUserName().equals("")) {
			tvUsername.setText(userInfo.getUserName());
		} else {
			tvUsername.setHint("亲，您还没有昵称呢");
		}
		// The phone must have at least seven characters or substring throws; for example
		// "12345678901" becomes "123" + "****" + "8901" = "123****8901".
		String phone = userInfo.getPhone();
		// 隐藏手机号第4到7位
		tvUsernum.setText(phone.substring(0, 3) + "****" + phone.substring(7));
	}

	/**
	 * Dispatches on the clicked view's id; each branch opens one screen, and ids without a case do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_my_address:
			intent = new Intent(getActivity(), MyAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_my_car:
			intent = new Intent(getActivity(), MyCarActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_my_redbag:
			intent = new Intent(getActivity(), MyRedBagActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_my_more:
			intent = new Intent(getActivity(), MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_my:
			intent = new Intent(getActivity(), UpdatePersonalDataActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_my_password:
			// A static flag held by MainActivity decides whether the user is sent to change an
			// existing password or to set a first one.
			if (MainActivity.isSetPassword) {
				intent = new Intent(getActivity(), UpdatePasswordActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), SetPasswordActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.ll_my_banlance:
			intent = new Intent(getActivity(), MyBalanceActivity.class);
			// Passes the cached balance string, which is still empty if no balance response has
			// succeeded yet.
			intent.putExtra("banlance",banlance);
			startActivity(intent);
		}
	}

	/** 获取余额和红包数量 */
	private void getBanlance() {
		// Same payload and encryption as initData, sent to a different endpoint; offline, nothing
		// happens.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);

				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MY_GETUSERBALANCEANDREDENVELOPEBYUSERID
							+ rjson, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);

									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");

									if (code.equals("0")
											&& message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										if (jsonArray.length() > 0
												&& jsonArray != null) {
											// Only the first entry of data is read; the unit
											// suffixes are added here, so the cached value below
											// stays a bare number string.
											JSONObject obj = jsonArray
													.getJSONObject(0);
											
											tvMyBanlance.setText(obj
													.getString("balance") + "元");
											tvRedbag.setText(obj
													.getString("redEnvelopeCount") + "个");
											// Cached for the balance click handler, which forwards
											// it to the next screen.
											banlance = obj.getString("balance");
											

										}
									} else {
										ToastHelper
												.showToast(getActivity(), "加载失败，请重试！");
									}

								} catch (JSONException e) {
									// A malformed body, or a missing balance or redEnvelopeCount
									// field, ends up here.
									ToastHelper.showToast(getActivity(),
											"加载失败，请重试！");
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network or HTTP failure shows the same retry toast as a rejected
							// response.
							ToastHelper.showToast(getActivity(), "加载失败，请重试！");
						}
					});
		}
	}

}
