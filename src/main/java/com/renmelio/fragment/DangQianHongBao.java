/*
 * Lists the current user's HongBao records fetched from a remote endpoint and, when one is tapped,
 * hands it to a follow-up screen. onCreateView inflates the layout, sets up image loading, starts
 * the request and then binds hongBaos to a MyHongbaoAdapter. The asynchronous response later
 * refills that same list and notifies the adapter. A tap copies the details received in the
 * hosting activity's intent, adds the chosen item's price and id, starts CarWash or
 * SubscribeActivity depending on the incoming flag extra, and finishes the host activity.
 */
package com.renmelio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyHongbaoAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.HongBao;
import com.renmelio.common.CommonURL;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.SubscribeActivity;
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

public class DangQianHongBao extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private View view;
	private BitmapUtils bitmapUtils;
	private MyHongbaoAdapter adapter;
	/**
	 * Shared with the adapter by reference: the network callback clears and refills this list in
	 * place, so reassigning it would leave the adapter showing a stale list.
	 */
	private List<HongBao> hongBaos = new ArrayList<HongBao>();
	private ListView lv_hongbao;
	/**
	 * These fields are written only by onItemClick's carwash branch, which fills them from the
	 * host intent and forwards them at once.
	 */
	private String carQian;
	private String address_id;
	private String address;
	private String name;
	private String mark;
	private String plateNumber;
	private String brand;
	private String color;
	private String carid;
	private String price;
	private String redEnvelopeId;
	private TextView wash_car_back;

	public DangQianHongBao() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.my_hongbao, container, false);
		initBitmapUtils();
		// initData only starts the request; xUtils delivers the callback later on the main thread,
		// so adapter is already assigned below when notifyDataSetChanged runs.
		initData();
		
		
		lv_hongbao = (ListView) view.findViewById(R.id.lv_hongbao);
		
		adapter = new MyHongbaoAdapter(hongBaos, getActivity(), bitmapUtils);
		lv_hongbao.setAdapter(adapter);
		lv_hongbao.setDivider(null);
		
		lv_hongbao.setOnItemClickListener(this);
		return view;
		
	}

	/**
	 * Does nothing; no view in this fragment registers it as a click listener.
	 */
	@Override
	public void onClick(View v) {
	}
	

	/**
	 * position indexes hongBaos directly, which matches the adapter's rows because both use the
	 * same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		// The host intent's flag picks the destination: exactly "carwash" leads to CarWash, any
		// other value or a missing flag leads to SubscribeActivity.
		String flag = getActivity().getIntent().getStringExtra("flag");

		if (flag!=null&"carwash".equals(flag)) {
			Intent intent = new Intent(getActivity(),CarWash.class);
			   name = getActivity().getIntent().getStringExtra("name");
			   address = getActivity().getIntent().getStringExtra("address");
			   mark = getActivity().getIntent().getStringExtra("mark");
			   address_id = getActivity().getIntent().getStringExtra("address_id");
			   carQian = getActivity().getIntent().getStringExtra("carQian");
			   plateNumber = getActivity().getIntent().getStringExtra("plateNumber");
			   brand = getActivity().getIntent().getStringExtra("brand");
			   color = getActivity().getIntent().getStringExtra("color");
			   carid = getActivity().getIntent().getStringExtra("carid");
			
			// Incoming extras are passed on under the same keys; any that were absent arrive as
			// null from getStringExtra and are put as null.
			intent.putExtra("carQian", carQian);
			intent.putExtra("plateNumber", plateNumber);
			intent.putExtra("brand", brand);
			intent.putExtra("color", color);
			intent.putExtra("carid", carid);
			intent.putExtra("name", name);
			intent.putExtra("address", address);
			intent.putExtra("address_id", address_id);
			intent.putExtra("mark", mark);
			intent.putExtra("flag", "carwash");
			
			 // Price and id come from the tapped row, e.g. position 1 forwards the values of
			 // hongBaos.get(1).
			 price = hongBaos.get(position).getPrice();
			 redEnvelopeId = hongBaos.get(position).getId();
			 
			
			intent.putExtra("price", price);
			intent.putExtra("redEnvelopeId", redEnvelopeId);
			
			
			startActivity(intent);
			// Finishing the host activity means back navigation from the destination does not
			// return to this list.
			getActivity().finish();
		}else
		{	
		// Same transfer as the carwash branch, but held in locals rather than the fields, and sent
		// to SubscribeActivity.
		Intent intent = new Intent(getActivity(),SubscribeActivity.class);
		   String name = getActivity().getIntent().getStringExtra("name");
		   String address = getActivity().getIntent().getStringExtra("address");
		   String mark = getActivity().getIntent().getStringExtra("mark");
		   String address_id = getActivity().getIntent().getStringExtra("address_id");
		   String carQian = getActivity().getIntent().getStringExtra("carQian");
		   String plateNumber = getActivity().getIntent().getStringExtra("plateNumber");
		   String brand = getActivity().getIntent().getStringExtra("brand");
		   String color = getActivity().getIntent().getStringExtra("color");
		   String carid = getActivity().getIntent().getStringExtra("carid");
		
		intent.putExtra("carQian", carQian);
		intent.putExtra("plateNumber", plateNumber);
		intent.putExtra("brand", brand);
		intent.putExtra("color", color);
		intent.putExtra("carid", carid);
		intent.putExtra("name", name);
		intent.putExtra("address", address);
		intent.putExtra("address_id", address_id);
		intent.putExtra("mark", mark);
		intent.putExtra("flag", "carwash");
		
		  String price = hongBaos.get(position).getPrice();
		  String redEnvelopeId = hongBaos.get(position).getId();
		 
		
		intent.putExtra("price", price);
		intent.putExtra("redEnvelopeId", redEnvelopeId);
		
		startActivity(intent);
		getActivity().finish();
		}
	}

	
	/**
	 * Builds a JSON request with command type, version, platform type and user id, encrypts it
	 * with DesUtil and appends the result to the endpoint URL, sending a POST with no body.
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
				// Each '+' is escaped as %2B because the text goes into the URL, where a raw '+'
				// would be read as a space. If building or encryption throws, rjson stays "" and
				// the bare endpoint is requested.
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
							// A null or empty response leaves the list untouched.
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Only code "0" together with the exact expected message
									// replaces the list; any other reply changes nothing and shows
									// no message.
									if (code.equals("0")&&message.equals("操作成功")) {
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										// The list is cleared before parsing, so an empty data
										// array empties the view; a missing field in any element
										// throws JSONException after the clear, leaving a partial
										// list and skipping the notify.
										hongBaos.clear();
										if (jsonArray.length() > 0 && jsonArray != null) {
											for(int i = 0; i < jsonArray.length(); i++ ){
												HongBao hongBao = new HongBao();
												JSONObject obj = jsonArray.getJSONObject(i);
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
						public void onFailure(HttpException arg0, String arg1) {
							// Network or server errors only show a toast; the list keeps its
							// previous contents.
							ToastHelper.showToast(getActivity(), "失败");
						}
					});
		} else {
			// Without a network no request is sent, so the list stays empty.
			ToastHelper.showToast(getActivity(), "请连接网络");
		}	
	}
	
	
	/**
	 * The same drawable serves as loading and failure image, so a row looks the same while its
	 * image loads and after a failed load.
	 */
	private void initBitmapUtils() {
		
		bitmapUtils = new BitmapUtils(getActivity());
		System.out.println("dsadsadada2222222222222");
		bitmapUtils.configDefaultLoadingImage(R.drawable.xiangqing);
		System.out.println("dsadsadada111111111111111");
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.xiangqing);
		
	}

}
