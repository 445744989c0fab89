/*
 * Checks the home tiles for offers and services. The offers list must show the server's four
 * entries in order. One row opens the detail screen with the matching image url, and another
 * starts the care-tips screen instead. The services screen swaps between two fragment pages, and
 * each page is recognised by the start of its first text.
 */
package com.renmelio.home;

import static org.junit.Assert.*;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.ui.FavorableActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyYouHuiXiangQing;
import com.renmelio.ui.ServicesActivity;
import com.renmelio.ui.YangHuZhiShiActivity;

/** Promotions and services, from their home tiles. */
public class PromotionsTest extends Screens {

	@Test
	public void promotionsListTheServersOffersAndOpenTheirDetail() throws Exception {
		MainActivity main = launch();
		tap(main, R.id.btn_youhui);
		FavorableActivity offers = next(main, FavorableActivity.class);
		ListView list = (ListView) offers.findViewById(R.id.lv_hongbao);
		// The list fills from a server reply off the main thread, so the test waits for all four
		// rows before reading any.
		waitFor(() -> list.getAdapter().getCount() == 4);
		String[] marks = { "首次下单，一元洗车", "评论分享，送5元洗车红包", "汽车养护小知识", "服务热线，随时为您服务" };
		for (int i = 0; i < marks.length; i++) {
			// getView with a null convertView inflates a fresh row, so each mark is read even if
			// the list has not laid out that row.
			assertEquals(marks[i], text(list.getAdapter().getView(i, null, list), R.id.favrable_mark));
		}

		// Row 1 must open the detail screen with its image url and title; row 2 starts a different
		// activity, which started checks by class.
		tapRow(list, 1);
		MyYouHuiXiangQing detail = next(offers, MyYouHuiXiangQing.class);
		assertTrue(detail.getIntent().getStringExtra("url").endsWith("img/detail_pinglunhongbao"));
		assertEquals("评论送红包", text(detail, R.id.tv_xiangqing));
		tapRow(list, 2);
		started(offers, YangHuZhiShiActivity.class);
	}

	@Test
	public void servicesSwitchBetweenTheirTwoTabs() throws Exception {
		MainActivity main = launch();
		tap(main, R.id.btn_servier);
		ServicesActivity services = next(main, ServicesActivity.class);
		assertTrue(shownText(services).startsWith("标洗服务包括"));
		tap(services, R.id.rbtn_myorder_complete_ser);
		assertTrue(shownText(services).startsWith("精洗服务包括"));
		assertEquals(services.getResources().getColor(R.color.radio_text),
				((TextView) services.findViewById(R.id.rbtn_myorder_complete_ser)).getCurrentTextColor());
		tap(services, R.id.rbtn_myorder_now_ser);
		assertTrue(shownText(services).startsWith("标洗服务包括"));
	}

	private static void tapRow(ListView list, int row) {
		// Passes the row index as both position and id, which the list's item-click listener then
		// receives.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The text of the services page shown. */
	private static String shownText(ServicesActivity services) {
		View view = shownPage(services, R.id.fragment_container_01);
		// Follows first children down to a view that is not a group; that first leaf is taken as
		// the page's text, and the cast fails if it is not a TextView.
		while (view instanceof ViewGroup) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return ((TextView) view).getText().toString();
	}
}
