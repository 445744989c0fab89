/*
 * Drives the home tab of MainActivity against the stub server. Each test edits the seeded weather
 * or banners, or swaps an endpoint handler, before launch. It then checks the texts shown, which
 * activity each tap starts and that progress dialogs close. The carousel is tracked through the
 * selected indicator dot, and time is advanced with idle so the automatic page changes run.
 * launch, dialog, next, started and idle are inherited from Screens.
 */
package com.renmelio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.renmelio.R;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.FavorableActivity;
import com.renmelio.ui.KeFuZhongXinActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyYouHuiXiangQing;
import com.renmelio.ui.RechargeActivity;
import com.renmelio.ui.ServicesActivity;
import com.renmelio.ui.SubscribeActivity;
import com.renmelio.ui.UserGuideActivity;

import stubserver.Endpoint;

/** Home tab: weather strip, title bar tips, banner carousel and its targets, the entry tiles. */
public class HomeTest extends Screens {

	/**
	 * The hotline from the title bar and the service center; assertDials expects the same number
	 * to be dialed.
	 */
	private static final String HOTLINE = "客服电话：4000-000-000\n（服务时间9:00~18:00）";

	@Test
	public void weatherStripShowsTheServersWeatherAndTitleBarGivesTips() throws Exception {
		JSONObject today = store.seed.getJSONObject("weather").getJSONObject("广州").getJSONArray("weather_data").getJSONObject(0);
		// The seed is edited before launch, so the first weather reply carries these values.
		today.put("weather", "雷阵雨").put("temperature", "31 ~ 25℃");
		MainActivity main = launch();
		waitFor(() -> text(main, R.id.wendu).equals("气温31 ~ 25℃"));
		assertEquals("今日洗车指数  :较适宜", text(main, R.id.car_wash_zhishu));
		// The weather text 雷阵雨 must give the xiaoleizhenyu background, identified by the resource
		// the drawable was created from.
		assertEquals(R.drawable.xiaoleizhenyu, shadowOf(main.findViewById(R.id.sun).getBackground()).getCreatedFromResId());

		tap(main, R.id.iv_location);
		Dialog tip = dialog("目前只支持广州,其他地区敬请期待");
		tap(tip, R.id.dialog_negative);
		assertFalse(tip.isShowing());
		tap(main, R.id.btn_login);
		Dialog phone = dialog(HOTLINE);
		tap(phone, R.id.dialog_negative);
		// In the phone dialog the negative button places the call, which assertDials reads as the
		// next started activity.
		assertDials(main);
	}

	@Test
	public void carouselMovesOnByItselfAndEachBannerOpensItsTarget() throws Exception {
		// The controller is kept so back can stop and resume MainActivity after each banner's
		// target opens.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		// Four dots mean the four seeded banners have arrived.
		waitFor(() -> dots.getChildCount() == 4);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
		assertEquals(1, litDot(dots));
		// The first change is expected 2 seconds in, then one every 5 seconds; after the fourth
		// banner the carousel wraps to the first.
		idle(2000);
		assertEquals(2, litDot(dots));
		idle(5000);
		assertEquals(3, litDot(dots));
		idle(5000);
		assertEquals(4, litDot(dots));
		idle(5000);
		assertEquals(1, litDot(dots));

		// each banner in turn: a tap opens its target; back on the home tab the carousel moves on again
		tapBanner(pager);
		MyYouHuiXiangQing wash = next(main, MyYouHuiXiangQing.class);
		assertTrue(wash.getIntent().getStringExtra("url").endsWith("img/detail_yiyuanxiche"));
		assertEquals("一元洗车", text(wash, R.id.tv_xiangqing));
		tap(wash, R.id.button_xiangqing);
		started(wash, CarWash.class);

		back(c);
		tapBanner(pager);
		MyYouHuiXiangQing comment = next(main, MyYouHuiXiangQing.class);
		assertEquals("评论送红包", text(comment, R.id.tv_xiangqing));
		tap(comment, R.id.button_xiangqing);
		MainActivity completed = next(comment, MainActivity.class);
		// The comment banner's button must reopen MainActivity with the completed-orders tab
		// checked and its view present.
		assertTrue(((RadioButton) completed.findViewById(R.id.rbtn_main_complete)).isChecked());
		assertNotNull(completed.findViewById(R.id.ll_order_complete_bg));

		back(c);
		tapBanner(pager);
		started(main, UserGuideActivity.class);

		back(c);
		tapBanner(pager);
		MyYouHuiXiangQing hotline = next(main, MyYouHuiXiangQing.class);
		assertEquals("服务热线", text(hotline, R.id.tv_xiangqing));
		tap(hotline, R.id.button_xiangqing);
		// The fourth banner's hotline dialog shows a different number from the title bar's.
		dialog("客服电话：4000-123-456\n（服务时间9:00~18:00）");
	}

	/** Taps the banner page shown. */
	private static void tapBanner(ViewPager pager) {
		page(pager, pager.getCurrentItem()).performClick();
	}

	/** The view of that page of the pager, while the pager holds it. */
	private static ImageView page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// ViewPager places page n at left = n × width, so the child at position × width is
			// that page; children are not kept in page order.
			if (page.getLeft() == position * pager.getWidth()) {
				return (ImageView) page;
			}
		}
		// fail throws an AssertionError, so the null return is never reached.
		fail("no page " + position);
		return null;
	}

	/** Whether the page shows a loaded image, not an empty one. */
	private static boolean hasImage(ImageView page) {
		return page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap() != null;
	}

	@Test
	public void aBannerSwipedBackToShowsItsImage() throws Exception {
		MainActivity main = launch();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		waitFor(() -> dots.getChildCount() == 4);
		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0);
		idle(2000);
		final ImageView second = page(pager, 2);
		waitFor(() -> hasImage(second));
		idle(5000);
		idle(5000);
		idle(5000);
		assertEquals(1, litDot(dots)); // round again: the second banner left the pager and is back beside the first

		// the user's finger draws the second banner in
		long t = SystemClock.uptimeMillis();
		// The pager rests on page 1 with scrollX equal to one width. A 150px drag to the left
		// pushes scrollX past that width, bringing page 2 partly into view.
		int x = pager.getWidth() * 3 / 4, y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 50, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		assertTrue(pager.getScrollX() > pager.getWidth());
		// The page is looked up again inside the condition, because the pager may now hold a
		// different view at position 2 than the one found earlier.
		waitFor(() -> hasImage(page(pager, 2)));
	}

	@Test
	public void theHomeViewMadeAgainShowsTheServersBannersAndWeatherOfNow() throws Exception {
		JSONObject today = store.seed.getJSONObject("weather").getJSONObject("广州").getJSONArray("weather_data").getJSONObject(0);
		today.put("temperature", "31 ~ 25℃");
		MainActivity main = launch();
		waitFor(() -> text(main, R.id.wendu).equals("气温31 ~ 25℃")
				&& ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount() == 4);

		// later the server has other weather and one banner only, the user guide; the system makes the tab's view again
		today.put("temperature", "20 ~ 12℃");
		// Keeps only the third seeded banner, the one shown above to open the user guide.
		store.seed.put("banners", new JSONArray().put(store.seed.getJSONArray("banners").get(2)));
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment home = fm.findFragmentById(R.id.fragment_container_main);
		// Detach and attach rebuild the fragment's view without a new fragment.
		// executePendingTransactions runs each step at once, so the view is really torn down
		// before it is made again.
		fm.beginTransaction().detach(home).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(home).commit();
		fm.executePendingTransactions();
		waitFor(() -> text(main, R.id.wendu).equals("气温20 ~ 12℃")
				&& ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount() == 1);
		tapBanner((ViewPager) ((ViewGroup) main.findViewById(R.id.view_pager_content)).getChildAt(0));
		started(main, UserGuideActivity.class);
	}

	@Test
	public void leavingBeforeTheBannersComeClosesTheirProgress() throws Exception {
		// The original handler is kept, so the delayed one can still return the real banners.
		final Endpoint banners = server.endpoints.get("BANNER");
		final CountDownLatch slowNetwork = new CountDownLatch(1);
		server.endpoints.put("BANNER", request -> {
			// The server thread blocks here until the activity is destroyed, or for at most 5
			// seconds.
			slowNetwork.await(5, TimeUnit.SECONDS); // the banners come once the user has left
			return banners.handle(request);
		});
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Right after setup the banner request is still held by the server, so its progress dialog
		// must be showing.
		assertTrue(progressShown()); // 加载信息中
		c.pause().stop().destroy(); // the user goes back at once
		slowNetwork.countDown();
		// The reply reaches an activity that is already destroyed, and its progress dialog must
		// still close.
		waitFor(() -> !progressShown());
	}

	@Test
	public void anEmptyBannerReplyClosesTheProgress() throws Exception {
		answer("BANNER", new JSONObject() {
			@Override
			public String toString() {
				return ""; // a reply with an empty body
			}
		});
		launch();
		// An empty reply must end in the 失败 toast with the progress dialog already closed.
		waitForToast("失败");
		assertFalse(progressShown());
	}

	/** The user comes back to the home tab from the screen a banner opened, and waits for the next banner. */
	private static void back(ActivityController<MainActivity> c) {
		// pause and stop stand for opening the target screen; restart and resume stand for coming
		// back to the home tab.
		c.pause().stop().restart().resume();
		idle(2000);
	}

	@Test
	public void tilesOpenTheirScreensAndFrom20WashingOffersBooking() throws Exception {
		// At half past ten the wash tile opens CarWash directly.
		atHour(10);
		MainActivity main = launch();
		tapTile(main, R.id.btn_wash_car, CarWash.class);
		tapTile(main, R.id.my_text2, SubscribeActivity.class);
		tapTile(main, R.id.my_text5, RechargeActivity.class);
		tapTile(main, R.id.btn_youhui, FavorableActivity.class);
		tapTile(main, R.id.btn_servier, ServicesActivity.class);
		tap(main, R.id.btn_kefu);
		KeFuZhongXinActivity kefu = next(main, KeFuZhongXinActivity.class);
		tap(kefu, R.id.tv__kefu_phone);
		Dialog phone = dialog(HOTLINE);
		tap(phone, R.id.dialog_negative);
		assertDials(kefu);

		// At half past eight in the evening the same tile starts nothing and asks to switch to
		// booking; the negative button accepts.
		atHour(20);
		tap(main, R.id.btn_wash_car);
		// getNextStartedActivity consumes the queued intent. Every earlier start was already
		// consumed by started, so null here means this tap started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(dialog("当前下单不在当天洗车服务时间内，将为您跳转到预约洗车界面"), R.id.dialog_negative);
		started(main, SubscribeActivity.class);
	}

	private static void tapTile(MainActivity main, int tile, Class<? extends Activity> screen) {
		tap(main, tile);
		started(main, screen);
	}

	/** The number (from 1) of the dot drawn as selected; the others drawn as not. */
	private static int litDot(ViewGroup dots) {
		int lit = 0;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Dots are told apart by the drawable resource they were created from. Any other
			// resource fails the test, and so does a second selected dot.
			int res = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
			if (res == R.drawable.indexbannerdropstate) {
				assertEquals("one dot lit", 0, lit);
				lit = i + 1;
			} else {
				assertEquals(R.drawable.indexbannerdrap, res);
			}
		}
		// Returns 0 when no dot is selected.
		return lit;
	}

	private static void assertDials(Activity from) {
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Both dial checks expect the title-bar hotline number.
		assertEquals("tel:4000-000-000", call.getDataString());
	}
}
