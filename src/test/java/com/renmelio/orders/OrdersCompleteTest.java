/*
 * Checks the completed-orders tab and the screens opened from its rows: evaluation, evaluated and
 * refund details, deleting and sharing. Each test makes orders through OrderTest (book, pay,
 * serverAt), opens MainActivity or a single screen, and checks both the UI and the server state
 * read back with call. Several tests swap a server endpoint (answer, or a wrapper around the
 * stored Endpoint) to make replies fail, arrive without data or come late, and restore it when the
 * rest of the flow needs the normal reply.
 */
package com.renmelio.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.ui.AlreadyEvolutionOrderInfoActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.NotEvolutionOrderInfoActivity;
import com.renmelio.ui.OrderEvalutionActivity;
import com.renmelio.ui.ReturnMoneyOrderInfoActivity;
import com.renmelio.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import stubserver.Endpoint;

/** The completed-orders tab (MyOrderCompleteFragment) and the screens that its rows open. */
public class OrdersCompleteTest extends OrderTest {

	@Test
	public void evaluateAndShareAWashedOrder() throws Exception {
		signUp();
		// Booked 10:00–11:00 and paid; at 11:30 the wash has finished, so the order shows as
		// waiting for evaluation.
		pay(book(10));
		serverAt(11, 30);
		MainActivity main = openTab(R.id.rbtn_main_complete);
		final ListView list = (ListView) main.findViewById(R.id.lv_order_complete);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("待评价", rowText(list, 0, STATE));

		tapRow(list, 0);
		final NotEvolutionOrderInfoActivity washed = next(main, NotEvolutionOrderInfoActivity.class);
		waitFor(() -> text(washed, R.id.order_action_con).equals("待评价"));
		washed.findViewById(R.id.not_evalution_order_rl).performClick();
		final OrderEvalutionActivity evaluation = next(washed, OrderEvalutionActivity.class);
		// The promotion text names the 5元 red envelope, which also shows the activity info has
		// loaded.
		waitFor(() -> text(evaluation, R.id.evalution_tv_text).contains("5元洗车宝红包"));
		((RatingBar) evaluation.findViewById(R.id.ratingBar_large)).setRating(4);
		((EditText) evaluation.findViewById(R.id.evalution_content_edit)).setText("师傅很准时，洗得很干净");
		// The comment is 11 characters, so 90 − 11 = 79 are left.
		assertEquals("79", text(evaluation, R.id.evalution_content_count));
		((CheckBox) evaluation.findViewById(R.id.is_noname_img)).setChecked(true);
		evaluation.findViewById(R.id.evalution_send_btn).performClick();
		// Both toasts must appear: the comment is stored, then the order's state is updated.
		waitFor(() -> ShadowToast.showedToast("评论成功") && ShadowToast.showedToast("订单状态已更新"));
		assertTrue(evaluation.isFinishing());

		// Reloading the tab turns the same row into 已评价.
		backToMain();
		waitFor(() -> "已评价".equals(rowText(list, 0, STATE)));
		tapRow(list, 0);
		final AlreadyEvolutionOrderInfoActivity evaluated = next(main, AlreadyEvolutionOrderInfoActivity.class);
		waitFor(() -> text(evaluated, R.id.order_action_con).equals("已评价"));
		assertEquals(4f, ((RatingBar) evaluated.findViewById(R.id.ratingBar_large)).getRating(), 0f);
		evaluated.findViewById(R.id.order_info_btn_cancel).performClick();
		// The share popup is the application's latest popup; textview2 is the option tapped to
		// share.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.textview2).performClick();

		// WeChat reports the share done to the app's WXEntryActivity
		shareAnswered(BaseResp.ErrCode.ERR_OK);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The trial account has two current red envelopes; a successful share adds a third, named
		// 评论分享红包.
		waitFor(() -> currentRedEnvelopes().length() == 3);
		assertEquals("评论分享红包", currentRedEnvelopes().getJSONObject(2).getString("name"));
	}

	@Test
	public void refundedAndExpiredOrders() throws Exception {
		signUp();
		// The 9:00 booking is never paid, so at 11:30 it has expired; the 10:00 one is paid and
		// then refunded.
		book(9);
		String refunded = book(10);
		pay(refunded);
		call("RETURN_MONEY", app().put("orderNumber", refunded));
		serverAt(11, 30);
		MainActivity main = openTab(R.id.rbtn_main_complete);
		final ListView list = (ListView) main.findViewById(R.id.lv_order_complete);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The refunded order is listed before the expired one.
		assertEquals("退款成功", rowText(list, 0, STATE));
		assertEquals("已过期", rowText(list, 1, STATE));

		tapRow(list, 0);
		final ReturnMoneyOrderInfoActivity refund = next(main, ReturnMoneyOrderInfoActivity.class);
		waitFor(() -> text(refund, R.id.order_action_con).equals("退款成功"));

		// Tapping an expired row asks to delete the order instead of opening a screen.
		tapRow(list, 1);
		Dialog delete = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此订单吗？", ((TextView) delete.findViewById(R.id.dialog_message)).getText().toString());
		// The negative button confirms the delete; the row goes at once, before the server
		// replies, which the toast then confirms.
		delete.findViewById(R.id.dialog_negative).performClick();
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
		// ORDER_NOW now returns a single order.
		assertEquals(1, call("ORDER_NOW", app().put("page", 0).put("pageSize", 20)).getJSONArray("data").length());
	}

	@Test
	public void swipeDeleteReloadsFromTheFirstPage() throws Exception {
		signUp();
		// Twenty-two bookings: 9:00, 10:00, 12:00 and nineteen at 15:00. At 11:30 only 9:00 and
		// 10:00 have expired, so the tab shows two rows, with 10:00 first.
		book(9); // expires, on the second page of the server's list
		book(10); // expires, also on the second page
		book(12); // expires while the user deletes
		for (int i = 0; i < 19; i++) {
			book(15);
		}
		serverAt(11, 30);
		MainActivity main = openTab(R.id.rbtn_main_complete);
		final ListView list = (ListView) main.findViewById(R.id.lv_order_complete);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(slot(10), rowText(list, 0, SLOT));

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// A 200-pixel leftward drag across the first row's middle scrolls the row and reveals its
		// menu, whose first child is delete.
		drag(list, 250, row.getTop() + row.getHeight() / 2, -200, 0);
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		assertTrue(row.getScrollX() > 0);
		menu.getChildAt(0).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此订单吗？", ((TextView) delete.findViewById(R.id.dialog_message)).getText().toString());
		// The clock moves before the delete is confirmed, so the 12:00 booking has expired by the
		// time the list reloads.
		serverAt(13, 30);
		delete.findViewById(R.id.dialog_negative).performClick();
		// The deleted row is removed locally at once; the reload from the first page then lists
		// 12:00 alongside 9:00.
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> listed(list, 12) && listed(list, 9));
		waitFor(() -> ShadowToast.showedToast("订单已删除"));
	}

	@Test
	public void evaluationFormChecks() throws Exception {
		signUp();
		final OrderEvalutionActivity evaluation = Robolectric.buildActivity(OrderEvalutionActivity.class,
				new Intent().putExtra("orderId", washedOrderId())).setup().get();
		waitFor(() -> text(evaluation, R.id.evalution_tv_text).length() > 0);
		View send = evaluation.findViewById(R.id.evalution_send_btn);
		send.performClick();
		assertEquals("亲！还没有评论哦。。。", ShadowToast.getTextOfLatestToast());

		EditText comment = (EditText) evaluation.findViewById(R.id.evalution_content_edit);
		// Ninety copies of one character fill the limit. With the cursor at the end, the appended
		// "!" is refused: the text stays 90 long, the counter shows 0 and a toast warns.
		comment.setText(new String(new char[90]).replace('\0', '好'));
		comment.setSelection(90);
		comment.getText().append("!");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(90, comment.length());
		assertEquals("0", text(evaluation, R.id.evalution_content_count));
		// A comment with no rating is refused with the star toast, and the screen stays open.
		send.performClick();
		assertEquals("亲！给颗星星吧...", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluation.isFinishing());
	}

	@Test
	public void theOrderIsEvaluatedOnceTheServerTakesTheComment() throws Exception {
		signUp();
		String orderId = washedOrderId();
		ActivityController<OrderEvalutionActivity> screen = Robolectric.buildActivity(OrderEvalutionActivity.class,
				new Intent().putExtra("orderId", orderId)).setup();
		final OrderEvalutionActivity evaluation = screen.get();
		waitFor(() -> text(evaluation, R.id.evalution_tv_text).length() > 0);
		((RatingBar) evaluation.findViewById(R.id.ratingBar_large)).setRating(5);
		((EditText) evaluation.findViewById(R.id.evalution_content_edit)).setText("洗得很干净");

		// the server refuses the comment: the screen stays, the order still waits for its evaluation
		Endpoint comments = server.endpoints.get("ADD_COMMENT_INFO");
		answer("ADD_COMMENT_INFO", new JSONObject().put("code", "1").put("message", "评论失败"));
		evaluation.findViewById(R.id.evalution_send_btn).performClick();
		closeIfFinishing(screen);
		waitForToast("评论失败");
		// A refused comment leaves the screen open and the order in state 4.
		assertFalse(evaluation.isFinishing());
		assertEquals(4, orderState(orderId)); // 待评价

		// taken the second time: only then the screen closes and the order is evaluated
		server.endpoints.put("ADD_COMMENT_INFO", comments);
		evaluation.findViewById(R.id.evalution_send_btn).performClick();
		closeIfFinishing(screen);
		waitFor(() -> ShadowToast.showedToast("评论成功") && ShadowToast.showedToast("订单状态已更新"));
		assertTrue(evaluation.isFinishing());
		assertEquals(5, orderState(orderId)); // 已评价
	}

	@Test
	public void withNoPromotionRunningACommentCanStillBeSent() throws Exception {
		signUp();
		// An empty activity list hides the promotion text, but sending a comment must still work.
		answer("ACTIVITY_TIME", new JSONObject().put("code", "0").put("message", "操作成功").put("data", new JSONArray()));
		final OrderEvalutionActivity evaluation = Robolectric.buildActivity(OrderEvalutionActivity.class,
				new Intent().putExtra("orderId", washedOrderId())).setup().get();
		waitFor(() -> !progressShown());
		assertFalse(shown(evaluation.findViewById(R.id.evalution_tv_text)));
		((RatingBar) evaluation.findViewById(R.id.ratingBar_large)).setRating(5);
		((EditText) evaluation.findViewById(R.id.evalution_content_edit)).setText("洗得很干净");
		evaluation.findViewById(R.id.evalution_send_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("评论成功")); // the state update's toast may follow at once
	}

	@Test
	public void leavingWhileTheOrderLoadsLoadsItAgainOnReturn() throws Exception {
		signUp();
		String orderId = washedOrderId();
		Endpoint info = server.endpoints.get("ORDER_INFO");
		CountDownLatch left = new CountDownLatch(1);
		// The wrapper blocks this request for up to 5 seconds on the latch, so the reply arrives
		// only after the screen has been stopped.
		server.endpoints.put("ORDER_INFO", request -> {
			left.await(5, TimeUnit.SECONDS); // a slow network: the order comes once the user has left
			return info.handle(request);
		});
		ActivityController<NotEvolutionOrderInfoActivity> screen = Robolectric.buildActivity(
				NotEvolutionOrderInfoActivity.class, new Intent().putExtra("orderId", orderId)).setup();
		screen.pause().stop(); // the user switches to another app
		left.countDown();
		// Returning runs restart, start and resume, and the order must then load and the progress
		// indicator go away.
		screen.restart().start().resume();
		waitFor(() -> text(screen.get(), R.id.order_action_con).equals("待评价"));
		assertFalse(progressShown());
	}

	@Test
	public void aReplyLackingTheOrderEndsTheWait() throws Exception {
		signUp();
		String orderId = washedOrderId();
		// A success reply with no data field must still end the loading and report 请求失败.
		answer("ORDER_INFO", new JSONObject().put("code", "0").put("message", "操作成功")); // no data
		Robolectric.buildActivity(ReturnMoneyOrderInfoActivity.class, new Intent().putExtra("orderId", orderId)).setup();
		waitForToast("请求失败");
		assertFalse(progressShown());
	}

	@Test
	public void sharesNotDoneClaimNothing() throws Exception {
		signUp();
		String orderId = washedOrderId();
		// The comment is added straight through the server, so the order is evaluated and the
		// evaluated screen can open on it.
		call("ADD_COMMENT_INFO", app().put("orderId", orderId).put("score", 5).put("rwInformation", "好").put("ifAnonymity", 0));
		final AlreadyEvolutionOrderInfoActivity evaluated = Robolectric.buildActivity(AlreadyEvolutionOrderInfoActivity.class,
				new Intent().putExtra("orderId", orderId)).setup().get();
		waitFor(() -> text(evaluated, R.id.order_action_con).equals("已评价"));
		evaluated.findViewById(R.id.order_info_btn_cancel).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textview2).performClick();

		// A cancelled share and a refused share each get their own toast, and neither adds a red
		// envelope: the count stays at 2.
		shareAnswered(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		shareAnswered(BaseResp.ErrCode.ERR_AUTH_DENIED);
		assertEquals("分享拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(2, currentRedEnvelopes().length());
	}

	@Test
	public void pullingDownWithNobodyLoggedInShowsNoOrders() throws Exception {
		MainActivity main = openTab(R.id.rbtn_main_complete);
		// A 400-pixel downward drag at the top of the scroll layout; with nobody logged in, the
		// empty background is shown.
		drag(main.findViewById(R.id.lv_order_complete_sl), 100, 50, 0, 400); // down, at the list's top
		waitFor(() -> shown(main.findViewById(R.id.rl_order_complete_bg)));
	}

	/** The id of a booking that has been paid and washed. */
	private String washedOrderId() throws Exception {
		// At 11:30 the 10:00–11:00 booking is paid and has been washed. Its number is turned into
		// the order's id through ORDER_INFO.
		String number = book(10);
		pay(number);
		serverAt(11, 30);
		return call("ORDER_INFO", app().put("orderId", number)).getJSONArray("data").getJSONObject(0).getString("orderId");
	}

	/** WeChat's answer to a share, handed to the app's WXEntryActivity. */
	private static void shareAnswered(int errCode) {
		// The response intent carries the error code and is delivered to WXEntryActivity, as
		// WeChat would deliver it.
		Intent answer = BaseResp.toIntent(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class), errCode, "1");
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
	}

	private static JSONArray currentRedEnvelopes() throws Exception {
		// Reads the user's current red envelopes from the server, not from any screen.
		return call("MYREDBAG_GETREDENVELOPEINFO", app()).getJSONArray("data");
	}
}
