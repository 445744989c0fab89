/*
 * Drives the 我的 tab and the screens it opens against the stub server, checking what reaches the
 * server's store, not just what the screens show. Most tests seed the store first (a user, a
 * balance, movements, red envelopes, an overridden endpoint) and then open a screen, either from
 * the tab or on its own with Robolectric. Follow-on screens are started with next(), which reads
 * the intent the previous screen asked for. Several tests mutate shared static state
 * (BaseApplication.userId, PayChannel.lastChannel, BitmapHelper.USERPICPATH), so each one sets
 * what it relies on before opening screens.
 */
package com.renmelio.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.ui.BanlanceDetailActivity;
import com.renmelio.ui.BanlanceTiaoKuanActivity;
import com.renmelio.ui.FeedBackActivity;
import com.renmelio.ui.FuWuTXieYi;
import com.renmelio.ui.FuWuTiaoKuanActivity;
import com.renmelio.ui.GiveRedBagActivity;
import com.renmelio.ui.KeFuZhongXinActivity;
import com.renmelio.ui.LoginActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MoreActivity;
import com.renmelio.ui.MyBalanceActivity;
import com.renmelio.ui.MyRedBagActivity;
import com.renmelio.ui.RechargeActivity;
import com.renmelio.ui.UpdatePersonalDataActivity;
import com.renmelio.utils.BitmapHelper;

import paychannel.PayChannel;
import stubserver.Endpoint;
import stubserver.Store;

/** The my tab: the account it shows, the balance and its recharge, red envelopes, personal data, feedback. */
public class MyTabTest extends MyTest {

	/**
	 * The seeded trial account; other tests rely on its balance of 200, its recharge movement and
	 * its two current red envelopes.
	 */
	private static final String TRIAL = "13800138000";

	/**
	 * The user is logged in before being edited in the store, so the store already holds the
	 * record; openMyTab then loads the edited values. The phone is masked as its first three
	 * digits, four stars and its last four: 13856781234 gives 138****1234.
	 */
	@Test
	public void myTabShowsTheAccountFromTheServer() throws Exception {
		logIn("13856781234"); // a new user, then given a balance and a red envelope on the server
		Store.User user = store.userByPhone("13856781234");
		user.balance = 35.5;
		store.addRedEnvelope(user.id, 5, "新用户红包", null);
		MainActivity main = openMyTab("13856781234");
		// The balance arrives asynchronously, so the wait must come before the other assertions;
		// once it shows, the rest of the user's data is on screen too.
		waitFor(() -> text(main, R.id.tv_my_banlance).equals("35.5元"));
		TextView name = (TextView) main.findViewById(R.id.tv_my_username);
		assertEquals("", name.getText().toString());
		assertEquals("亲，您还没有昵称呢", name.getHint().toString());
		assertEquals("138****1234", text(main, R.id.tv_my_usernum));
		assertEquals("1个", text(main, R.id.tv_my_redbagnum));
	}

	/**
	 * Adds a payment (type 2) and a refund (type 3) of 25 each to the trial user's movements; the
	 * seeded 200 recharge stays the oldest row.
	 */
	@Test
	public void balanceShowsItsMovementsAndLeadsToRecharge() throws Exception {
		MainActivity main = openMyTab(TRIAL);
		String id = BaseApplication.userId;
		store.addMovement(id, 2, 25, "洗车订单支付");
		store.addMovement(id, 3, 25, "订单退款");
		// The shown balance stays 200元 after the two movements are added, so the tab takes the
		// balance from the user record rather than summing the movements.
		waitFor(() -> text(main, R.id.tv_my_banlance).equals("200元"));
		tap(main, R.id.ll_my_banlance);
		MyBalanceActivity balance = next(main, MyBalanceActivity.class).get();
		assertEquals("200元", text(balance, R.id.tv_mybalance_banlance));
		tap(balance, R.id.btn_mybalance_recharge);
		// Only the requested intent is checked here; the recharge screen is not started, so the
		// balance screen stays in front for the detail tap below.
		assertEquals(RechargeActivity.class.getName(), shadowOf(balance).getNextStartedActivity().getComponent().getClassName());

		tap(balance, R.id.tv_mybalance_detail);
		BanlanceDetailActivity detail = next(balance, BanlanceDetailActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_banlancedetail);
		// Rows run newest first: the refund shows as 退款¥25 in the recharge colour, the payment as
		// ¥-25 in grey, and the recharge as ¥200 in the recharge colour.
		waitForRows(list, 3);
		int orange = detail.getResources().getColor(R.color.recharge), grey = detail.getResources().getColor(R.color.huise);
		assertMovement(list, 0, "订单退款", "退款¥25", orange);
		assertMovement(list, 1, "洗车订单支付", "¥-25", grey);
		assertMovement(list, 2, "账户充值", "¥200", orange);
	}

	/**
	 * With the detail request refused, the test only needs the loading indicator to go away; it
	 * does not check for a toast.
	 */
	@Test
	public void balanceDetailLetsGoWhenTheServerRefuses() throws Exception {
		logIn(TRIAL);
		answer("MY_GETPAYDETAILSBYUSERID", new JSONObject("{code:'1',message:'系统繁忙'}"));
		Robolectric.buildActivity(BanlanceDetailActivity.class).setup();
		waitFor(() -> !progressShown());
	}

	/**
	 * getView is called with no convertView, so a fresh row is inflated for the position; the list
	 * does not have to be laid out for this to work.
	 */
	private static void assertMovement(ListView list, int row, String title, String money, int color) {
		View v = list.getAdapter().getView(row, null, list);
		assertEquals(title, ((TextView) v.findViewById(R.id.tv_banlancedetail_name)).getText().toString());
		TextView m = (TextView) v.findViewById(R.id.tv_banlancedetail_money);
		assertEquals(money, m.getText().toString());
		assertEquals(color, m.getCurrentTextColor());
	}

	/**
	 * The pay password is emptied so that, once WeChat takes the request, the app asks to set one;
	 * lastChannel is cleared so a channel left from an earlier test cannot satisfy the waits.
	 */
	@Test
	public void rechargeHandsTheOrderToEachChannelWhichLeavesItUnpaid() throws Exception {
		store.userByPhone(TRIAL).payPassword = ""; // no pay password yet
		PayChannel.lastChannel = null;
		MainActivity main = openMyTab(TRIAL);
		waitFor(() -> text(main, R.id.tv_my_banlance).equals("200元"));
		tap(main, R.id.ll_my_banlance);
		MyBalanceActivity balance = next(main, MyBalanceActivity.class).get();
		tap(balance, R.id.btn_mybalance_recharge);
		RechargeActivity recharge = next(balance, RechargeActivity.class).get();
		ListView packages = (ListView) recharge.findViewById(R.id.lv_mybalance);
		waitForRows(packages, 4);
		// Row 1 is the 200元 package, and the amount handed to the channel below is its price, 200,
		// without the 30 bonus.
		tapRow(packages, 1); // 充值200元送30元

		payWith(recharge, R.id.pay_zhifubao);
		waitFor(() -> PayChannel.ALIPAY.equals(PayChannel.lastChannel));
		assertEquals("200", PayChannel.lastAmount);
		waitForToast("支付未完成");

		// Each channel is tried from the same recharge screen; payWith resets the toasts, so each
		// 支付未完成 comes from this channel.
		payWith(recharge, R.id.pay_yinlian);
		waitFor(() -> PayChannel.UNIONPAY.equals(PayChannel.lastChannel));
		waitForToast("支付未完成");

		payWith(recharge, R.id.pay_weixin);
		// WeChat takes the request (and never pays); without a pay password the app then offers to set one
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您还没有设置支付密码，是否现在去设置？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// None of the three channels pays, so the server balance is still the seeded 200.
		assertEquals(200, store.userByPhone(TRIAL).balance, 0);

		tap(recharge, R.id.tv_balance_text);
		next(recharge, BanlanceTiaoKuanActivity.class);
	}

	/**
	 * A 请求失败 toast is checked for two cases: a refused reply, and a successful reply whose only
	 * package lacks the bonus field. Both must also take the progress indicator down.
	 */
	@Test
	public void rechargePackagesThatFailToLoadSaySo() throws Exception {
		logIn(TRIAL);
		answer("RECHARGE_GETRECHARGEPACKAGELISTINFO", new JSONObject("{code:'1',message:'系统繁忙'}"));
		Robolectric.buildActivity(RechargeActivity.class).setup();
		waitForToast("请求失败");
		assertFalse(progressShown());

		// a package without its bonus
		ShadowToast.reset();
		answer("RECHARGE_GETRECHARGEPACKAGELISTINFO", new JSONObject("{code:'0',message:'操作成功',data:["
				+ "{id:'1',description:'充值100元',mark:1,price:100}]}"));
		Robolectric.buildActivity(RechargeActivity.class).setup();
		waitForToast("请求失败");
		assertFalse(progressShown());
	}

	/** Submits a recharge order of the chosen package and picks a pay method in the popup. */
	private static void payWith(RechargeActivity recharge, int method) throws Exception {
		// The popup left by an earlier pay is remembered, so the wait below needs a new popup and
		// a stale one cannot pass it.
		final PopupWindow before = popup();
		tap(recharge, R.id.btn_banlance_action);
		waitFor(() -> popup() != null && popup() != before && popup().isShowing());
		// The balance option is hidden in the pay popup of a recharge.
		assertEquals(View.GONE, inPopup(R.id.ll_pay_balance).getVisibility());
		// Toasts are cleared before the click, so the caller's waitForToast sees only the result
		// of this channel.
		ShadowToast.reset();
		inPopup(method).performClick();
	}

	/**
	 * The trial user has two current red envelopes, and two expired ones appear under the second
	 * tab.
	 */
	@Test
	public void redEnvelopesShowCurrentAndExpiredOnes() throws Exception {
		MainActivity main = openMyTab(TRIAL);
		tap(main, R.id.ll_my_redbag);
		MyRedBagActivity bag = next(main, MyRedBagActivity.class).get();
		ListView current = (ListView) bag.findViewById(R.id.lv_hongbao);
		waitForRows(current, 2);
		// The first stored envelope is the one the first row shows; its start and end are
		// formatted the same way to build the expected period text.
		Store.RedEnvelope first = store.redEnvelopes.get(0); // the seed's 10元, 30 days from the server's start
		assertEquals("有效期:" + Store.format(first.start, "yyyy-MM-dd") + "至" + Store.format(first.end, "yyyy-MM-dd"),
				((TextView) current.getAdapter().getView(0, null, current).findViewById(R.id.youxiaoqi)).getText().toString());

		tap(bag, R.id.rbtn_myorder_complete_hong);
		// A one-element array lets the lambda store the list it finds, because a lambda can only
		// capture effectively final locals.
		final ListView[] expired = new ListView[1];
		waitFor(() -> {
			// The expired tab's fragment is added to the container after the tap, so its view
			// (child 1) may still be missing; the wait retries until it exists and its list has
			// two rows.
			View tab = ((ViewGroup) bag.findViewById(R.id.fragment_container_01)).getChildAt(1);
			expired[0] = tab == null ? null : (ListView) tab.findViewById(R.id.lv_hongbao);
			return expired[0] != null && expired[0].getAdapter().getCount() == 2;
		});
	}

	@Test
	public void giveRedBagShowsThePeriodAndLeadsToCompletedOrders() throws Exception {
		logIn(TRIAL);
		// nothing in the app starts this page; it is opened as its own
		GiveRedBagActivity give = Robolectric.buildActivity(GiveRedBagActivity.class).setup().get();
		// The label alone is "1、活动时间 :", so a longer text means the server's period has been
		// filled in.
		waitFor(() -> text(give, R.id.tv_pl_content1).length() > "1、活动时间 :".length());
		assertEquals("1、活动时间 :2025-01-01至2030-12-31", text(give, R.id.tv_pl_content1));
		tap(give, R.id.btn_pl_grade);
		// The page starts MainActivity with the completed-orders radio button checked, and
		// finishes itself.
		MainActivity main = next(give, MainActivity.class).get();
		assertTrue(((RadioButton) main.findViewById(R.id.rbtn_main_complete)).isChecked());
		assertTrue(give.isFinishing());
	}

	@Test
	public void personalDataIsSavedAndShownAndLogOutClearsTheUser() throws Exception {
		// This test uses the new user, whose name starts empty, so the saved nickname is clearly
		// new.
		MainActivity main = openMyTab("13856781234");
		// kept as LoginActivity keeps it
		main.getSharedPreferences("users", Context.MODE_PRIVATE).edit().putString("userId", BaseApplication.userId)
				.putString("mobile", "13856781234").commit();
		tap(main, R.id.rl_my);
		Activity data = next(main, UpdatePersonalDataActivity.class).get();
		waitFor(() -> text(data, R.id.tv_data_phone).equals("138****1234"));
		type(data, R.id.et_data_username, "小明");
		// Tapping the second sex option stores sex "1" on the server, as asserted below.
		tap(data, R.id.ll_data_cb2);
		tap(data, R.id.tv_data_save);
		waitForToast("保存成功");
		assertTrue(data.isFinishing());
		Store.User user = store.userByPhone("13856781234");
		assertEquals("小明", user.name);
		assertEquals("1", user.sex);
		// The tab reloads the user when it returns to the front, which is how the new name reaches
		// tv_my_username.
		back(launcher);
		waitFor(() -> text(main, R.id.tv_my_username).equals("小明"));

		tap(main, R.id.rl_my);
		Activity again = next(main, UpdatePersonalDataActivity.class).get();
		waitFor(() -> text(again, R.id.et_data_username).equals("小明"));
		tap(again, R.id.btn_data_logout);
		// Logging out starts MainActivity, empties userId and mobile in BaseApplication, and
		// removes userId from the prefs.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", BaseApplication.userId);
		assertEquals("", BaseApplication.mobile);
		assertFalse(again.getSharedPreferences("users", Context.MODE_PRIVATE).contains("userId"));
	}

	/**
	 * Feedback is checked twice: an empty comment is refused with a toast, then a five-character
	 * comment is sent and stored with the user's id.
	 */
	@Test
	public void feedbackIsSentAndMoreOpensTheTerms() throws Exception {
		MainActivity main = openMyTab(TRIAL);
		tap(main, R.id.tv_my_more);
		MoreActivity more = next(main, MoreActivity.class).get();
		tap(more, R.id.tv_more_feedback);
		FeedBackActivity feedback = next(more, FeedBackActivity.class).get();
		tap(feedback, R.id.tv_feedback_upload);
		waitForToast("亲！还没有评论哦。。。");
		type(feedback, R.id.evalution_content_edit, "洗得很干净");
		// The counter shows the characters left out of 90: 90 − 5 = 85.
		assertEquals("85", text(feedback, R.id.evalution_content_count));
		tap(feedback, R.id.tv_feedback_upload);
		waitForToast("发送成功");
		assertEquals("洗得很干净", store.feedback.get(0).content);
		assertEquals(BaseApplication.userId, store.feedback.get(0).userId);

		// The MoreActivity is still the source of the later starts, because none of the screens
		// started from it were closed.
		tap(more, R.id.tv_more_tiaokuan);
		next(more, FuWuTiaoKuanActivity.class);
		tap(more, R.id.tv_more_kefu);
		KeFuZhongXinActivity kefu = next(more, KeFuZhongXinActivity.class).get();
		tap(kefu, R.id.tv_help);
		next(kefu, FuWuTXieYi.class);
	}

	/**
	 * With nobody logged in, the recharge packages still load (four rows), but submitting opens
	 * LoginActivity and finishes the recharge screen.
	 */
	@Test
	public void screensOfTheTabCheckTheUserAndWhatIsTyped() throws Exception {
		// nobody logged in: a recharge leads to the log in
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		waitForRows((ListView) recharge.findViewById(R.id.lv_mybalance), 4);
		tap(recharge, R.id.btn_banlance_action);
		next(recharge, LoginActivity.class);
		assertTrue(recharge.isFinishing());

		logIn(TRIAL);
		Activity data = Robolectric.buildActivity(UpdatePersonalDataActivity.class).setup().get();
		waitFor(() -> text(data, R.id.et_data_username).equals("洗车体验用户"));
		// An empty nickname is refused before anything is sent, so the stored name stays 洗车体验用户.
		type(data, R.id.et_data_username, "");
		tap(data, R.id.tv_data_save);
		waitForToast("请输入昵称！");
		assertEquals("洗车体验用户", store.userByPhone(TRIAL).name);
	}

	@Test
	public void personalDataSavedAfterAPicturePickIsDone() throws Exception {
		logIn(TRIAL);
		// A picture path is set as if one had been picked; the save must still end in 保存成功, finish
		// the screen and take the progress indicator down.
		BitmapHelper.USERPICPATH = "/sdcard/me.jpg"; // a picture picked before
		Activity data = Robolectric.buildActivity(UpdatePersonalDataActivity.class).setup().get();
		waitFor(() -> text(data, R.id.et_data_username).equals("洗车体验用户"));
		tap(data, R.id.tv_data_save);
		waitForToast("保存成功");
		assertTrue(data.isFinishing());
		assertFalse(progressShown());
	}

	@Test
	public void anonymousFeedbackSaysSo() throws Exception {
		logIn(TRIAL);
		// The wrapper stores the request it receives in sent[0] and then passes it to the stored
		// handler, so the server still records the feedback while the test can read what was sent.
		final JSONObject[] sent = new JSONObject[1];
		final Endpoint feedback = server.endpoints.get("MY_ADDFEEDBACKINFO");
		server.endpoints.put("MY_ADDFEEDBACKINFO", request -> feedback.handle(sent[0] = request));
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(screen, R.id.evalution_content_edit, "洗得很干净");
		tap(screen, R.id.is_noname_img);
		tap(screen, R.id.tv_feedback_upload);
		waitForToast("发送成功");
		// Tapping is_noname_img once makes the request carry ifAnonymity 1.
		assertEquals(1, sent[0].getInt("ifAnonymity"));
	}
}
