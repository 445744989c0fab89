/*
 * Gives the home tests one way to drive screens under Robolectric. tap runs the main looper
 * straight after a click so that the work the click posted has taken effect. started reads the
 * intent an activity launched, and next builds and sets up that activity from it. shownPage and
 * dialog assert what is on screen: exactly one visible page, and a dialog with the expected
 * message.
 */
package com.renmelio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelio.AppTest;
import com.renmelio.R;
import com.renmelio.ui.MainActivity;

/** Helpers of the home package's tests: taps, texts, the screen a tap starts, the dialog it shows. */
abstract class Screens extends AppTest {

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Without this step, a fragment swap or activity start posted by the click would still be
		// queued when the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Dialog d, int id) {
		tap(d.getWindow().getDecorView(), id);
	}

	/** Lets the main looper's clock run on. */
	static void idle(long millis) {
		// Moves the paused looper's clock forward so that delayed messages fire; for example, 1000
		// lets a per-second countdown take one tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The intent of the screen the activity started last, checked against the class expected. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent it returns, so a second call for the same
		// start sees the following start, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the activity started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The intent comes through started, which consumes it, so call next only once for each
		// start.
		ActivityController<T> c = Robolectric.buildActivity(expected, started(from, expected));
		return c.setup().get();
	}

	/** The one page of a tab container that is visible. */
	static View shownPage(Activity a, int container) {
		ViewGroup pages = (ViewGroup) a.findViewById(container);
		View shown = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Fails as soon as a second visible page is found; if no page is visible, the
				// method returns null.
				assertNull("one page shown", shown);
				shown = pages.getChildAt(i);
			}
		}
		return shown;
	}

	/** The dialog shown last, checked by its message. */
	static Dialog dialog(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(message, text(d.getWindow().getDecorView(), R.id.dialog_message));
		return d;
	}
}
