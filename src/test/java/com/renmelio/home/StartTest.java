/*
 * Restarts the application at 14:00 with a saved user, then checks that it loads that user and the
 * day's remaining one-hour slots. It then launches the main screen and taps each tab button in
 * turn. For each tab, it checks that the container shows that tab's page and that the button takes
 * the selected text colour.
 */
package com.renmelio.home;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.ui.MainActivity;

/** Start: the application reads its saved user and today's remaining slots; the launcher shows the home tab and each tab button its page. */
public class StartTest extends Screens {

	@Test
	public void launcherOpensTheHomeTabAndEachTabShowsItsPage() throws Exception {
		// the app started at 14:xx with a user saved by an earlier log-in (the list rebuilt as the process start builds it)
		String id = store.userByPhone("13800138000").id;
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("users", Context.MODE_PRIVATE).edit()
				.putString("userId", id).putString("mobile", "13800138000").commit();
		// Cleared first so that the slots onCreate adds are not appended to those left by an
		// earlier start.
		BaseApplication.category_str2.clear();
		atHour(14);
		app.onCreate();
		assertEquals(id, BaseApplication.userId);
		assertEquals("13800138000", BaseApplication.mobile);
		// At 14:xx the list begins with the next full hour, 15:00-16:00, and ends with the slot
		// that ends at 21:00.
		assertEquals(Arrays.asList("15:00-16:00", "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00"),
				BaseApplication.category_str2);

		final MainActivity main = launch();
		assertEquals(R.id.wendu, shownPage(main, R.id.fragment_container_main).findViewById(R.id.wendu).getId());
		// The temperature text is filled in by a later reply, so the test waits for it instead of
		// reading it straight after launch.
		waitFor(() -> text(main, R.id.wendu).startsWith("气温2"));

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rgp_main);
		int[] marks = { R.id.ll_order_now_bg, R.id.ll_order_complete_bg, R.id.rl_my, R.id.wendu };
		// Child indexes in the radio group, paired by position with marks; the last one, 0,
		// returns to home, so switching back is checked too.
		int[] buttons = { 1, 2, 3, 0 };
		for (int i = 0; i < buttons.length; i++) {
			RadioButton button = (RadioButton) tabs.getChildAt(buttons[i]);
			tap(tabs, button.getId());
			assertNotNull(button.getText() + " shows its page", shownPage(main, R.id.fragment_container_main).findViewById(marks[i]));
			assertEquals(main.getResources().getColor(R.color.radio_text), button.getCurrentTextColor());
		}
	}
}
