/*
 * Lets the user pick an address on a Baidu map, either around the device's position or around
 * coordinates passed in for editing, and sends the chosen place to NewNextStepAddressActivity.
 * Whenever the center is set by a location fix, the end of a map pan, a search result or edit
 * coordinates, the activity cancels any pending request, clears the list and calls initData.
 * initData posts the encrypted coordinates and fills the shared location header, the POI list and
 * the selection map that LocationAddressAdapter reads. setMarker detaches the map-status listener
 * so its own camera moves don't trigger a reload, and the hide button or the locate icon attach it
 * again. addressSend holds the current choice and is what the next-step button forwards.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.LocationAddressAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.baidumap.FirstLocationAddress;
import com.renmelio.bean.baidumap.LatLngs;
import com.renmelio.bean.baidumap.LocationAddress;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAddLocationAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ImageView ivBack;
	private ImageView ivLocation;
	private RelativeLayout rlSearch;
	private TextView tvNext;
	private TextView tvLoading;
	private Button btn;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives fixes from mLocClient; each fix stops the client and reloads the list.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * Only the first fix moves the camera; later fixes just update the location dot.
	 */
	boolean isFirstLoc = true;
	/**
	 * Place title returned by the search screen; when non-empty it wins as the sent name, and a
	 * pan or the locate icon clears it.
	 */
	private String locationTitle;
	private double lat;
	private double lng;
	/**
	 * Edit-mode coordinates from the intent; they stay 0 when the extras are absent.
	 */
	private double getLat;
	private double getLng;
	/**
	 * Either "update" or "add", set in initMap and passed on as the "flag" extra.
	 */
	private String flags;
	
	private List<LocationAddress> list=new ArrayList<LocationAddress>();

	/**
	 * Reverse-geocoded center point, shown by the adapter and read by onItemClick for position 0.
	 */
	private FirstLocationAddress location=new FirstLocationAddress();

	private ListView lvAddress;
	private LocationAddressAdapter addressAdapter;

	/**
	 * Latest address request, cancelled before each new one so a late response can't add to a
	 * freshly cleared list.
	 */
	private HttpHandler handlerAddress;
	
	/**
	 * Current choice: name, address and point forwarded by the next-step button.
	 */
	private LocationAddress addressSend=new LocationAddress();//传递参数
	
	/**
	 * Selection flags keyed by list index and shared with the adapter; at most one entry is true
	 * after each fill or click.
	 */
	private HashMap<Integer, Boolean> map=new HashMap<Integer, Boolean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlocationaddress);
		// 接收传过来的经纬度
		Intent intent = getIntent();
		// Both extras must be present, or getLat and getLng stay 0 and initMap takes the add path.
		if (intent.getStringExtra("lat") != null
				&& intent.getStringExtra("lng") != null) {
			getLat = Double.valueOf(intent.getStringExtra("lat"));
			getLng = Double.valueOf(intent.getStringExtra("lng"));
		}
		// initUI must run first because initMap can call setMarker and initData, which use
		// tvLoading, tvNext and addressAdapter.
		initUI();
		initMap();
	}

	private void initUI() {
		lvAddress=(ListView) findViewById(R.id.lv_address);
		addressAdapter=new LocationAddressAdapter(list,location,map,this);
		lvAddress.setAdapter(addressAdapter);
		lvAddress.setOnItemClickListener(this);
		
		tvLoading=(TextView) findViewById(R.id.tv_loading);
		
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		ivLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the title lets the name fall back to the business or formatted address
				// on the next load.
				location.setLocationTitle("");
				locationTitle = "";
				// Reattached because an earlier setMarker may have detached it.
				mBaiduMap
						.setOnMapStatusChangeListener(mapListener);
				mLocClient.start();
				BDLocation bdLocation = mLocClient.getLastKnownLocation();
				// A zero coordinate is treated as no usable fix, and the camera stays put.
				if (bdLocation != null && bdLocation.getLongitude() != 0
						&& bdLocation.getLatitude() != 0) {
					lng = bdLocation.getLongitude();
					lat = bdLocation.getLatitude();
					bdLocation.getAddrStr();
					LatLng point = new LatLng(lat, lng);
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(point);
					// When the animation finishes, mapListener reloads the list at the new center.
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		// 为搜索栏设置监听事件
		rlSearch = (RelativeLayout) findViewById(R.id.rl_locationaddress_search);
		rlSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						NewAddLocationAddressActivity.this,
						SearchAddressActivity.class);
				// onActivityResult checks only the result code, not this request code.
				startActivityForResult(intent, 0);
			}
		});
		tvNext=(TextView) findViewById(R.id.tv_locationaddress_add);
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(NewAddLocationAddressActivity.this,NewNextStepAddressActivity.class);
				intent.putExtra("name", addressSend.getName());
				intent.putExtra("address", addressSend.getAddr());
				intent.putExtra("lat", String.valueOf(addressSend.getPoint().getLat()));
				intent.putExtra("lng", String.valueOf(addressSend.getPoint().getLng()));
				if (flags.equals("update")) {
					intent.putExtra("flag", "update");
				}else {
					intent.putExtra("flag", "add");
				}
				startActivity(intent);
			}
		});
		// Next step stays disabled until a load succeeds.
		setUnNextStep();
	}
	
	/**
	 * Grey text and not clickable.
	 */
	private void setUnNextStep(){
		tvNext.setTextColor(getResources().getColor(R.color.huise));
		tvNext.setClickable(false);
	}
	
	/**
	 * Black text and clickable.
	 */
	private void setNextStep(){
		tvNext.setTextColor(getResources().getColor(R.color.heise));
		tvNext.setClickable(true);
	}

	// 初始化定位
	private void initMap() {
		btn = (Button) findViewById(R.id.btn_hide);
		btn.setVisibility(View.GONE);
		// Touch-down hides the button and reattaches mapListener, so the next pan reloads;
		// returning true consumes the touch.
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn.setVisibility(View.GONE);
					mBaiduMap
							.setOnMapStatusChangeListener(mapListener);
				}
				return true;
			}
		});
		// init map view
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showScaleControl(false);// 去除百度图标左下角的比例
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates, a fix every 5000 ms and address data; the listener stops the client
		// after its first fix anyway.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		// 判断是否是修改地址
		if (getLat > 0 && getLng > 0) {
			lat = getLat;
			lng = getLng;
			// setMarker takes longitude first.
			setMarker(getLng, getLat);
			flags = "update";
			initData();
		} else {
			// Add mode: locate the device and reload whenever a pan ends.
			mLocClient.start();
			mBaiduMap
					.setOnMapStatusChangeListener(mapListener);
			flags = "add";
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the reverse-geocoded center; other positions index list directly.
		if (arg2==0) {
			double lng=location.getLocation().getLng();
			double lat=location.getLocation().getLat();
			if (location.getLocationTitle()!=null&&location.getLocationTitle().length()>0) {
				addressSend.setName(location.getLocationTitle());
			}else {
				addressSend.setName(location.getBusiness());
			}
			addressSend.setAddr(location.getAddress());
			addressSend.setPoint(new LatLngs(lng, lat));
			// Rebuilt so only the clicked index is true; for example, with 3 items and position 2
			// you get {0:false, 1:false, 2:true}.
			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i==0) {
					map.put(i, true);	
				}else {
					map.put(i, false);
				}	
			}
			addressAdapter.notifyDataSetChanged();
			// Moves the marker without reloading, because setMarker detaches the pan listener.
			setMarker(lng,lat);
		}else {
			double lng=list.get(arg2).getPoint().getLng();
			double lat=list.get(arg2).getPoint().getLat();
			addressSend.setName(list.get(arg2).getName());
			addressSend.setAddr(list.get(arg2).getAddr());
			addressSend.setPoint(new LatLngs(lng, lat));
			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i==arg2) {
					map.put(i, true);	
				}else {
					map.put(i, false);
				}	
			}
			addressAdapter.notifyDataSetChanged();
			setMarker(lng,lat);
		}
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// A null map view makes the location listener ignore fixes that arrive late.
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK from the search screen is handled; other codes do nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				Bundle b = data.getExtras();
				lat = b.getDouble("lat");
				lng = b.getDouble("lng");
				locationTitle = b.getString("locationTitle");
				location.setLocationTitle(locationTitle);
				// The title is also stored as the business so the header row shows it.
				location.setBusiness(locationTitle);
				// Cancel before clearing, so an older response can't refill the list.
				if (handlerAddress != null) {
					handlerAddress.cancel();
				}
				list.clear();
				initData();
				setMarker(lng, lat);
			}
			break;
		default:
			break;
		}
	}
	
	private void setMarker(double lng,double lat){
		// Removes the previous marker so only one is drawn.
		mBaiduMap.clear();
		// Stops the following animateMapStatus from firing onMapStatusChangeFinish and starting a
		// second load.
		mBaiduMap
		.setOnMapStatusChangeListener(null);
		// 画当前位置的标注
		LatLng point = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.c_ic_map_customer);
		OverlayOptions option = new MarkerOptions().position(point)
				.icon(bitmap);
		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
		// Showing the button leaves the pan listener off until it is touched.
		btn.setVisibility(View.VISIBLE);
	}
	
	private void initData() {
		boolean isConnect = NetWorkUtil.isNetworkAvailable(NewAddLocationAddressActivity.this);
		if (isConnect) {
			JSONObject obj=new JSONObject();
			String rjson="";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("longitude", lng);
				obj.put("latitude", lat);
				
				String json=obj.toString();
				// The JSON is DES-encrypted and then appended to the URL, so "+" is escaped as
				// "%2B"; a raw plus would be read as a space.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			handlerAddress = httpUtils
					.send(HttpRequest.HttpMethod.POST,
							CommonURL.URL_MYADDRESS_GETLOCATIONINFOBYLOCATION+rjson, new RequestCallBack<String>() {
								@Override
								public void onStart() {
									// Shows the loading overlay and disables next step while the
									// request runs.
									tvLoading.setVisibility(View.VISIBLE);
									tvLoading.setText("加载中...");
									tvLoading.setTextColor(getResources().getColor(R.color.black));
									tvLoading.setBackgroundColor(getResources().getColor(R.color.bantouming));
									setUnNextStep();
								}
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result=responseInfo.result;
									if (result!=null) {
										int length=result.length();
										try {
											if (length>0) {
												JSONObject jsonObject=new JSONObject(result);
												String code=jsonObject.getString("code");
												String message=jsonObject.getString("message");
												// Data is processed only when code is "0" and
												// data[0].status is "0"; any other value changes
												// nothing further.
												if (code.equals("0")) {
													JSONArray jsonData=jsonObject.getJSONArray("data");
													JSONObject jsonContent=jsonData.getJSONObject(0);
													String status=jsonContent.getString("status");
													if (status.equals("0")) {
														// If the message differs from the fixed
														// service-unavailable text, the location counts as
														// served.
														if (!message.equals("您好！您选择的位置暂时不能服务，敬请期待!")) {
															JSONObject jsonResult=jsonContent.getJSONObject("result");
															JSONArray jsonArray=jsonResult.getJSONArray("pois");
															JSONObject firstObj=jsonResult.getJSONObject("location");
															String addressName=jsonResult.getString("formatted_address");
															String bussiness=jsonResult.getString("business");
															double firstLng=firstObj.getDouble("lng");
															double firstLat=firstObj.getDouble("lat");
															LatLngs firstlatLng=new LatLngs(firstLng, firstLat);
															location.setAddress(addressName);
															location.setBusiness(bussiness);
															location.setLocation(firstlatLng);//设置第一条数据
															
															// Name priority: search title, then business, then
															// formatted address; for example, title "" with
															// business "A" gives "A".
															if (locationTitle!=null&&locationTitle.length()>0) {
																addressSend.setName(locationTitle);
															}else if(bussiness!=null&&bussiness.length()>0){
																addressSend.setName(bussiness);
															}else {
																addressSend.setName(addressName);
															}
															addressSend.setAddr(addressName);
															addressSend.setPoint(firstlatLng);
															
															// The overlay is hidden and next step enabled only
															// when pois is non-empty; an empty array leaves next
															// step disabled.
															if (jsonArray!=null&&jsonArray.length()>0) {
																for (int i = 0; i < jsonArray.length(); i++) {
																	LocationAddress address=new LocationAddress();
																	JSONObject obj=jsonArray.getJSONObject(i);
																	address.setAddr(obj.getString("addr"));
																	address.setCp(obj.getString("cp"));
																	address.setDirection(obj.getString("direction"));
																	address.setDistance(obj.getString("distance"));
																	address.setName(obj.getString("name"));
																	address.setPoiType(obj.getString("poiType"));
																	address.setTel(obj.getString("tel"));
																	address.setUid(obj.getString("uid"));
																	address.setZip(obj.getString("zip"));
																	JSONObject latLng=obj.getJSONObject("point");
																	// Point x is longitude and y is latitude, matching
																	// the LatLngs(lng, lat) order used for firstlatLng.
																	LatLngs latlng=new LatLngs(latLng.getDouble("x"), latLng.getDouble("y"));
																	address.setPoint(latlng);
																	list.add(address);
																	// The first POI is preselected.
																	if (i==0) {
																		map.put(i, true);	
																	}else {
																		map.put(i, false);
																	}	
																}
																addressAdapter.notifyDataSetChanged();
																tvLoading.setVisibility(View.GONE);
																setNextStep();
															}
														}else {
															// Unserved area: a pink warning, next step disabled,
															// but the header and list are still filled so the
															// user can see them.
															tvLoading.setText("你所在的区域暂时不能服务，敬请期待");
															tvLoading.setTextColor(Color.WHITE);
															tvLoading.setBackgroundColor(getResources().getColor(R.color.fense));
															setUnNextStep();
															JSONObject jsonResult=jsonContent.getJSONObject("result");
															JSONArray jsonArray=jsonResult.getJSONArray("pois");
															JSONObject firstObj=jsonResult.getJSONObject("location");
															String addressName=jsonResult.getString("formatted_address");
															String bussiness=jsonResult.getString("business");
															double firstLng=firstObj.getDouble("lng");
															double firstLat=firstObj.getDouble("lat");
															LatLngs firstlatLng=new LatLngs(firstLng, firstLat);
															location.setAddress(addressName);
															location.setBusiness(bussiness);
															location.setLocation(firstlatLng);//设置第一条数据
															// In this branch the name is always the business,
															// and the search title is ignored.
															addressSend.setName(bussiness);
															addressSend.setAddr(addressName);
															addressSend.setPoint(firstlatLng);
															if (jsonArray!=null&&jsonArray.length()>0) {
																for (int i = 0; i < jsonArray.length(); i++) {
																	LocationAddress address=new LocationAddress();
																	JSONObject obj=jsonArray.getJSONObject(i);
																	address.setAddr(obj.getString("addr"));
																	address.setCp(obj.getString("cp"));
																	address.setDirection(obj.getString("direction"));
																	address.setDistance(obj.getString("distance"));
																	address.setName(obj.getString("name"));
																	address.setPoiType(obj.getString("poiType"));
																	address.setTel(obj.getString("tel"));
																	address.setUid(obj.getString("uid"));
																	address.setZip(obj.getString("zip"));
																	JSONObject latLng=obj.getJSONObject("point");
																	LatLngs latlng=new LatLngs(latLng.getDouble("x"), latLng.getDouble("y"));
																	address.setPoint(latlng);
																	list.add(address);
																	if (i==0) {
																		map.put(i, true);	
																	}else {
																		map.put(i, false);
																	}
																}
																addressAdapter.notifyDataSetChanged();
															}	
														}
													}
												}
											}
										} catch (JSONException e) {
											// Refreshes the adapter with whatever items were added
											// before the parse error.
											e.printStackTrace();
											addressAdapter.notifyDataSetChanged();
										}
									}
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									// 加载失败
									tvLoading.setText("加载失败");
									tvLoading.setTextColor(Color.WHITE);
									tvLoading.setBackgroundColor(getResources().getColor(R.color.fense));
								}
							});
		} else {
			// Without a network no request is sent, and the message replaces the overlay.
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("请连接网络");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setBackgroundColor(getResources().getColor(R.color.fense));
		}
	}
		
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Recentering on the first fix ends in mapListener, which sets lat and lng and
			// reloads.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			// Stopped after a single fix, so the 5000 ms scan span never repeats here.
			mLocClient.stop();
			if (handlerAddress != null) {
				handlerAddress.cancel();
			}
			list.clear();
			// initData queries the lat and lng fields as they stand; this method does not set
			// them.
			initData();
			addressAdapter.notifyDataSetChanged();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	// 监听地图
	private BaiduMap.OnMapStatusChangeListener mapListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}
		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// A user pan replaces any search title, so the name falls back to business.
			location.setLocationTitle("");
			locationTitle = "";
			if (handlerAddress != null) {
				handlerAddress.cancel();
			}
			// The new center is the map target, and the marker is redrawn there.
			LatLng la = mBaiduMap.getMapStatus().target;
			mBaiduMap.clear();
			// 画当前位置的标注
			mBaiduMap.addOverlay(new MarkerOptions().position(la).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.c_ic_map_customer)));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(la);
			mBaiduMap.setMapStatus(u);
			// Fields are set before initData, which sends them.
			lng = la.longitude;
			lat = la.latitude;
			// Stops locating so a later fix can't override the point the user panned to.
			mLocClient.stop();
			list.clear();
			initData();
			addressAdapter.notifyDataSetChanged();
		}
		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}
	};
}
