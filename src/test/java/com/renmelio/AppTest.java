/*
 * Base for the Robolectric job tests. Before each test it loads a fresh Store and starts a
 * BackendServer on PORT; after each test it stops the server and restores the time zone that
 * atHour may change. The static block sets the server URL property when the class loads, before
 * any test runs. The helpers drive the main looper so that replies from the server thread reach
 * the UI.
 */
package com.renmelio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelio.application.BaseApplication;
import com.renmelio.utils.DesUtil;

import stubserver.BackendServer;
import stubserver.Store;

/**
 * Base of the job tests: a fresh backend replacement for each test, on the port of the
 * system property backend.port (default 18080), which the app reaches through CommonURL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Integer.getInteger falls back to 18080 when the property is missing or not a number.
	 */
	protected static final int PORT = Integer.getInteger("backend.port", 18080);
	static {
		System.setProperty("renmelio.server", "http://localhost:" + PORT + "/");
	}

	/**
	 * Captured once at class load, before any test shifts the zone, so stopServer can put back the
	 * real one.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	protected BackendServer server;
	protected Store store;

	@Before
	public void startServer() throws Exception {
		store = Store.load();
		server = new BackendServer(store).start(PORT);
	}

	@After
	public void stopServer() {
		server.stop();
		TimeZone.setDefault(ZONE);
	}

	/** Runs the main looper until the condition holds: the server's replies arrive from another thread. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round runs the main-looper tasks that are due, checks the condition, then sleeps
		// 20ms so the server thread can answer. The test fails after ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle runs only tasks that are already due; tasks posted with a delay wait until the
		// clock moves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list as a user does: the click runs a moment later. */
	protected static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Advancing the looper clock by 100ms runs whatever the item click posted with a short
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The popup window shown last, e.g. a car picker or the pay methods. */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks an entry of the latest popup's list or grid with the given id. */
	protected static void pick(int listId, int position) {
		// The view is cast to AdapterView, so the same call picks from a ListView or a GridView
		// popup.
		tapRow((AdapterView<?>) popup().getContentView().findViewById(listId), position);
	}

	/**
	 * Moves the local time of day (app and server alike) to half past the given hour, by the default time zone:
	 * one that keeps the device zone's id and names (中国标准时间 in the app's texts) with the offset that needs.
	 */
	protected static void atHour(int hour) {
		long now = System.currentTimeMillis();
		long utcMinutes = (now / 60000) % (24 * 60);
		// The offset is the target local minute minus the current UTC minute of the day, wrapped
		// into 0..1439. For example, at 02:15 UTC (135) with hour 10 (630), the offset is 495
		// minutes. The seconds within the current minute are kept.
		int offset = ((hour * 60 + 30 - (int) utcMinutes) % (24 * 60) + 24 * 60) % (24 * 60);
		// Offsets above +14h are turned negative, keeping the result within -9:59..+14:00. For
		// example, hour 20 at 02:15 UTC gives 1095, which becomes -345.
		if (offset > 14 * 60) {
			offset -= 24 * 60;
		}
		final ZoneOffset zoneOffset = ZoneOffset.ofTotalSeconds(offset * 60);
		// Keeping the saved zone's id keeps the display names the app prints. toZoneId is
		// overridden because java.time would otherwise resolve that id to the device zone's own
		// rules and ignore the shift.
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, ZONE.getID()) {
			@Override
			public ZoneId toZoneId() {
				return zoneOffset;
			}
		});
	}

	/** From now on the server answers the named request with this reply, e.g. one that lacks a field. */
	protected void answer(String name, JSONObject reply) {
		// The replacement lasts for this test only, since every test starts a new server from a
		// fresh Store.
		server.endpoints.put(name, request -> reply);
	}

	/** Whether a progress dialog ("正在…") is still on screen. */
	protected static boolean progressShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the most recent dialog is checked, so a progress dialog behind a later dialog
		// counts as not shown.
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Calls the server the way the app does: the encrypted request appended to the URL, POST. */
	protected static JSONObject call(String name, JSONObject request) throws Exception {
		// A "+" in the encrypted text would read as a space in a query string, so it is escaped as
		// %2B; no other characters are escaped.
		String data = DesUtil.encryptMode(request.toString()).replace("+", "%2B");
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/" + name + "?data=" + data).openConnection();
		c.setRequestMethod("POST");
		InputStream in = c.getInputStream();
		// The \A delimiter makes next() return the whole stream as one token; an empty body makes
		// it throw.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** Logs a user in through the server, as LoginActivity does, and keeps it as the app's user. */
	protected String logIn(String mobile) throws Exception {
		// The first reply carries the code itself; the second returns the user as the first
		// element of its data array.
		String code = call("LOGIN_GET_CODE", new JSONObject().put("mobile", mobile))
				.getJSONObject("data").getString("IdentifyingCode");
		JSONObject user = call("LOGIN_CHECK_CODE", new JSONObject().put("mobile", mobile)
				.put("deviceId", "3").put("IdentifyingCode", code)).getJSONArray("data").getJSONObject(0);
		// Setting the static fields directly makes later screens act as this user without opening
		// the login screen.
		BaseApplication.userId = user.getString("id");
		BaseApplication.mobile = mobile;
		return BaseApplication.userId;
	}
}
