/*
 * Holds the steps shared by the my-tab tests, built on AppTest's login, waiting and tapping
 * helpers. openMyTab logs a user in, builds MainActivity, selects the 我的 tab and keeps the
 * controller in launcher so back() can bring that screen to the front again later. next() checks
 * which activity the previous screen asked for and starts it with that same intent, so extras
 * carry over. The list and popup helpers wait on or look into views that fill in asynchronously.
 */
package com.renmelio.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renmelio.AppTest;
import com.renmelio.R;
import com.renmelio.ui.MainActivity;

/** Small steps shared by the my-tab job tests: open the tab, follow the screens it starts, tap and type. */
abstract class MyTest extends AppTest {

	/** The launcher, kept to bring it back when a screen opened from it closes. */
	protected ActivityController<MainActivity> launcher;

	/** Logs the user in, opens the launcher and taps its 4th tab, "我的", and waits for the user's data. */
	protected MainActivity openMyTab(String mobile) throws Exception {
		logIn(mobile);
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = launcher.get();
		// Clicking the radio button switches to the tab, as a user's tap would.
		main.findViewById(R.id.rbtn_main_my).performClick();
		// The masked number is empty until the user's data arrives, so a non-empty value means the
		// tab has loaded.
		waitFor(() -> text(main, R.id.tv_my_usernum).length() > 0);
		return main;
	}

	/** Starts the screen that the given one asked for, as the system would, after checking which it is. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Only the most recent started intent is taken; the screen must have asked for exactly
		// this activity, or the assertion fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Brings a screen back to the front after the one above it closed. */
	protected static void back(ActivityController<?> c) {
		// The lifecycle of a screen that was covered and then uncovered, so onRestart and onResume
		// run and the screen can reload.
		c.pause().stop().restart().resume();
	}

	protected static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
		// The adapter may still be null before the first reply, and the count must match exactly;
		// a list that grows past the expected count keeps the wait from ending.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	protected static View inPopup(int id) {
		// Looks in the latest popup; the caller must make sure that popup is the one it expects.
		return popup().getContentView().findViewById(id);
	}
}
