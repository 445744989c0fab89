/*
 * Helpers shared by the order tests. They place and pay bookings by calling the stub server
 * directly with the same keys the app sends, and then shift the server's clock relative to those
 * slots so bookings become finished or expired. signUp must run first, because book needs the car
 * and address ids it stores. openTab and backToMain drive MainActivity through mainController. The
 * rest read rows, simulate drags and toggle the network, which restore puts back after each test.
 */
package com.renmelio.orders;

import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.AppTest;
import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.ui.MainActivity;

/**
 * What the order tests share: the trial account with a car and an address, bookings placed through the
 * server as SubscribeActivity places them, the server's clock moved against the booked slots, the order
 * tabs of MainActivity, and a user's taps and drags on them.
 */
abstract class OrderTest extends AppTest {

	/**
	 * The row views holding an order's state label and its booked slot.
	 */
	static final int STATE = R.id.tv_order_action, SLOT = R.id.tv_order_washtime;

	/**
	 * Kept so backToMain can move the same MainActivity through its lifecycle again.
	 */
	protected ActivityController<MainActivity> mainController;
	private String carId, addressId;

	/**
	 * Runs after every test, so a test that cut the network cannot leave the next one offline.
	 */
	@After
	public void restore() {
		setNetwork(true);
	}

	/** Logs the trial account in (balance 200, pay password 123456) and gives it a car and an address. */
	protected void signUp() throws Exception {
		// This runs before log-in and before any booking is placed.
		atHour(10);
		logIn("13800138000");
		// The car and address ids are taken from the first element of each reply's data array;
		// book sends them with every order.
		carId = call("MYCAR_ADD", app().put("carbrandId", "101").put("color", "白色").put("plateNumber", "粤A12345"))
				.getJSONArray("data").getJSONObject(0).getString("id");
		addressId = call("MYADDRESS_ADDADDRESSINFOFORANDROID_4", app().put("address", "天河路385号")
				.put("locationTitle", "太古汇").put("nameCall", "公司").put("longitude", 113.33).put("latitude", 23.14))
				.getJSONArray("data").getJSONObject(0).getString("id");
	}

	/** The keys of every request of the app, and the user. */
	protected static JSONObject app() throws Exception {
		return new JSONObject().put("commandType", "1").put("version", "1.0").put("platform", "android")
				.put("userId", BaseApplication.userId);
	}

	/** Books a standard wash tomorrow from hour:00 to an hour later, as SubscribeActivity does; its number. */
	protected String book(int hour) throws Exception {
		// Tomorrow's date: book(10) asks for tomorrow 10:00:00 to 11:00:00 as local date-time
		// strings; book(23) would give an end of 24:00:00.
		String day = LocalDate.now().plusDays(1).toString();
		return call("ADD_ORDER", app().put("price", "25").put("orderType", 0).put("redEnvelopeId", "")
				.put("addressId", addressId).put("carId", carId).put("washType", "2")
				.put("startTime", String.format("%s %02d:00:00", day, hour))
				.put("endTime", String.format("%s %02d:00:00", day, hour + 1)))
				.getJSONArray("data").getJSONObject(0).getString("orderNum");
	}

	/** Pays an order from the balance, as the pay popup does. */
	protected static void pay(String orderNumber) throws Exception {
		// Uses the trial account's pay password 123456; the order is charged 25 from the balance.
		call("ZHIFU_YUEZHIFU", app().put("orderNumber", orderNumber).put("payPassWord", "123456"));
	}

	/** Moves the server's clock to tomorrow (the day of the bookings) at hour:minute. */
	protected void serverAt(int hour, int minute) {
		// The offset is the gap between that instant and now, so the server's time becomes real
		// time plus the offset. serverAt(11, 30) puts the server at tomorrow 11:30, after a
		// 10:00–11:00 booking has ended.
		long t = LocalDate.now().plusDays(1).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		store.clockOffset = t - System.currentTimeMillis();
	}

	/** The slot of a booking as the order rows show it. */
	protected static String slot(int hour) {
		// slot(9) gives tomorrow's date followed by " 09:00-10:00", matching the rows' time text.
		return String.format("%s %02d:00-%02d:00", LocalDate.now().plusDays(1), hour, hour + 1);
	}

	/** Opens MainActivity on the order tab of that radio button. */
	protected MainActivity openTab(int tab) {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		main.findViewById(tab).performClick();
		// Runs the work that the click posted to the main looper, so the tab is shown before the
		// caller looks at it.
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** Back to MainActivity from a screen that it started: it shows again, and its tabs reload. */
	protected void backToMain() {
		// Includes start between restart and resume, so MainActivity goes through a full return to
		// the front and its tabs reload.
		mainController.pause().stop().restart().start().resume();
	}

	/** Opens the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// The returned activity's controller is not kept, so the screen cannot be paused or
		// stopped later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Android stops and destroys a screen that has finished, mostly before a reply comes: so does this. */
	protected static void closeIfFinishing(ActivityController<? extends Activity> screen) {
		// Checked straight after a send, so a screen that finished too early is torn down before
		// the reply and the test notices.
		if (screen.get().isFinishing()) {
			screen.pause().stop().destroy();
		}
	}

	/** The state of the order with that id or number, as the server has it. */
	protected static int orderState(String order) throws Exception {
		// ORDER_INFO accepts either the order's id or its number in orderId, so this works with
		// what book returns and with the id as well.
		return call("ORDER_INFO", app().put("orderId", order)).getJSONArray("data").getJSONObject(0).getInt("orderState");
	}

	protected static String rowText(ListView list, int position, int id) {
		// No convertView is passed, so each call inflates a fresh row for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether a row of the list shows that slot. */
	protected static boolean listed(ListView list, int hour) {
		// Scans every row; true as soon as one row's slot text equals slot(hour).
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i, SLOT).equals(slot(hour))) {
				return true;
			}
		}
		return false;
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/** A finger put down on the view at (x, y), moved by (dx, dy) and lifted. */
	protected static void drag(View v, float x, float y, float dx, float dy) {
		// All events share the same down time; the moves come at 50 and 100 ms, the first at a
		// quarter of the distance, so the view sees real movement before the lift at 150 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 4, y + dy / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Connects or disconnects the device's network. */
	protected static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both states are Wi-Fi network infos that differ only in their connected state, and the
		// chosen one is made the active network.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}
}
