/*
 * Shows the current user's HongBao records in a display-only list. onCreateView inflates the
 * shared layout, configures image loading, starts the same encrypted POST request, and binds
 * hongBaos to a MyHongbaoAdapter. The asynchronous response clears and refills that list in place
 * and notifies the adapter. No item click listener is set, so rows cannot be selected.
 */
package com.renmelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renmelio.R;
import com.renmelio.adapter.MyHongbaoAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.HongBao;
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

public class DangQianHongBaoMY extends Fragment {

	
	private View view;
	private BitmapUtils bitmapUtils;
	private MyHongbaoAdapter adapter;
	/**
	 * The adapter holds this same list object, so it must be refilled in place rather than
	 * replaced.
	 */
	private List<HongBao> hongBaos = new ArrayList<HongBao>();
	private ListView lv_hongbao;

	public DangQianHongBaoMY() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.my_hongbao, container, false);
		initBitmapUtils();
		// The request is only started here; its callback runs later on the main thread, after
		// adapter has been assigned below.
		initData();
		
		
		lv_hongbao = (ListView) view.findViewById(R.id.lv_hongbao);
		adapter = new MyHongbaoAdapter(hongBaos, getActivity(), bitmapUtils);
		lv_hongbao.setAdapter(adapter);
		lv_hongbao.setDivider(null);
		
		return view;
		
	}

	/**
	 * Sends the user id, version, platform type and command type as a DesUtil-encrypted string
	 * appended to the endpoint URL.
	 */
	private void initData() {
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platformType", CommonURL.PLATFORMTYPE);
				obj.put("userId", BaseApplication.userId);
				String json = obj.toString();
				// '+' becomes %2B so the URL does not turn it into a space; if encryption throws,
				// rjson stays "" and the bare endpoint is called.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println("aaaaaaaaaaa" + rjson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYREDBAG_GETREDENVELOPEINFO
							+ rjson,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							System.out.println("devlog----------->"+result);
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Anything other than code "0" with the exact expected message
									// leaves the list as it was, silently.
									if (code.equals("0")&&message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										// Clearing first makes an empty data array empty the list;
										// a JSONException from a missing field then leaves it
										// partly filled and skips the notify.
										hongBaos.clear();
										if (jsonArray.length() > 0 && jsonArray != null) {
											for(int i = 0; i < jsonArray.length(); i++ ){
												HongBao hongBao = new HongBao();
												JSONObject obj = jsonArray.getJSONObject(i);
												hongBao.setCreateTime(obj.getString("createTime"));
												hongBao.setId(obj.getString("id"));
												hongBao.setIfFailure(obj.getBoolean("ifFailure"));
												hongBao.setIfUsed(obj.getBoolean("ifUsed"));
												hongBao.setCreateTimeString(obj.getString("createTimeString"));
												hongBao.setUrl(obj.getString("url"));
												hongBao.setPrice(obj.getString("price"));
												hongBao.setUserId(obj.getString("userId"));
												hongBao.setFailureTimeString(obj.getString("failureTimeString"));
												
												hongBaos.add(hongBao);
												System.out.println("11111111111"+hongBaos.size());
											}
										}
										
										// Tells the ListView to redraw from the refilled list.
										adapter.notifyDataSetChanged();
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failed request only shows a toast.
							ToastHelper.showToast(getActivity(), "失败");
						}
					});
		} else {
			// No request is made without a network, so the list stays empty.
			ToastHelper.showToast(getActivity(), "请连接网络");
		}	
	}
	
	
	/**
	 * One drawable serves as both loading and failure image.
	 */
	private void initBitmapUtils() {
		
		bitmapUtils = new BitmapUtils(getActivity());
		System.out.println("dsadsadada2222222222222");
		bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqing);
		System.out.println("dsadsadada111111111111111");
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqing);
		
		
	}

}
