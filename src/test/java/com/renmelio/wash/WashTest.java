/*
 * Shared steps for the wash, booking and pay job tests. The @Before resets BaseApplication's
 * static slot list and chosen times so that no test inherits another's. Screen helpers take the
 * intent a screen queued and drive dialogs and wheels on Robolectric's main looper, which settle
 * and pickTime run by hand. Server helpers seed orders, cars and addresses through call and read
 * the new record ids from the reply's data array. The last two methods are whole checks, run
 * against whichever screen class a test passes in.
 */
package com.renmelio.wash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.AppTest;
import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.wheelview.WheelView;

/** Steps shared by the wash, booking and pay job tests: follow the screens, tap, type, pick on wheels. */
abstract class WashTest extends AppTest {

	/** 10:30 local time for app and server, and today's slots as BaseApplication.onCreate leaves them at that hour. */
	@Before
	public void tenOClock() {
		atHour(10);
		// category_str2 is static and outlives a test, so it is cleared before the slots are
		// rebuilt, or the previous test's entries would remain.
		BaseApplication.category_str2.clear();
		// h runs from 11 to 20, giving ten slots from "11:00-12:00" to "20:00-21:00"; each ends at
		// h + 1.
		for (int h = 11; h < 21; h++) {
			BaseApplication.category_str2.add(h + ":00-" + (h + 1) + ":00");
		}
		// These statics also survive between tests, so every test starts with no time chosen.
		BaseApplication.CarWashTime = "";
		BaseApplication.WashTime = "";
		BaseApplication.BookingWashTime = "";
	}

	/** Starts the screen that the given one asked for, as the system would, after checking which it is. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
		// the following one. The class check fails the test early and names both classes.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the same intent so it reads the extras it was sent; setup runs
		// it from create through resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** As next, once the screen has asked for one (after a reply of the server). */
	static <T extends Activity> T nextAfterReply(final Activity from, Class<T> type) throws Exception {
		// peek leaves the intent queued, so next can still take it once it appears.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	static String text(Dialog d, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// dialog has no such view.
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void type(Dialog d, String text) {
		((TextView) d.findViewById(R.id.dialog_password)).setText(text);
	}

	static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
		// Waits for at least the given number of rows, so a list that already has more passes at
		// once; a null adapter counts as not ready.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
	}

	/** Lets the main looper run a moment of real time, so that a reply on its way is handled. */
	static void settle() throws Exception {
		// 15 rounds of 20 ms is about 300 ms of real time, with queued main-looper work run after
		// each round; a reply that arrives later is not seen.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Turns the two wheels of the time dialog to the given entries and confirms. */
	static void pickTime(int first, int second) {
		// Takes the latest dialog shown, so the time dialog must be the last one opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view must hold the two WheelViews as its first two children, in that order.
		ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
		((WheelView) wheels.getChildAt(0)).setCurrentItem(first);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(second);
		// The click runs the button's listener, and idle then runs anything that listener posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's orders as the server lists them, newest first. */
	static JSONArray orders(String userId) throws Exception {
		// getJSONArray throws JSONException if the reply has no data array.
		return call("ORDER_NOW", new JSONObject().put("userId", userId)).getJSONArray("data");
	}

	/** A car and an address saved for the user through the server, as the my tab would. */
	static String[] carAndAddress(String userId) throws Exception {
		// Each id is read from the first record in the reply's data, so an empty data array fails
		// the test with a JSONException.
		String car = call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "201")
				.put("plateNumber", "粤A12345").put("color", "白色")).getJSONArray("data").getJSONObject(0).getString("id");
		String address = call("MYADDRESS_ADDADDRESSINFOFORANDROID_4", new JSONObject().put("userId", userId)
				.put("address", "B2停车场").put("locationTitle", "天河城").put("nameCall", "公司")
				.put("latitude", 23.1325).put("longitude", 113.3226)).getJSONArray("data").getJSONObject(0).getString("id");
		// Car id first and address id second; chosen reads them in that order.
		return new String[] { car, address };
	}

	/** The extras that the car and address pickers hand back, for the car and address of carAndAddress. */
	static Intent chosen(String[] saved) {
		// carid and address_id carry the ids from carAndAddress, so the screen refers to records
		// that really exist on the server.
		return new Intent().putExtra("carQian", "粤A12345").putExtra("plateNumber", "").putExtra("brand", "丰田")
				.putExtra("color", "白色").putExtra("carid", saved[0]).putExtra("name", "B2停车场")
				.putExtra("address", "天河城").putExtra("mark", "公司").putExtra("address_id", saved[1]);
	}

	/** An earlier booking of the user, placed through the server: the user's next order is no longer the first. */
	static void earlierOrder(String userId) throws Exception {
		// LocalDate.toString gives the yyyy-MM-dd form, which is joined to the times to make the
		// start and end stamps.
		String day = java.time.LocalDate.now().plusDays(1).toString();
		call("ADD_ORDER", new JSONObject().put("userId", userId).put("orderType", 0).put("washType", "1")
				.put("startTime", day + " 09:00:00").put("endTime", day + " 10:00:00"));
	}

	/**
	 * A car picker's screen (CarXinXi or MySubAddCarXinXiActivity): a car filled in with the pickers and saved, which the
	 * server takes but gives back no car for, is a failed save and the screen stays.
	 */
	void carSavedWithoutTheCar(Class<? extends Activity> screen) throws Exception {
		logIn("13800138000");
		// Set before the screen is built, so the screen's first save meets this reply.
		answer("MYCAR_ADD", new JSONObject().put("code", "0").put("message", "操作成功").put("data", new JSONArray()));
		Activity car = Robolectric.buildActivity(screen).setup().get();
		tap(car, R.id.tv_addcar_choice);
		// pick works on the popup that the preceding tap opened, so each tap must come before its
		// pick.
		pick(R.id.popup_grid, 0);
		type(car, R.id.et_addcar_carnum, "B12345");
		tap(car, R.id.rl_addcar_brand);
		pick(R.id.popup_model_list, 0);
		tap(car, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0);
		tap(car, R.id.btn_baocun);
		waitForToast("添加失败");
		// Stays false only if the screen did not call finish after the failed save.
		assertFalse(car.isFinishing());
	}

	/**
	 * An address picker's screen (MyAddAddressActivity or MySubAddAddressActivity), back from the map with a place: a
	 * new address that the server saves but gives no id back for leaves the screen open; a saved address picked instead
	 * goes on to the order screen with its detailed address and remark, as a new one's do.
	 */
	void savedAddressWithoutAnIdOrPicked(Class<? extends Activity> screen, Class<? extends Activity> order) throws Exception {
		String userId = logIn("13800138000");
		// Saved before the screen is built, so the list has at least this row to load.
		call("MYADDRESS_ADDADDRESSINFOFORANDROID_4", new JSONObject().put("userId", userId).put("address", "天河路208号B座")
				.put("locationTitle", "天河城").put("nameCall", "公司").put("latitude", 23.1325).put("longitude", 113.3226));
		// The map's place differs from the saved address, so the later asserts can tell the saved
		// row's fields apart from these.
		Intent placed = new Intent().putExtra("lat", "23.1291").putExtra("lng", "113.2644").putExtra("name", "越秀公园")
				.putExtra("address", "广州市越秀区解放北路988号");
		Activity addresses = Robolectric.buildActivity(screen, placed).setup().get();
		ListView saved = (ListView) addresses.findViewById(R.id.lv_myaddress);
		// The list fills only after a server reply, so the test waits for it before tapping the
		// first row.
		waitForRows(saved, 1);
		// A one-element array, because the lambda can only capture effectively final locals; it
		// records that the save reached the server.
		final boolean[] asked = new boolean[1];
		// The endpoint is replaced only now, after the earlier save went through, so this reply
		// answers just the screen's own save.
		server.endpoints.put("MYADDRESS_ADDADDRESSINFOFORANDROID_4", r -> {
			asked[0] = true;
			return new JSONObject("{code:'0',message:'操作成功',data:[]}");
		});
		type(addresses, R.id.et_addaddress_mark, "南门停车场");
		tap(addresses, R.id.btn_save);
		waitFor(() -> asked[0]);
		// waitFor only shows that the request arrived; settle then gives the reply time to be
		// handled before the screen is checked.
		settle();
		assertFalse(addresses.isFinishing());

		tapRow(saved, 0);
		// Only the intent is checked; the order screen is never started.
		Intent picked = shadowOf(addresses).getNextStartedActivity();
		assertEquals(order.getName(), picked.getComponent().getClassName());
		// The saved row's locationTitle comes back as address, its address as name and its
		// nameCall as mark.
		assertEquals("天河城", picked.getStringExtra("address"));
		assertEquals("天河路208号B座", picked.getStringExtra("name"));
		assertEquals("公司", picked.getStringExtra("mark"));
	}
}
