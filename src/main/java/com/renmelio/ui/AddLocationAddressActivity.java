/*
 * Lets the user pick a precise address by dragging a Baidu map, jumping to the device fix,
 * searching, or tapping a nearby place, then passes the choice to NextStepAddressActivity. A
 * location fix or the end of a map drag clears the list and calls initData, which sends the
 * encrypted coordinates and fills `location` (row 0), `list` (nearby places), `map` (selection
 * flags) and `addressSend` (the address to forward). The adapter shares `list`, `location` and
 * `map`, so each change is followed by notifyDataSetChanged. `handlerAddress` holds the current
 * lookup and is cancelled before a new one starts. Tapping a row or returning from search calls
 * setMarker, which detaches the drag listener until the hidden button or the locate button
 * reattaches it.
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
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.adapter.LocationAddressAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.baidumap.FirstLocationAddress;
import com.renmelio.bean.baidumap.LatLngs;
import com.renmelio.bean.baidumap.LocationAddress;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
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

/**
 * 手动设置时的地址选择界面类。拖动地图，获取精确的地址位置
 */
public class AddLocationAddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageView ivBack;
	private ImageView ivLocation;
	private RelativeLayout rlSearch;
	private ListView lvAddress;
	private LocationAddressAdapter addressAdapter;
	private TextView tvLoading;
	private Button btn;
	private TextView tvNext;
	private String flags;

	/**
	 * Registered with the location client in initMap, so each fix it delivers starts an address
	 * lookup.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * The lookup currently in flight; the drag, fix and search paths cancel it before clearing
	 * `list` and starting another.
	 */
	private HttpHandler handlerAddress;

	/**
	 * Nearby places from the latest response, shared with the adapter; it is cleared before every
	 * lookup so results from different points do not mix.
	 */
	private List<LocationAddress> list = new ArrayList<LocationAddress>();

	/**
	 * Data for row 0: formatted address, business name, centre point and an optional search title;
	 * shared with the adapter.
	 */
	private FirstLocationAddress location = new FirstLocationAddress();

	/**
	 * Coordinates that initData sends; set by the locate button, the end of a map drag and the
	 * search result.
	 */
	private double lat;
	private double lng;
	private double getLat;
	private double getLng;
	/**
	 * Place title returned by search; it outranks the business name when naming `addressSend`, and
	 * a drag or locate resets it to "".
	 */
	private String locationTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlocationaddress);
		Intent intent = getIntent();
		if (intent.getStringExtra("lat") != null
				&& intent.getStringExtra("lng") != null) {
			// Only parsed when both extras are present; a non-numeric extra makes Double.valueOf
			// throw NumberFormatException.
			getLat = Double.valueOf(intent.getStringExtra("lat"));
			getLng = Double.valueOf(intent.getStringExtra("lng"));
		}
		// initUI must run before initMap: the map and location listeners call initData, which uses
		// tvLoading, addressAdapter and tvNext created in initUI.
		initUI();
		initMap();
	}

	private void initUI() {

		lvAddress = (ListView) findViewById(R.id.lv_address);
		// `map` is declared further down, but field initializers run before onCreate, so it is
		// already non-null here.
		addressAdapter = new LocationAddressAdapter(list, location, map, this);
		lvAddress.setAdapter(addressAdapter);
		lvAddress.setOnItemClickListener(this);

		// 数据加载空间
		tvLoading = (TextView) findViewById(R.id.tv_loading);

		// 返回
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddLocationAddressActivity.this.finish();
			}
		});

		// 设置定位
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		// Resets the title and reattaches the drag listener that setMarker removed. Once the
		// animation to the last fix finishes, onMapStatusChangeFinish runs the lookup.
		ivLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拖动地图，再次响应设置标题的变量需要重置
				location.setLocationTitle("");
				locationTitle = "";
				mBaiduMap.setOnMapStatusChangeListener(mapListener);
				BDLocation bdLocation = mLocClient.getLastKnownLocation();
				// 排除（0.0，0.0）的无效定位点
				if (bdLocation != null && bdLocation.getLongitude() != 0
						&& bdLocation.getLatitude() != 0) {

					lng = bdLocation.getLongitude();
					lat = bdLocation.getLatitude();
					String addrStr = bdLocation.getAddrStr();
					LatLng point = new LatLng(lat, lng);
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(point);

					mBaiduMap.animateMapStatus(u);
				} else {
					Toast.makeText(AddLocationAddressActivity.this, "定位失败",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 搜索
		rlSearch = (RelativeLayout) findViewById(R.id.rl_locationaddress_search);
		rlSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AddLocationAddressActivity.this,
						SearchAddressActivity.class);
				// The result is handled in onActivityResult, which checks only resultCode, so
				// request code 0 is never read.
				startActivityForResult(intent, 0);
			}
		});

		tvNext = (TextView) findViewById(R.id.tv_locationaddress_add);
		// Forwards `addressSend` to the next screen, with extras chosen by the incoming "flag".
		// The button is only clickable after a lookup with results has called setNextStep.
		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String flag = AddLocationAddressActivity.this.getIntent()
						.getStringExtra("flag");
				// The "carwash" path copies car, price and red-envelope extras from the incoming
				// intent, then adds the chosen name, address and coordinates as strings.
				if (flag != null & "carwash".equals(flag)) {// 从立即洗车进来的才有这个标志 判断是洗车还是服务单
					Intent intent = new Intent(AddLocationAddressActivity.this,
							NextStepAddressActivity.class);
					System.out.println("sdadsadsadaxxxxyyyyyyyyynnnnnnnn");
					String carQian = AddLocationAddressActivity.this
							.getIntent().getStringExtra("carQian");
					String plateNumber = AddLocationAddressActivity.this
							.getIntent().getStringExtra("plateNumber");
					String brand = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("brand");
					String color = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("color");
					String carid = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("carid");
					String price = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("price");
					String redEnvelopeId = AddLocationAddressActivity.this
							.getIntent().getStringExtra("redEnvelopeId");
					intent.putExtra("price", price);
					intent.putExtra("redEnvelopeId", redEnvelopeId);
					intent.putExtra("carQian", carQian);
					intent.putExtra("plateNumber", plateNumber);
					intent.putExtra("brand", brand);
					intent.putExtra("color", color);
					intent.putExtra("carid", carid);

					intent.putExtra("name", addressSend.getName());
					intent.putExtra("address", addressSend.getAddr());
					intent.putExtra("lat",
							String.valueOf(addressSend.getPoint().getLat()));
					intent.putExtra("lng",
							String.valueOf(addressSend.getPoint().getLng()));
					intent.putExtra("flag", "carwash");
					startActivity(intent);
				} else if ("sub".equals(flag) & flag != null) {// 从立即洗车进来的才有这个标志 判断是洗车还是服务单
					Intent intent = new Intent(AddLocationAddressActivity.this,
							NextStepAddressActivity.class);
					System.out.println("sdadsadsadaxxxxyyyyyyyyynnnnnnnn");
					String carQian = AddLocationAddressActivity.this
							.getIntent().getStringExtra("carQian");
					String plateNumber = AddLocationAddressActivity.this
							.getIntent().getStringExtra("plateNumber");
					String brand = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("brand");
					String color = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("color");
					String carid = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("carid");
					String price = AddLocationAddressActivity.this.getIntent()
							.getStringExtra("price");
					String redEnvelopeId = AddLocationAddressActivity.this
							.getIntent().getStringExtra("redEnvelopeId");
					intent.putExtra("price", price);
					intent.putExtra("redEnvelopeId", redEnvelopeId);
					intent.putExtra("carQian", carQian);
					intent.putExtra("plateNumber", plateNumber);
					intent.putExtra("brand", brand);
					intent.putExtra("color", color);
					intent.putExtra("carid", carid);

					intent.putExtra("name", addressSend.getName());
					intent.putExtra("address", addressSend.getAddr());
					intent.putExtra("lat",
							String.valueOf(addressSend.getPoint().getLat()));
					intent.putExtra("lng",
							String.valueOf(addressSend.getPoint().getLng()));
					intent.putExtra("flag", "sub");
					startActivity(intent);
				} else {
					// Any other flag forwards only the address; "update" is kept, and anything
					// else, including a missing flag, becomes "add".
					Intent intent = new Intent(AddLocationAddressActivity.this,
							NextStepAddressActivity.class);
					intent.putExtra("name", addressSend.getName());
					intent.putExtra("address", addressSend.getAddr());
					intent.putExtra("lat",
							String.valueOf(addressSend.getPoint().getLat()));
					intent.putExtra("lng",
							String.valueOf(addressSend.getPoint().getLng()));
					if ("update".equals(flag)) {
						intent.putExtra("flag", "update");
					} else {
						intent.putExtra("flag", "add");
					}
					startActivity(intent);
				}
			}
		});

		// Disabled at start; only a successful lookup with at least one nearby place enables it.
		setUnNextStep();
	}

	/**
	 * 获取当前的位置信息
	 */
	private void initData() {
		// Without a network the method only shows the banner and toast, and sends no request.
		if (NetWorkUtil.isNetworkAvailable(this)) {

			String rjson = "";

			JSONObject obj = new JSONObject();
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("longitude", lng);
				obj.put("latitude", lat);

				String json = obj.toString();
				// The ciphertext goes into the URL, where a literal "+" would be read as a space,
				// so it is percent-encoded as %2B. If building or encrypting throws, rjson stays
				// "" and the request is still sent with an empty suffix.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			// The encrypted payload is appended to the URL rather than sent as a body.
			handlerAddress = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_MYADDRESS_GETLOCATIONINFOBYLOCATION + rjson,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Shows the loading banner and disables "next" until a usable response
							// arrives.
							tvLoading.setVisibility(View.VISIBLE);
							tvLoading.setText("加载中...");
							tvLoading.setTextColor(AddLocationAddressActivity.this.getResources().getColor(R.color.black));
							tvLoading.setBackgroundColor(AddLocationAddressActivity.this.getResources().getColor(R.color.bantouming));
							setUnNextStep();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// A null or empty body returns early, leaving the loading banner
							// visible and "next" disabled.
							if (null==result) {
								return;
							}
							int length = result.length();
							try {
								if (length > 0) {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Only code "0" with data[0].status "0" is processed; anything
									// else leaves the loading state as it is.
									if (code.equals("0")) {
										JSONArray jsonData = jsonObject.getJSONArray("data");
										JSONObject jsonContent = jsonData.getJSONObject(0);
										if (jsonContent.getString("status").equals("0")) {
											// This server message marks an area that cannot be
											// served. The pink banner shows and "next" stays
											// disabled, but the address and nearby places are
											// still filled in. Here the name is always the
											// business, ignoring any search title.
											if (message.equals("您好！您选择的位置暂时不能服务，敬请期待!")) {
												tvLoading.setText("你所在的区域暂时不能服务，敬请期待");
												tvLoading.setTextColor(Color.WHITE);
												tvLoading.setBackgroundColor(AddLocationAddressActivity.this.getResources().getColor(R.color.fense));
												setUnNextStep();
												JSONObject jsonResult = jsonContent.getJSONObject("result");
												JSONArray jsonArray = jsonResult.getJSONArray("pois");
												JSONObject firstObj = jsonResult.getJSONObject("location");
												String addressName = jsonResult.getString("formatted_address");
												String bussiness = jsonResult.getString("business");
												LatLngs firstlatLng = new LatLngs(firstObj.getDouble("lng"), firstObj.getDouble("lat"));
												location.setAddress(addressName);
												location.setBusiness(bussiness);
												location.setLocation(firstlatLng);

												addressSend.setName(bussiness);
												addressSend.setAddr(addressName);
												addressSend.setPoint(firstlatLng);

												if (null != jsonArray&& jsonArray.length() > 0) {
													for (int i = 0; i < jsonArray.length(); i++) {
														LocationAddress address = new LocationAddress();
														JSONObject obj = jsonArray.getJSONObject(i);
														address.setAddr(obj.getString("addr"));
														address.setCp(obj.getString("cp"));
														address.setDirection(obj.getString("direction"));
														address.setDistance(obj.getString("distance"));
														address.setName(obj.getString("name"));
														address.setPoiType(obj.getString("poiType"));
														address.setTel(obj.getString("tel"));
														address.setUid(obj.getString("uid"));
														address.setZip(obj.getString("zip"));
														JSONObject latLng = obj.getJSONObject("point");
														// The point's x is passed as longitude and y as
														// latitude, matching the LatLngs(lng, lat) order
														// used for the centre point.
														LatLngs latlng = new LatLngs(latLng.getDouble("x"),latLng.getDouble("y"));
														address.setPoint(latlng);

														list.add(address);

														// Preselects the first row: index 0 maps to true and
														// every other index to false, which is the flag set
														// the adapter reads.
														if (i == 0) {
															map.put(i, true);
														} else {
															map.put(i, false);
														}
													}
													addressAdapter.notifyDataSetChanged();
												}

											}else{

											JSONObject jsonResult = jsonContent
													.getJSONObject("result");
											JSONArray jsonArray = jsonResult
													.getJSONArray("pois");
											JSONObject firstObj = jsonResult
													.getJSONObject("location");
											String addressName = jsonResult
													.getString("formatted_address");
											String bussiness = jsonResult
													.getString("business");
											LatLngs firstlatLng = new LatLngs(
													firstObj.getDouble("lng"),
													firstObj.getDouble("lat"));
											location.setAddress(addressName);
											location.setBusiness(bussiness);
											location.setLocation(firstlatLng);

											// 赋值--马标志点所在的位置
											if (locationTitle != null
													&& locationTitle.length() > 0) {
												addressSend.setName(locationTitle);
											} else if (bussiness != null
													&& bussiness.length() > 0) {
												addressSend.setName(bussiness);
											} else {
												addressSend.setName(addressName);
											}

											addressSend.setAddr(addressName);
											addressSend.setPoint(firstlatLng);

											// Only a non-empty places array hides the banner and
											// enables "next"; an empty one leaves "加载中..." showing
											// and the button disabled.
											if (jsonArray != null
													&& jsonArray.length() > 0) {
												for (int i = 0; i < jsonArray
														.length(); i++) {
													LocationAddress address = new LocationAddress();
													JSONObject obj = jsonArray
															.getJSONObject(i);
													address.setAddr(obj
															.getString("addr"));
													address.setCp(obj
															.getString("cp"));
													address.setDirection(obj
															.getString("direction"));
													address.setDistance(obj
															.getString("distance"));
													address.setName(obj
															.getString("name"));
													address.setPoiType(obj
															.getString("poiType"));
													address.setTel(obj
															.getString("tel"));
													address.setUid(obj
															.getString("uid"));
													address.setZip(obj
															.getString("zip"));
													JSONObject latLng = obj
															.getJSONObject("point");
													LatLngs latlng = new LatLngs(
															latLng.getDouble("x"),
															latLng.getDouble("y"));
													address.setPoint(latlng);

													list.add(address);

													if (i == 0) {
														map.put(i, true);
													} else {
														map.put(i, false);
													}
												}
												addressAdapter.notifyDataSetChanged();
												tvLoading.setVisibility(View.GONE);
												setNextStep();
											}
											}
										}
									}
								}
							} catch (JSONException e) {
								// Places parsed before the failing field stay in `list` and are
								// shown by this refresh; the banner is left as it was.
								e.printStackTrace();
								addressAdapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// "next" stays disabled, as set in onStart.
							tvLoading.setText("加载失败");
							tvLoading.setTextColor(Color.WHITE);
							tvLoading.setBackgroundColor(AddLocationAddressActivity.this.getResources().getColor(R.color.fense));
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("请连接网络");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setBackgroundColor(AddLocationAddressActivity.this
					.getResources().getColor(R.color.fense));
		}

	}

	// 定义下一步按钮的不可点击状态
	private void setUnNextStep() {
		tvNext.setTextColor(getResources().getColor(R.color.huise));
		tvNext.setClickable(false);
	}

	// 定义下一步按钮的可点击状态
	private void setNextStep() {
		tvNext.setTextColor(getResources().getColor(R.color.heise));
		tvNext.setClickable(true);

	}

	// 百度地图创建
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;

	private void initMap() {

		// Shown over the map by setMarker. Touching it hides it and restores the drag listener;
		// returning true consumes the touch, so the map does not receive it.
		btn = (Button) findViewById(R.id.btn_hide);
		btn.setVisibility(View.GONE);
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn.setVisibility(View.GONE);
					mBaiduMap.setOnMapStatusChangeListener(mapListener);
				}
				return true;
			}
		});

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 不显示比例尺
		mMapView.showScaleControl(false);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 地图缩放比例
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 5000 ms is requested, but the listener stops the client after its first fix.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 监听拖动事件
		mBaiduMap.setOnMapStatusChangeListener(mapListener);
	}

	// 百度地图的监听事件
	private BaiduMap.OnMapStatusChangeListener mapListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		// Runs when a drag or an animation ends. It drops the search title, cancels the current
		// lookup, puts the marker at the new centre, stores that centre in lat/lng, and starts a
		// fresh lookup.
		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// 拖动地图，再次响应设置标题的变量需要重置
			location.setLocationTitle("");
			locationTitle = "";

			if (handlerAddress != null) {
				handlerAddress.cancel();
			}
			LatLng la = mBaiduMap.getMapStatus().target;
			// Removes the previous marker so only one is drawn.
			mBaiduMap.clear();
			// 画一个覆盖物
			mBaiduMap.addOverlay(new MarkerOptions().position(la).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.c_ic_map_customer)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(la));
			lng = la.longitude;
			lat = la.latitude;
			// Stops location updates so later fixes do not start more lookups after the user has
			// moved the map.
			mLocClient.stop();
			list.clear();
			initData();
			// Refreshing right after clear() empties the list on screen while the new request
			// runs.
			addressAdapter.notifyDataSetChanged();
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}

	};

	/**
	 * Only the first fix moves the map to the device position; later fixes update just the
	 * location layer.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * 位置监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// mMapView is nulled in onDestroy, so fixes that arrive after destruction are ignored.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// When this animation finishes, onMapStatusChangeFinish runs and looks up the
				// address at the fix.
				mBaiduMap.animateMapStatus(u);
			}
			// One fix is enough, so the client stops here; only the locate button uses the last
			// known fix after that.
			mLocClient.stop();
			if (handlerAddress != null) {
				handlerAddress.cancel();
			}
			list.clear();
			// The lookup uses the lat/lng fields as last set elsewhere; this method does not
			// change them.
			initData();
			addressAdapter.notifyDataSetChanged();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private LocationAddress addressSend = new LocationAddress();

	/**
	 * Maps each row index to whether that row is selected; the adapter reads it, and a tap
	 * rebuilds it so exactly one index is true.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	/**
	 * Position 0 takes its data from `location`, not from list.get(0); every other position reads
	 * `list` at the same index. For example, tapping position 2 sets addressSend from list.get(2)
	 * and map to {0:false, 1:false, 2:true, ...}.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0) {
			// 首个位置
			double lng = location.getLocation().getLng();
			double lat = location.getLocation().getLat();
			if (location.getLocationTitle() != null
					&& location.getLocationTitle().length() > 0) {
				addressSend.setName(location.getLocationTitle());
			} else {
				addressSend.setName(location.getBusiness());
			}
			addressSend.setAddr(location.getAddress());
			addressSend.setPoint(new LatLngs(lng, lat));

			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					map.put(i, true);
				} else {
					map.put(i, false);
				}
			}
			addressAdapter.notifyDataSetChanged();
			setMarker(lng, lat);
		} else {
			// 其他位置
			double lng = list.get(arg2).getPoint().getLng();
			double lat = list.get(arg2).getPoint().getLat();

			addressSend.setName(list.get(arg2).getName());
			addressSend.setAddr(list.get(arg2).getAddr());
			addressSend.setPoint(new LatLngs(lng, lat));

			map.clear();
			for (int i = 0; i < list.size(); i++) {
				if (i == arg2) {
					map.put(i, true);
				} else {
					map.put(i, false);
				}
			}
			addressAdapter.notifyDataSetChanged();
			setMarker(lng, lat);
		}
	}

	/**
	 * Clears overlays and detaches the drag listener before animating. Otherwise the animation's
	 * finish callback would cancel the lookup, clear `list` and query again, replacing the user's
	 * choice. The shown button lets the user turn dragging back on.
	 */
	private void setMarker(double lng, double lat) {
		mBaiduMap.clear();
		mBaiduMap.setOnMapStatusChangeListener(null);
		LatLng point = new LatLng(lat, lng);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.c_ic_map_customer);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
		btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		// The MapView needs the activity's pause and resume forwarded to it.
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
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any screen returning RESULT_OK with extras is treated as
		// a search result.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				// 搜索界面回传的位置
				Bundle b = data.getExtras();
				// Bundle.getDouble returns 0.0 for a missing key, so absent coordinates become (0,
				// 0).
				lat = b.getDouble("lat");
				lng = b.getDouble("lng");
				locationTitle = b.getString("locationTitle");

				location.setLocationTitle(locationTitle);
				// Storing the title as business as well makes row 0 and the forwarded name show
				// the searched place.
				location.setBusiness(locationTitle);
				if (handlerAddress != null) {
					handlerAddress.cancel();
				}
				list.clear();
				// setMarker runs after initData and detaches the drag listener, so moving the map
				// does not start a second lookup that would reset the title.
				initData();
				// 移动到设置的位置
				setMarker(lng, lat);
			}
			break;
		default:
			break;
		}
	}
}
