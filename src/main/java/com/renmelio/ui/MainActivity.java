/*
 * Hosts the four main tabs as fragments, which FragmentTabAdapter swaps in one container as the
 * RadioGroup selection changes. This activity is the adapter's extra listener and recolours the
 * tab labels. On creation it can also open a tab chosen by the caller. Separately, it sends an
 * asynchronous request that refreshes the public static isSetPassword flag for the logged-in user.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renmelio.R;
import com.renmelio.adapter.FragmentTabAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.common.CommonURL;
import com.renmelio.fragment.HomeFragment;
import com.renmelio.fragment.MyFragment;
import com.renmelio.fragment.MyOrderCompleteFragment;
import com.renmelio.fragment.MyOrderNowFragment;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 主界面：首页、进行中、已完成、我的 四个tab
 */
public class MainActivity extends BaseActivity implements
		FragmentTabAdapter.OnRgsExtraCheckedChangedListener {
	/** 是否已经设置了支付密码 */
	public static boolean isSetPassword;

	// Fragment 列表数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTabAdapter adapter;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initPayPassword();
	}

	/**
	 * 查询登录的用户是否已经设置了支付密码（没有登录时为否）
	 */
	private void initPayPassword() {
		// The flag is reset first, so a logged-out or offline start never keeps a true from an
		// earlier run. Until the reply arrives, anything that reads the flag sees false.
		isSetPassword = false;
		// An empty userId means no user is logged in; in that case, or with no network, no request
		// is sent.
		if (BaseApplication.userId.equals("") || !NetWorkUtil.isNetworkAvailable(this)) {
			return;
		}
		String rjson = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("userId", BaseApplication.userId);
			obj.put("commandType", CommonURL.COMMANDTYPE);
			obj.put("version", String.valueOf(BaseApplication.currentVersion));
			obj.put("platform", CommonURL.PLATFORM);
			// Base64 output can contain "+", which must be escaped so it survives as part of the
			// URL query.
			rjson = DesUtil.encryptMode(obj.toString()).replace("+", "%2B");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				CommonURL.URL_MY_GETUSERINFOBYID + rjson,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonArray = jsonObject.optJSONArray("data");
							// The flag is updated only when code is "0" and data is a non-empty
							// array; any other reply leaves it false. A reply with no "code" key
							// throws JSONException, which is caught below.
							if (jsonObject.getString("code").equals("0")
									&& jsonArray != null && jsonArray.length() > 0) {
								// Only the first element of data is read.
								isSetPassword = jsonArray.getJSONObject(0)
										.getBoolean("ifSetPayPassword");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A network failure is ignored on purpose of the flag: it stays false and no
					// message is shown.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	private void initView() {
		// The RadioGroup's children are expected to be exactly four RadioButtons, in the same
		// order as the fragments added below. Both the tab switching and the colour loop index
		// into them by position.
		radioGroup = (RadioGroup) findViewById(R.id.rgp_main);
		fragments.add(new HomeFragment());// 首页
		fragments.add(new MyOrderNowFragment());// 进行中
		fragments.add(new MyOrderCompleteFragment());// 已完成
		fragments.add(new MyFragment());// 我的
		adapter = new FragmentTabAdapter(getSupportFragmentManager(),
				fragments, R.id.fragment_container_main, radioGroup);
		adapter.setOnRgsExtraCheckedChangedListener(this);

		// 从别的页面跳来时打开指定的tab，例如"评论送红包"打开已完成的订单（"2"）
		String tab = getIntent().getStringExtra("int");
		// The "int" extra is a tab index sent as a string. For example, "2" checks getChildAt(2),
		// the third button, which belongs to the completed-orders fragment. A value that is not a
		// number throws NumberFormatException, and an index outside 0 to 3 returns null.
		if (tab != null) {
			int index = Integer.parseInt(tab);
			((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * 切换tab后，选中的按钮文字变色
	 */
	@Override
	public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId,
			int index) {
		// Every child is repainted on each change: the checked id gets radio_text and all the
		// others get radio1_text, so exactly one label stands out.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (radioButton.getId() == checkedId) {
				radioButton.setTextColor(getResources().getColor(
						R.color.radio_text));
			} else {
				radioButton.setTextColor(getResources().getColor(
						R.color.radio1_text));
			}
		}
	}
}
