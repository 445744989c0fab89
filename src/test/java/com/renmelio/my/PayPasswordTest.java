/*
 * Checks the pay password flows from the 我的 tab: setting one, changing it (the server rejects a
 * wrong old password), and an SMS check that leads back to setting one. The tab opens
 * SetPasswordActivity or UpdatePasswordActivity depending on MainActivity.isSetPassword, so the
 * tests set or wait for that static flag before tapping. Entry checks are covered field by field,
 * and the server record must stay unchanged when a check fails.
 */
package com.renmelio.my;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

import com.renmelio.R;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.SetPasswordActivity;
import com.renmelio.ui.UpdatePasswordActivity;
import com.renmelio.ui.VerifyActivity;

/** The pay password: set it, change it (the server checks the old one), and the SMS check for a forgotten one. */
public class PayPasswordTest extends MyTest {

	/**
	 * A user with no pay password on the server, so the first tap opens the set screen.
	 */
	private static final String MOBILE = "13856781234";

	@Test
	public void payPasswordIsSetThenChangedOrResetBySms() throws Exception {
		// The flag starts true, yet the tap below opens the set screen, so the tab must refresh
		// the flag from the server, where this user has none.
		MainActivity.isSetPassword = true; // as the user before left it
		MainActivity main = openMyTab(MOBILE);
		tap(main, R.id.tv_my_password);
		SetPasswordActivity set = next(main, SetPasswordActivity.class).get();
		// A mismatched repeat is refused first; then only the repeat is retyped, and the six-digit
		// password 123456 is saved.
		fill(set, R.id.et_setpassword_set, "123456", R.id.et_setpassword_repeat, "654321");
		tap(set, R.id.btn_setpassword_save);
		waitForToast("请设置相同密码");
		type(set, R.id.et_setpassword_repeat, "123456");
		tap(set, R.id.btn_setpassword_save);
		waitForToast("设置密码成功");
		assertTrue(set.isFinishing() && MainActivity.isSetPassword);
		assertEquals("123456", store.userByPhone(MOBILE).payPassword);

		tap(main, R.id.tv_my_password);
		UpdatePasswordActivity update = next(main, UpdatePasswordActivity.class).get();
		// The wrong old password 000000 is refused by the server, not by the screen, so the stored
		// password is unchanged until 123456 is typed.
		fill(update, R.id.et_update_oldpassword, "000000", R.id.et_update_newpassword, "112233");
		type(update, R.id.et_update_surepassword, "112233");
		tap(update, R.id.btn_setpassword_save);
		waitForToast("旧密码错误,请输入正确密码");
		type(update, R.id.et_update_oldpassword, "123456");
		tap(update, R.id.btn_setpassword_save);
		waitForToast("修改成功");
		assertEquals("112233", store.userByPhone(MOBILE).payPassword);

		tap(main, R.id.tv_my_password);
		UpdatePasswordActivity forgot = next(main, UpdatePasswordActivity.class).get();
		tap(forgot, R.id.tv_updatepassword_forget);
		VerifyActivity verify = next(forgot, VerifyActivity.class).get();
		waitForToast("获取验证码成功，请注意查收");
		// The code comes from the store's record of the SMS sent for this phone, which is why
		// VerifyActivity's request must have finished first (the toast above).
		type(verify, R.id.et_verify_code, store.payCodes.get(MOBILE));
		tap(verify, R.id.btn_verify_sure);
		// Verification finishes this screen and asks for SetPasswordActivity, so the pay password
		// can be set again.
		waitFor(() -> verify.isFinishing());
		next(verify, SetPasswordActivity.class);
	}

	@Test
	public void aUserWithAPayPasswordIsAskedForTheOldOne() throws Exception {
		MainActivity main = openMyTab("13800138000");
		// The trial user has a pay password on the server, so once the flag turns true the tap
		// must open the change screen.
		waitFor(() -> MainActivity.isSetPassword);
		tap(main, R.id.tv_my_password);
		next(main, UpdatePasswordActivity.class);
	}

	/**
	 * Fills two fields in order; used where a screen checks its fields as a pair.
	 */
	private static void fill(Activity a, int first, String text, int second, String text2) {
		type(a, first, text);
		type(a, second, text2);
	}

	@Test
	public void passwordScreensCheckWhatIsTyped() throws Exception {
		logIn(MOBILE);
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		// The set screen checks length before the repeat: "12345" is refused for having five
		// digits, then an empty repeat is refused.
		fill(set, R.id.et_setpassword_set, "12345", R.id.et_setpassword_repeat, "123456");
		tap(set, R.id.btn_setpassword_save);
		waitForToast("请输入六位数字密码");
		fill(set, R.id.et_setpassword_set, "123456", R.id.et_setpassword_repeat, "");
		tap(set, R.id.btn_setpassword_save);
		waitForToast("请重复六位数字密码");

		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// Each case is old, new, repeat and expected toast. The screen checks them in this order:
		// old empty, new not six digits, repeat empty, new and repeat different. Each case fails
		// only the check it is meant to hit.
		String[][] cases = { { "", "123456", "123456", "请输入旧密码" }, { "123456", "1234", "123456", "请设置新的六位数字密码" },
				{ "123456", "654321", "", "请重复密码" }, { "123456", "654321", "123456", "请设置相同密码" } };
		for (String[] c : cases) {
			fill(update, R.id.et_update_oldpassword, c[0], R.id.et_update_newpassword, c[1]);
			type(update, R.id.et_update_surepassword, c[2]);
			tap(update, R.id.btn_setpassword_save);
			waitForToast(c[3]);
		}
		// After every rejected case the user still has no pay password on the server.
		assertEquals("", store.userByPhone(MOBILE).payPassword);

		VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		waitForToast("获取验证码成功，请注意查收");
		tap(verify, R.id.btn_verify_sure);
		waitForToast("请输入验证码");
		// The wrong code is chosen to differ from the code actually sent, whatever that code is,
		// so the check always fails.
		type(verify, R.id.et_verify_code, "000000".equals(store.payCodes.get(MOBILE)) ? "111111" : "000000");
		tap(verify, R.id.btn_verify_sure);
		waitForToast("验证失败！请检查或重新获取验证码！");
		assertFalse(verify.isFinishing());
	}
}
