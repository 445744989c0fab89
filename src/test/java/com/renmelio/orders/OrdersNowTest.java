/*
 * Drives the in-progress orders tab of MainActivity under Robolectric: each test signs up, books
 * an order, opens the tab and follows a row into the detail screen that the order's state selects.
 * The ListView is found once and reused after backToMain(), so its rows are re-read by polling
 * with waitFor until the tab has reloaded. Tests share state through static fields such as
 * MainActivity.isSetPassword and through store.clockOffset. Toast and dialog checks read
 * Robolectric's latest-shown shadows, so each check must come right after the tap that produced
 * it.
 */
package com.renmelio.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.OrderFollowInfoActivity;
import com.renmelio.ui.PaidOrderInfoActivity;
import com.renmelio.ui.ReturnMoneyOrderInfoActivity;
import com.renmelio.ui.ToPayOrderInfoActivity;

/** The orders-in-progress tab (MyOrderNowFragment) and the screens that its rows open. */
public class OrdersNowTest extends OrderTest {

	@Test
	public void payFollowAndRefundAnOrder() throws Exception {
		signUp();
		book(10);
		// The list inside this MainActivity is the one that every later step reads, including
		// after each return to the tab.
		MainActivity main = openTab(R.id.rbtn_main_now);
		final ListView list = oneRow(main);
		// book and slot take the same number, so the first row must show the slot just booked;
		// SLOT and STATE name the row views compared here and below.
		assertEquals(slot(10), rowText(list, 0, SLOT));
		assertEquals("太古汇", rowText(list, 0, R.id.tv_order_addr));
		assertEquals("大众朗逸(粤A12345)", rowText(list, 0, R.id.tv_order_car));
		// A new booking starts in 待付款, which is why the first tap on the row opens
		// ToPayOrderInfoActivity.
		assertEquals("待付款", rowText(list, 0, STATE));

		ToPayOrderInfoActivity toPay = toPay(main, list);
		waitFor(() -> MainActivity.isSetPassword); // this user has a pay password, MainActivity asked
		// The wait above comes first so that the balance choice opens the password dialog and not
		// another screen.
		toPay.findViewById(R.id.order_pay_botton).performClick();
		// The pay choices live in a PopupWindow, found through the application shadow as the
		// latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.pay_yue).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.dialog_password)).setText("123456");
		// dialog_negative is the button that goes ahead in every dialog these tests answer: pay,
		// cancel, refund and delete.
		password.findViewById(R.id.dialog_negative).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

		// The row's state is polled rather than read at once, because the tab shows the new state
		// only after it has reloaded.
		backToMain();
		waitFor(() -> "已付款".equals(rowText(list, 0, STATE)));
		tapRow(list, 0);
		// A paid order's row opens OrderFollowInfoActivity, and next() returns the screen that the
		// tap started.
		final OrderFollowInfoActivity follow = next(main, OrderFollowInfoActivity.class);
		waitFor(() -> text(follow, R.id.order_action_con).equals("已付款"));
		// The first step has its own view, so the timeline list holds only the later steps: one
		// row, 付款成功.
		assertEquals("下单成功", text(follow, R.id.tv_time_line_content_01));
		ListView timeline = (ListView) follow.findViewById(R.id.order_time_line_listview);
		assertEquals(1, timeline.getAdapter().getCount());
		assertEquals("付款成功", ((TextView) timeline.getAdapter().getView(0, null, timeline)
				.findViewById(R.id.tv_time_line_content)).getText().toString());
		// Cancelling a paid order asks for a refund; once confirmed, the row shows 退款中 and opens
		// ReturnMoneyOrderInfoActivity instead.
		follow.findViewById(R.id.order_info_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		waitFor(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));

		backToMain();
		waitFor(() -> "退款中".equals(rowText(list, 0, STATE)));
		tapRow(list, 0);
		final ReturnMoneyOrderInfoActivity refunding = next(main, ReturnMoneyOrderInfoActivity.class);
		waitFor(() -> text(refunding, R.id.order_action_con).equals("退款中"));
	}

	@Test
	public void anOrderHandedToAChannelIsPayingUntilTheWindowEnds() throws Exception {
		signUp();
		book(10);
		MainActivity main = openTab(R.id.rbtn_main_now);
		final ListView list = oneRow(main);
		ToPayOrderInfoActivity toPay = toPay(main, list);
		toPay.findViewById(R.id.order_pay_botton).performClick();
		// Choosing Alipay hands the order to the channel, which reports 支付未完成 and leaves the order
		// in 付款中.
		popup().getContentView().findViewById(R.id.pay_zhifubao).performClick();
		waitForToast("支付未完成");

		backToMain();
		waitFor(() -> "付款中".equals(rowText(list, 0, STATE)));
		tapRow(list, 0);
		// An order in 付款中 opens PaidOrderInfoActivity, not the to-pay screen.
		final PaidOrderInfoActivity paying = next(main, PaidOrderInfoActivity.class);
		waitFor(() -> text(paying, R.id.order_action_con).equals("付款中"));

		store.clockOffset = store.payWindow; // no payment came within the window
		// The lapse shows only after this reload, when the handed-over order falls back to 待付款.
		backToMain();
		waitFor(() -> "待付款".equals(rowText(list, 0, STATE)));
	}

	@Test
	public void cancelAnOrderThenDeleteIt() throws Exception {
		signUp();
		book(10);
		MainActivity main = openTab(R.id.rbtn_main_now);
		final ListView list = oneRow(main);
		ToPayOrderInfoActivity toPay = toPay(main, list);
		toPay.findViewById(R.id.order_info_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// The screen is already finishing right after the confirm, before the toast is awaited.
		assertTrue(toPay.isFinishing());
		waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));

		backToMain();
		waitFor(() -> "订单已取消".equals(rowText(list, 0, STATE)));
		// A cancelled order's row opens no screen, only the delete dialog.
		tapRow(list, 0);
		Dialog delete = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此订单吗", ((TextView) delete.findViewById(R.id.dialog_message)).getText().toString());
		delete.findViewById(R.id.dialog_negative).performClick();
		// The row leaves the adapter as soon as delete is confirmed, before the toast, and the
		// empty background appears.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(shown(main.findViewById(R.id.rl_order_now_bg)));
		waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
		// The store is asked directly, for page 0 of size 20, so the order must be gone from the
		// server and not only from the list.
		assertEquals(0, call("ORDER_NOW", app().put("page", 0).put("pageSize", 20)).getJSONArray("data").length());
	}

	@Test
	public void theRefundIsAnsweredBeforeTheScreenCloses() throws Exception {
		signUp();
		String number = book(10);
		pay(number);
		// The follow screen is built straight from an Intent that carries the order number under
		// orderId, without going through the tab.
		ActivityController<OrderFollowInfoActivity> screen = Robolectric.buildActivity(OrderFollowInfoActivity.class,
				new Intent().putExtra("orderId", number)).setup();
		final OrderFollowInfoActivity follow = screen.get();
		waitFor(() -> text(follow, R.id.order_action_con).equals("已付款"));
		follow.findViewById(R.id.order_info_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		// The screen is closed here if it is already finishing; the toast must still arrive
		// afterwards, so the refund reply cannot depend on the screen staying open.
		closeIfFinishing(screen);
		waitForToast("退款申请已提交");
		assertTrue(follow.isFinishing());
		// orderState reads the store, so the refund is checked where it is recorded and not on
		// screen.
		assertEquals(6, orderState(number)); // 退款中
	}

	@Test
	public void aPriceWithCentsShowsTwoDecimals() throws Exception {
		signUp();
		String number = book(10);
		// This moves the order to 付款中, so the screen to open is PaidOrderInfoActivity.
		call("ZHIFUBAOORDER", app().put("orderNumber", number)); // handed to Alipay: 付款中
		JSONObject reply = call("ORDER_INFO", app().put("orderId", number));
		reply.getJSONArray("data").getJSONObject(0).put("price", 25.25);
		// The stored reply is edited to a price of 25.25 and set as the ORDER_INFO answer, giving
		// the screen cents that the booking itself never produced.
		answer("ORDER_INFO", reply);
		final PaidOrderInfoActivity paying = Robolectric.buildActivity(PaidOrderInfoActivity.class,
				new Intent().putExtra("orderId", number)).setup().get();
		waitFor(() -> text(paying, R.id.order_action_con).equals("付款中"));
		// The two price views format the same amount differently, ¥ and a space in front or 元
		// behind, and both keep two decimals.
		assertEquals("¥ 25.25", text(paying, R.id.order_price_content));
		assertEquals("25.25元", text(paying, R.id.order_price_con));
	}

	@Test
	public void timelineOnceTheWashHasStarted() throws Exception {
		signUp();
		pay(book(10));
		// A server clock of 10:30, inside the slot booked at 10, makes the wash count as started.
		serverAt(10, 30);
		MainActivity main = openTab(R.id.rbtn_main_now);
		final ListView list = oneRow(main);
		tapRow(list, 0);
		final OrderFollowInfoActivity follow = next(main, OrderFollowInfoActivity.class);
		waitFor(() -> text(follow, R.id.order_action_con).equals("已付款"));
		ListView timeline = (ListView) follow.findViewById(R.id.order_time_line_listview);
		// Two rows now; the top one is 开始洗车, stamped with the slot's start, 10:00.
		assertEquals(2, timeline.getAdapter().getCount());
		assertEquals("开始洗车", ((TextView) timeline.getAdapter().getView(0, null, timeline)
				.findViewById(R.id.tv_time_line_content)).getText().toString());
		assertEquals("10:00", ((TextView) timeline.getAdapter().getView(0, null, timeline)
				.findViewById(R.id.tv_time_line_time)).getText().toString());
		// Once the wash has started, the cancel button is hidden, so no refund can be asked for.
		assertFalse(shown(follow.findViewById(R.id.order_info_btn_cancel)));
	}

	@Test
	public void pullDownReloadsAndTheListEndLoadsTheNextPage() throws Exception {
		signUp();
		// One order more than a page of 20 leaves exactly one row for the second page.
		for (int i = 0; i < 21; i++) {
			book(i == 0 ? 9 : 12); // the oldest one comes on the server's second page of 20
		}
		MainActivity main = openTab(R.id.rbtn_main_now);
		final ListView list = (ListView) main.findViewById(R.id.id_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
		assertFalse(listed(list, 9));

		// The list is scrolled to its last row and the looper idled first, because the drag below
		// has to start at the list's end to load more.
		list.setSelection(19);
		shadowOf(main.getMainLooper()).idle();
		View swipe = main.findViewById(R.id.id_swipe);
		drag(swipe, 100, 300, 0, -100); // up, at the list's end
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertTrue(listed(list, 9));
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the spinner at the end goes

		// A newer order at 15 must come first after the pull-down, which replaces the 21 rows with
		// a fresh first page of 20 out of the 22 orders.
		book(15);
		list.setSelection(0);
		shadowOf(main.getMainLooper()).idle();
		drag(swipe, 100, 50, 0, 400); // down, at the list's top
		waitFor(() -> list.getAdapter().getCount() == 20 && rowText(list, 0, SLOT).equals(slot(15)));
	}

	@Test
	public void emptyListAndNoNetwork() throws Exception {
		signUp();
		pay(book(10));
		// At 11:30 the slot booked at 10 is over, so the order leaves this tab and the empty
		// background shows.
		serverAt(11, 30);
		MainActivity main = openTab(R.id.rbtn_main_now);
		final View empty = main.findViewById(R.id.rl_order_now_bg);
		waitFor(() -> shown(empty));
		assertTrue(shown(main.findViewById(R.id.evalution_img1))); // a washed order waits for its evaluation

		setNetwork(false);
		backToMain();
		// The no-network view sits in the same parent as the empty view and takes its place once
		// the tab reloads offline.
		View noNetwork = ((View) empty.getParent()).findViewById(R.id.rl_noweb);
		assertTrue(shown(noNetwork));
		assertFalse(shown(empty));
	}

	@Test
	public void pullingDownWithNobodyLoggedInShowsNoOrders() throws Exception {
		// With no sign-up, the pull-down still ends on the empty background.
		MainActivity main = openTab(R.id.rbtn_main_now);
		drag(main.findViewById(R.id.id_swipe), 100, 50, 0, 400); // down, at the list's top
		waitFor(() -> shown(main.findViewById(R.id.rl_order_now_bg)));
	}

	/** The list of the in-progress tab, once it shows the one order. */
	private static ListView oneRow(MainActivity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.id_listview);
		// Waiting for exactly one row means a stale or doubled row makes the wait fail instead of
		// passing.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	/** Opens the first row, an order to pay, once its screen shows 待付款. */
	private static ToPayOrderInfoActivity toPay(MainActivity main, ListView list) throws Exception {
		tapRow(list, 0);
		final ToPayOrderInfoActivity toPay = next(main, ToPayOrderInfoActivity.class);
		// Waiting on the state text means the order details have loaded before the caller taps any
		// buttons.
		waitFor(() -> text(toPay, R.id.order_action_con).equals("待付款"));
		return toPay;
	}
}
