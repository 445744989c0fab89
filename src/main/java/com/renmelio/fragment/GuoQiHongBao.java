/*
 * Loads the current user's red-envelope records from the server and shows them in a list.
 * onCreateView inflates the layout, builds the image loader, binds an adapter to the shared
 * hongBaos list, and only then calls initData. initData sends an encrypted POST, and its
 * asynchronous callback refills hongBaos in place and notifies the adapter. The list object is
 * never replaced, so the adapter always reads the same instance that the callback fills.
 */
package com.renmelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyGuoQiHongbaoAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.GuoQiHongBaos;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuoQiHongBao extends Fragment{

	private View view;
	private ListView lv_hongbao;
	private TextView wash_car_back;
	private BitmapUtils bitmapUtils;
	/**
	 * Handed to the adapter by reference, so the callback must clear and add to this list rather
	 * than assign a new one.
	 */
	private List<GuoQiHongBaos> hongBaos = new ArrayList<GuoQiHongBaos>();
	private MyGuoQiHongbaoAdapter adapter ;// 红包适配器
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_hongbao, container, false);
		
		// Must run before the adapter is built, because the adapter receives bitmapUtils in its
		// constructor.
		initBitmapUtils();	
		lv_hongbao=(ListView) view.findViewById(R.id.lv_hongbao);
		adapter = new MyGuoQiHongbaoAdapter(hongBaos,getActivity(),bitmapUtils);
		lv_hongbao.setAdapter(adapter);
		lv_hongbao.setDivider(null);
		// Runs after the adapter is set, since the response callback calls
		// adapter.notifyDataSetChanged.
		initData();
		return view;

	}

	/* 初始化数据 */
	private void initData() {
		// With no network only a toast is shown, and the list stays as it was (empty on first
		// display).
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platformType", CommonURL.PLATFORMTYPE);
				obj.put("userId", BaseApplication.getApplication().userId);
				String json = obj.toString();
				// The ciphertext is appended to the URL, where a raw '+' would be decoded as a
				// space, so it is percent-encoded; if building or encrypting throws, rjson stays
				// empty and the request still goes to the base URL.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println("aaaaaaaaaaa"+rjson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			// The callback runs later, after onCreateView has already returned the view.
			httpUtils.send(HttpRequest.HttpMethod.POST,CommonURL.URL_MYREDBAG_GETREDENVELOPEINFO_GUOQI+rjson,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("tester----------->" + result);
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Both the code and the exact success message must match; any
									// other response is dropped without a message.
									if (code.equals("0")&&message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										// Cleared before refilling so repeated loads do not
										// duplicate entries; an empty data array leaves an empty
										// list.
										hongBaos.clear();
										if (jsonArray.length() > 0 && jsonArray != null) {
											for (int i = 0; i < jsonArray.length(); i++) {
												GuoQiHongBaos hongBao = new GuoQiHongBaos();
												JSONObject obj = jsonArray.getJSONObject(i);
												// Every field is required: getString and getBoolean
												// throw JSONException for a missing key, which jumps
												// to the catch below.
												hongBao.setCreateTime(obj.getString("createTime"));
												hongBao.setId(obj.getString("id"));
												hongBao.setIfFailure(obj.getBoolean("ifFailure"));
												hongBao.setIfUsed(obj.getBoolean("ifUsed"));
												hongBao.setUrl(obj.getString("url"));
												hongBao.setCreateTimeString(obj.getString("createTimeString"));
												hongBao.setPrice(obj.getString("price"));
												hongBao.setUserId(obj.getString("userId"));
												hongBao.setFailureTimeString(obj.getString("failureTimeString"));
												hongBaos.add(hongBao);
												System.out.println("11111111111"+hongBaos.size());
											}
										}
										adapter.notifyDataSetChanged();	
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// HTTP or network failure only shows a toast and leaves the current
							// list untouched.
							ToastHelper.showToast(getActivity(), "失败");
						}
					});
		}else {
			ToastHelper.showToast(getActivity(), "请连接网络");
		}
			
	}


	/* 初始化Bitmap */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getActivity());
		// The same drawable is shown while an image loads and when it fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqing);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqing);
	}

}
