/*
 * Shows one order's details and its state timeline, and lets the user ask for a refund. onCreate
 * reads the orderId extra and calls getOrderInfo, which posts an encrypted JSON request. Its
 * callback parses the order and its state entries, then calls initUi, initEvent and
 * initFollowListView in that order, because initEvent needs the button that initUi looks up. The
 * newest timeline entry goes into a fixed header row and the rest into a list. The refund button
 * opens a confirm dialog that calls returnMoneyRequest, and onStop and onDestroy cancel every
 * pending request.
 */
package com.renmelio.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.adapter.TimeLineAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderFollew;
import com.renmelio.bean.OrderInfo;
import com.renmelio.bean.OrderStateFollowInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.common.OrderState;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.SetTextColor;
import com.renmelio.utils.StringTokerPaser;
import com.renmelio.utils.ToastHelper;
import com.renmelio.view.ListViewForScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFollowInfoActivity extends BaseActivity {

	private TextView orderState, orderBookTime, orderAddress, plateNumber,
			createTime, orderNumber, priceBig, priceLitte, orderCount, data,
			time, content, today;
	private ImageView tv_time;
	private ImageButton back;
	private Button returnMoneyBtn;
	private ListViewForScrollView listView;
	private TimeLineAdapter timelineAdapter;
	private Dialog dialog;
	/**
	 * Set from the "orderId" intent extra in onCreate and reused by onRestart to reload the page.
	 */
	private String orderId;
	/**
	 * Handles of the refund, state-update and order-info requests, in that order, kept so the
	 * lifecycle methods can cancel them.
	 */
	private HttpHandler httphandler1, httphandler2, httphandler3;
	/**
	 * Created only in the order-info request's onStart, so it stays null until the first load
	 * begins.
	 */
	private ProgressDialog pd;
	/**
	 * Statecode of the last element of the reversed state list; it keeps its previous value, 0 at
	 * first, when the server sends no states.
	 */
	private int temp;
	/**
	 * Header row of the timeline, hidden together with bottomRl when there are no states.
	 */
	private LinearLayout bottomLl;
	private RelativeLayout bottomRl;// 时间轴

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_information_follow);
		// 时间轴线性布局
		bottomLl = (LinearLayout) findViewById(R.id.time_line_ll_01);
		bottomRl = (RelativeLayout) findViewById(R.id.time_line_rl_01);
		tv_time = (ImageView) findViewById(R.id.tv_time_line_img_01);
		orderId = getIntent().getStringExtra("orderId");
		// 时间轴
		data = (TextView) findViewById(R.id.date);
		today = (TextView) findViewById(R.id.today);

		time = (TextView) findViewById(R.id.tv_time_line_time_01);
		content = (TextView) findViewById(R.id.tv_time_line_content_01);
		back = (ImageButton) findViewById(R.id.back_img);
		// Finishing on ACTION_DOWN closes the screen as soon as the finger touches; returning
		// false leaves the event to the button's normal handling.
		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					back.setBackgroundResource(R.drawable.icon_back_h);
					finish();
				} else {
					back.setBackgroundResource(R.drawable.icon_back);
				}
				return false;
			}
		});
		// Every view that shows order data is filled only after this asynchronous request
		// succeeds.
		getOrderInfo(orderId);

	}

	/**
	 * 按订单状态设置样式
	 * 
	 * @param order
	 * @param statecode
	 */
	private void initUi(OrderInfo order, int statecode) {
		// 状态
		orderState = (TextView) findViewById(R.id.order_action_con);
		// Looks up and fills the order views in place; statecode decides whether the refund button
		// is offered.
		SetTextColor.setTextColor(orderState, order.getOrderState());

		// 时间
		orderBookTime = (TextView) findViewById(R.id.order_con_time);
		orderBookTime.setText(StringTokerPaser.paserBookTime(
				StringTokerPaser.paserStartTime(order.getStartTime()),
				StringTokerPaser.paserEndTime(order.getEndTime())));

		// 地址
		orderAddress = (TextView) findViewById(R.id.order_con_address);
		orderAddress.setText(order.getLoctionTitle());

		// 车辆品牌型号(车牌)
		plateNumber = (TextView) findViewById(R.id.order_con_carinfo);
		plateNumber.setText(order.getBrand() + order.getModel() + "("
				+ order.getPlateNumber() + ")");

		// 价格
		priceBig = (TextView) findViewById(R.id.order_price_content);
		// With "%.2f" a price of 12.5 shows as "¥ 12.50" here and "12.50元" below, using the
		// default locale's decimal mark.
		priceBig.setText("¥ " + String.format("%.2f", order.getPrice()));

		// 价格(元)
		priceLitte = (TextView) findViewById(R.id.order_price_con);
		priceLitte.setText(String.format("%.2f", order.getPrice()) + "元");

		// 下单时间
		createTime = (TextView) findViewById(R.id.order_time_con);
		createTime.setText(order.getCreateTime());
		// 订单号
		orderNumber = (TextView) findViewById(R.id.order_id_con);
		orderNumber.setText(order.getOrderNum());
		orderCount = (TextView) findViewById(R.id.order_number_con);
		orderCount.setText("1");// 订单数目默认为一个

		// 按钮字样
		returnMoneyBtn = (Button) findViewById(R.id.order_info_btn_cancel);
		// 时间轴
		data = (TextView) findViewById(R.id.date);
		today = (TextView) findViewById(R.id.today);

		time = (TextView) findViewById(R.id.tv_time_line_time_01);
		content = (TextView) findViewById(R.id.tv_time_line_content_01);
		System.out.println("ordeState>>" + order.getOrderState()
				+ "<><><>mtState" + order.getMtState());
		// statecode comes from temp, for example 10 keeps the button and labels it "退款", while 11
		// or more removes it with GONE.
		if (statecode < 11) {
			// 用户可申请退款
			returnMoneyBtn.setText("退款");
		} else {
			// 不可退款（退款按钮隐藏）
			returnMoneyBtn.setVisibility(View.GONE);
		}
	}

	// ListView显示
	private void initFollowListView(List<OrderStateFollowInfo> orderStates) {
		// Builds the timeline list; getData also fills or hides the header row as a side effect.
		listView = (ListViewForScrollView) findViewById(R.id.order_time_line_listview);
		// Zero divider height keeps the timeline bubbles touching.
		listView.setDividerHeight(0);
		timelineAdapter = new TimeLineAdapter(OrderFollowInfoActivity.this,
				getData(orderStates));
		listView.setAdapter(timelineAdapter);
	}

	// 退款按键监听
	private void initEvent(final OrderInfo order) {

		// Must run after initUi, which sets returnMoneyBtn; the order captured here is the one
		// sent with the refund.
		returnMoneyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出退款确认对话框
				showDelete(order);
			}
		});
	}

	/**
	 * Fills the header when the order has exactly one state: white text over the header's layout
	 * icon and bubble. createtime is split by paserString into a date piece (index 0) and a time
	 * piece (index 1).
	 */
	private void initData(OrderStateFollowInfo orderState) {
		String date1 = StringTokerPaser.paserString(orderState.getCreatetime())
				.get(0);
		System.out.println(date1);
		// The header date is the second and third pieces of paserStringDate joined by "-", and
		// hour:minute comes from the first two time pieces; "今天" is always written beside it.
		String date = StringTokerPaser.paserStringDate(date1).get(1) + "-"
				+ StringTokerPaser.paserStringDate(date1).get(2);
		System.out.println(date);
		String hour = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(0);
		String min = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(1);
		String time1 = hour + ":" + min;
		data.setText(date);
		today.setText("今天");
		time.setText(time1);
		time.setTextColor(0xFFFFFFFF);
		content.setText(orderState.getStatename());
		content.setTextColor(0xFFFFFFFF);
	}

	/**
	 * Header fill used when there are two or more states: same text as initData, but with the gray
	 * icon and bubble and gray text.
	 */
	private void initData1(OrderStateFollowInfo orderState) {
		String date1 = StringTokerPaser.paserString(orderState.getCreatetime())
				.get(0);
		String date = StringTokerPaser.paserStringDate(date1).get(1) + "-"
				+ StringTokerPaser.paserStringDate(date1).get(2);
		System.out.println(date);
		String hour = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(0);
		String min = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(1);
		String time1 = hour + ":" + min;
		data.setText(date);
		today.setText("今天");
		time.setText(time1);
		tv_time.setBackgroundResource(R.drawable.time_icon_02);
		bottomRl.setBackgroundResource(R.drawable.bg_bubble_gray);
		time.setTextColor(Color.GRAY);
		content.setText(orderState.getStatename());
		content.setTextColor(Color.GRAY);
	}

	/**
	 * orderStates is in reverse server order, so index 0 holds the last stateData entry and goes
	 * to the header row. Indexes 1 to size-1 become list items, red for size-1 and gray for the
	 * others.
	 */
	private List<OrderFollew> getData(List<OrderStateFollowInfo> orderStates) {
		List<OrderFollew> list = new ArrayList<OrderFollew>();
		// With no states, both header views are hidden and an empty list is returned.
		if (orderStates.size() == 0) {
			bottomLl.setVisibility(View.GONE);
			bottomRl.setVisibility(View.GONE);
		} else if (orderStates.size() == 1) {
			initData(orderStates.get(0));
		} else {
			initData1(orderStates.get(0));
			// Each case inserts at position 0, so the list ends up ordered from index size-1 down
			// to 1. For example, with size 3 (case 2), index 1 is added first and index 2 is then
			// put in front of it, giving [2 red, 1 gray].
			switch (orderStates.size() - 1) {
			case 1:
				OrderFollew data1 = getOrderFollow1(orderStates.get(orderStates
						.size() - 1));
				list.add(0, data1);
				break;
			case 2:
				OrderFollew data2 = getOrderFollow2(orderStates.get(orderStates
						.size() - 2));
				list.add(0, data2);
				OrderFollew data11 = getOrderFollow1(orderStates.get(orderStates
						.size() - 1));
				list.add(0, data11);
				break;
			case 3:
				OrderFollew data3 = getOrderFollow2(orderStates.get(orderStates
						.size() - 3));
				list.add(0, data3);
				OrderFollew data5 = getOrderFollow2(orderStates.get(orderStates
						.size() - 2));
				list.add(0, data5);
				OrderFollew data4 = getOrderFollow1(orderStates.get(orderStates
						.size() - 1));
				list.add(0, data4);
				break;
			case 4:
				OrderFollew data6 = getOrderFollow2(orderStates.get(orderStates
						.size() - 4));
				list.add(0, data6);
				OrderFollew data7 = getOrderFollow2(orderStates.get(orderStates
						.size() - 3));
				list.add(0, data7);
				OrderFollew data9 = getOrderFollow2(orderStates.get(orderStates
						.size() - 2));
				list.add(0, data9);
				OrderFollew data8 = getOrderFollow1(orderStates.get(orderStates
						.size() - 1));
				list.add(0, data8);
				break;
			case 5:
				OrderFollew data10 = getOrderFollow2(orderStates
						.get(orderStates.size() - 5));
				list.add(0, data10);
				OrderFollew data12 = getOrderFollow2(orderStates
						.get(orderStates.size() - 4));
				list.add(0, data12);
				OrderFollew data14 = getOrderFollow2(orderStates
						.get(orderStates.size() - 3));
				list.add(0, data14);
				OrderFollew data15 = getOrderFollow2(orderStates
						.get(orderStates.size() - 2));
				list.add(0, data15);
				OrderFollew data13 = getOrderFollow1(orderStates
						.get(orderStates.size() - 1));
				list.add(0, data13);
				break;
			default:
				// Same result as the cases above for any size: the gray items 1 to size-2 are
				// pushed to the front, then the red item size-1 goes in front of all of them.
				for (int i = 1; i < orderStates.size() - 1; i++) {
					list.add(0, getOrderFollow2(orderStates.get(i)));
				}
				list.add(0, getOrderFollow1(orderStates.get(orderStates.size() - 1)));
				break;

			}
		}
		return list;
	}

	/**
	 * Builds a list item with the red icon and bubble; only the item at the list's top gets this
	 * style.
	 */
	private OrderFollew getOrderFollow1(OrderStateFollowInfo orderState) {
		String hour = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(0);
		String min = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(1);
		String time1 = hour + ":" + min;
		OrderFollew timeline = new OrderFollew();
		timeline.setContent(orderState.getStatename());
		timeline.setTime(time1);
		timeline.setImg(R.drawable.time_icon_01);
		timeline.setRlBackground(R.drawable.bg_bubble_red);
		return timeline;
	}

	/**
	 * Same parsing as getOrderFollow1, but with the gray icon and bubble for every list item below
	 * the top one.
	 */
	private OrderFollew getOrderFollow2(OrderStateFollowInfo orderState) {
		String hour = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(0);
		String min = StringTokerPaser.paserStringTime(
				StringTokerPaser.paserString(orderState.getCreatetime()).get(1))
				.get(1);
		String time1 = hour + ":" + min;
		OrderFollew timeline = new OrderFollew();
		timeline.setContent(orderState.getStatename());
		timeline.setTime(time1);
		timeline.setImg(R.drawable.time_icon_02);
		timeline.setRlBackground(R.drawable.bg_bubble_gray);
		return timeline;
	}

	// 申请退款发送请求
	private void returnMoneyRequest(OrderInfo order) {
		// Posts the order number to the refund URL, sends no request when offline, and finishes
		// the screen once a reply with a message arrives.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			// If building or encrypting the JSON throws, rjson stays empty and the request is
			// still sent to the bare URL.
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("orderNumber", order.getOrderNum());// 订单号
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// The encrypted text is appended to the URL, where a raw "+" would be read as a
				// space, so it is escaped as %2B.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httphandler1 = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_RETURN_MONEY + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out
									.println("OrderFollowInfoActivity>>>>>>>."
											+ result);
							// An empty reply returns without a toast and keeps the screen open.
							if (null == result || result.length() <= 0) {
								return;
							}
							// 解析JSON
							try {
								JSONObject jsonObject = new JSONObject(result);
								String mess = jsonObject.getString("message");
								Toast.makeText(getApplicationContext(), mess,
										Toast.LENGTH_SHORT).show();
								// The screen closes only when the reply parses and carries a
								// "message" key; a JSONException leaves it open with nothing
								// shown.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(OrderFollowInfoActivity.this,
									"失败");
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
		}
	}

	// 将订单状态更新为退款中
	private void updateOrderState(String orderId) {
		// Asks the server to mark the order as returning money; unlike the refund request, success
		// shows the server message but keeps the screen open.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);// 订单ID
				obj.put("orderState", OrderState.ORDER_RETURNING_MONEY);// 订单状态
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httphandler2 = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_STATE_UPDATE + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out
									.println("OrderFollowInfoActivity>>>>>>>."
											+ result);
							if (null == result || result.length() <= 0) {
								return;
							}
							// 解析JSON
							try {
								JSONObject jsonObject = new JSONObject(result);
								String mess = jsonObject.getString("message");
								Toast.makeText(getApplicationContext(), mess,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastHelper.showToast(OrderFollowInfoActivity.this,
									"失败");
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
		}
	}

	// 访问网络获取订单详细信息
	private void getOrderInfo(String orderId) {
		// Final so the callback can fill it. The list is local, so each call, including the reload
		// in onRestart, starts with no states.
		final List<OrderStateFollowInfo> orderStates = new ArrayList<OrderStateFollowInfo>();
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", orderId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httphandler3 = httpUtils.send(HttpRequest.HttpMethod.POST,
					CommonURL.URL_ORDER_INFO + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The dialog shows for the whole request and may be closed with back
							// but not by tapping outside; each outcome below must dismiss it.
							pd = ProgressDialog.show(
									OrderFollowInfoActivity.this, null,
									"数据加载中...");
							pd.setCanceledOnTouchOutside(false);
							pd.setCancelable(true);
							super.onStart();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out
									.println("OrderFollowInfoActivity>>>>>>>."
											+ result);
							if (null == result || result.length() <= 0) {
								pd.dismiss();
								return;
							}
							// 解析JSON
							try {
								// Any missing key makes get* throw JSONException, which skips the
								// rest of the parsing and only dismisses the dialog.
								JSONObject jsonObject = new JSONObject(result);
								JSONArray mess = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < mess.length(); i++) {
									JSONObject jsonData = mess.getJSONObject(i);
									OrderInfo order = new OrderInfo();
									order.setAddressId(jsonData
											.getString("address"));
									order.setCreateTime(jsonData
											.getString("orderTime"));
									order.setOrderNum(jsonData
											.getString("orderNumber"));
									order.setStartTime(jsonData
											.getString("startTime"));
									order.setOrderState(jsonData
											.getInt("orderState"));
									order.setEndTime(jsonData
											.getString("endTime"));
									order.setIfClean(jsonData
											.getBoolean("ifClean"));
									order.setOrderId(jsonData
											.getString("orderId"));
									order.setPrice(jsonData.getDouble("price"));
									order.setPlateNumber(jsonData
											.getString("plateNumber"));
									order.setUserId(jsonData
											.getString("userId"));
									order.setBrand(jsonData.getString("brand"));
									order.setModel(jsonData.getString("model"));
									order.setLoctionTitle(jsonData
											.getString("locationTitle"));
									System.out
											.println("OrderFollowInfoActivity>>>>>>>."
													+ order.getAddressId());
									// stateData is read from the top-level object, not from
									// jsonData, so each data element appends the same states to
									// the shared list again.
									JSONArray states = jsonObject
											.getJSONArray("stateData");
									for (int j = 0; j < states.length(); j++) {
										JSONObject state = states
												.getJSONObject(j);
										OrderStateFollowInfo orderState = new OrderStateFollowInfo();
										orderState.setCreatetime(state
												.getString("createTime"));
										orderState.setStatecode(state
												.getInt("mtStateCode"));
										orderState.setStatename(state
												.getString("mtStateName"));
										// Inserting at 0 reverses the server order, and getData
										// depends on that order.
										orderStates.add(0, orderState);
									}
									// Only updated when there are states, so an order without
									// states keeps temp's earlier value.
									if (orderStates.size() > 0) {
										temp = orderStates.get(
												orderStates.size() - 1)
												.getStatecode();
									}
									// Runs once per data element, so with several elements the
									// views end up showing the last one.
									initUi(order, temp);
									initEvent(order);
									initFollowListView(orderStates);
								}
								System.out.println(orderStates.size());
								// Also dismissed when data is empty, which leaves all views in
								// their layout state.
								pd.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								pd.dismiss();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							pd.dismiss();
							ToastHelper.showToast(
									OrderFollowInfoActivity.this, "请求失败");
						}
					});
		} else {
			ToastHelper.showToast(this, "请连接网络");
		}
	}

	// 退款确认对话框
	private void showDelete(final OrderInfo order) {
		// The positive slot carries the "取消" label and only dismisses; the negative slot carries
		// "确定" and sends the refund request before dismissing.
		final MyAlertDialog alertDialog = new MyAlertDialog(this);
		alertDialog.setMessage("确定退款吗？");
		alertDialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnMoneyRequest(order);
				alertDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onStop has usually cancelled these already; the handles are never cleared, so a finished
		// request can be cancelled here again.
		if (null != httphandler1) {
			httphandler1.cancel();
		}
		if (null != httphandler2) {
			httphandler2.cancel();
		}
		if (null != httphandler3) {
			httphandler3.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping cancels any load in progress, which can leave pd showing; onRestart relies on
		// that to know the load has to be repeated.
		if (null != httphandler1) {
			httphandler1.cancel();
		}
		if (null != httphandler2) {
			httphandler2.cancel();
		}
		if (null != httphandler3) {
			httphandler3.cancel();
		}
	}

	@Override
	protected void onRestart() {
		// When pd is null because no load ever started, or already dismissed because the load
		// finished, nothing is reloaded.
		super.onRestart();
		// onStop取消了未完成的加载：关掉进度框，重新加载
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			getOrderInfo(orderId);
		}
	}

	/**
	 * Only delegates, so the back key keeps the default behaviour of closing the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
