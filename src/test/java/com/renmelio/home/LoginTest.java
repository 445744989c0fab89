/*
 * Drives the log-in screen under Robolectric. One test reaches the screen from the car-wash
 * screen, gets a code, types the code the store kept for that mobile, and checks that the user is
 * saved in preferences and in BaseApplication's static fields. The other test checks that a
 * ten-digit mobile sends no request and that a code with one wrong digit is refused. Both tests go
 * through getCode, which waits until the reply has reached the screen.
 */
package com.renmelio.home;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.LoginActivity;
import com.renmelio.ui.MainActivity;

/** Log in: from a screen that needs a user, the mobile, the code the server sends, the user kept. */
public class LoginTest extends Screens {

	private static final String MOBILE = "13912345678";

	@Test
	public void washWithoutUserLogsInWithTheServersCode() throws Exception {
		atHour(10);
		MainActivity main = launch();
		tap(main, R.id.btn_wash_car);
		CarWash wash = next(main, CarWash.class);
		tap(wash, R.id.btn_car_xinxi);
		LoginActivity login = next(wash, LoginActivity.class);

		getCode(login, MOBILE);
		// a minute to wait; a reply drawn just before the first tick may take that tick's millisecond
		String shown = text(login, R.id.tv_login_getcode);
		assertTrue(shown, shown.matches("(60|59)秒"));
		idle(1000);
		// Takes the two digits shown and expects one less after one simulated second, so "60秒"
		// must become "59秒" and "59秒" must become "58秒".
		assertEquals((Integer.parseInt(shown.substring(0, 2)) - 1) + "秒", text(login, R.id.tv_login_getcode));
		assertFalse(login.findViewById(R.id.tv_login_getcode).isClickable());

		// The code is read from what the store recorded as sent to this mobile, so the test types
		// exactly what the server will accept.
		type(login, R.id.et_login_code, store.loginCodes.get(MOBILE));
		tap(login, R.id.btn_login_login);
		waitFor(() -> login.isFinishing());
		started(login, MainActivity.class);
		String id = store.userByPhone(MOBILE).id;
		SharedPreferences users = login.getSharedPreferences("users", Context.MODE_PRIVATE);
		assertEquals(id, users.getString("userId", null));
		assertEquals(MOBILE, users.getString("mobile", null));
		assertEquals(id, BaseApplication.userId);
		assertEquals(MOBILE, BaseApplication.mobile);
	}

	@Test
	public void shortMobileAndWrongCodeAreRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "1391234567");
		tap(login, R.id.tv_login_getcode);
		assertEquals("请输入正确手机号码！", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", text(login, R.id.tv_login_getcode));
		// A real pause, since a request would run off the main looper; an empty store afterwards
		// shows none was sent.
		Thread.sleep(200);
		assertTrue("no request", store.loginCodes.isEmpty());

		getCode(login, MOBILE);
		String kept = store.loginCodes.get(MOBILE); // the code sent, typed with its first digit wrong
		// Adds one to the first digit modulo 10, so 3 becomes 4 and 9 wraps to 0; the length stays
		// the same but the code is wrong.
		type(login, R.id.et_login_code, (char) ('0' + (kept.charAt(0) - '0' + 1) % 10) + kept.substring(1));
		tap(login, R.id.btn_login_login);
		waitFor(() -> "验证失败！请重新获取验证码！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused code leaves the user id empty and creates no user for the mobile.
		assertEquals("", BaseApplication.userId);
		assertNull(store.userByPhone(MOBILE));
	}

	/** Types the mobile, taps "get code" and waits for the server's answer to reach the screen. */
	private static void getCode(LoginActivity login, String mobile) throws Exception {
		type(login, R.id.et_login_phone, mobile);
		tap(login, R.id.tv_login_getcode);
		// The login button gets a click listener when the code reply is handled, so this marks
		// that the reply reached the main thread.
		waitFor(() -> login.findViewById(R.id.btn_login_login).hasOnClickListeners());
	}

	private static void type(LoginActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}
}
