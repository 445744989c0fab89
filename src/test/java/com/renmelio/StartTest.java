package com.renmelio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TextView;

import com.renmelio.ui.MainActivity;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensHomeTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> {
			TextView t = (TextView) main.findViewById(R.id.wendu);
			return t != null && t.getText().length() > 0;
		});
	}
}
