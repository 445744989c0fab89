/*
 * Places an order from CarWash with the user's saved car and address, then pays it from the popup
 * that placing the order opens. Payment goes either by balance with a password dialog or through
 * PayChannel, whose static lastChannel, lastOrderNumber and lastAmount fields record the last
 * hand-over. placeOrder must run first, since it logs in and sets userId, which the checks on
 * store.users and orders() read. order() waits for a popup other than the one shown before, so it
 * can be called again on the same CarWash to place another order.
 */
package com.renmelio.wash;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.renmelio.R;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.CarXinXi;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyAddAddressActivity;
import com.renmelio.ui.SetPasswordActivity;

import paychannel.PayChannel;

/** Job 3: pay an order in the pay popup that opens when the order is placed. */
public class PayTest extends WashTest {

	/**
	 * Set by placeOrder; null until then.
	 */
	private String userId;

	/** From the home tile: the user's saved car and address, and a slot; the order is placed by order(). */
	private CarWash placeOrder() throws Exception {
		userId = logIn("13800138000");
		earlierOrder(userId);
		carAndAddress(userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.btn_wash_car);
		CarWash wash = next(main, CarWash.class);
		tap(wash, R.id.btn_car_xinxi);
		CarXinXi cars = next(wash, CarXinXi.class);
		ListView carList = (ListView) cars.findViewById(R.id.lv_myaddcar);
		waitForRows(carList, 1);
		tapRow(carList, 0);
		wash = next(cars, CarWash.class);
		assertEquals("粤A12345", text(wash, R.id.tv_addcar_carqian));
		tap(wash, R.id.btn_car_dizhi);
		MyAddAddressActivity addresses = next(wash, MyAddAddressActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.lv_myaddress);
		waitForRows(list, 1);
		tapRow(list, 0);
		wash = next(addresses, CarWash.class);
		assertEquals("天河城", text(wash, R.id.tv_myaddress_address));
		tap(wash, R.id.btn_car_date);
		pickTime(0, 0);
		return wash;
	}

	private static PopupWindow order(CarWash wash) throws Exception {
		// The earlier popup is kept so the wait cannot pass on a popup left open by a previous
		// order.
		PopupWindow before = popup();
		tap(wash, R.id.btn_sure);
		waitFor(() -> popup() != before && popup().isShowing());
		return popup();
	}

	private static void tapIn(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void payByBalance() throws Exception {
		CarWash wash = placeOrder();
		waitFor(() -> MainActivity.isSetPassword); // the trial user has one, as MainActivity learnt
		PopupWindow pay = order(wash);
		tapIn(pay, R.id.pay_yue);
		Dialog password = ShadowDialog.getLatestDialog();
		// The dialog shows the amount of ¥25.00; paying it takes the balance from 200 to 175.
		assertEquals("¥25.00", text(password, R.id.dialog_message));
		type(password, "123456");
		password.findViewById(R.id.dialog_negative).performClick();
		waitForToast("支付成功");
		assertFalse(password.isShowing());
		assertFalse(pay.isShowing());
		assertEquals(175, store.users.get(userId).balance, 0.001);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.rbtn_main_now);
		final ListView now = (ListView) main.findViewById(R.id.id_listview);
		// Two rows, the earlier order and this one; row 0 is the order just paid.
		waitForRows(now, 2);
		View row = now.getAdapter().getView(0, null, now);
		assertEquals("已付款", ((TextView) row.findViewById(R.id.tv_order_action)).getText().toString());
	}

	@Test
	public void balanceRefusals() throws Exception {
		store.userByPhone("13800138000").payPassword = ""; // none yet
		CarWash wash = placeOrder();
		PopupWindow pay = order(wash);
		tapIn(pay, R.id.pay_yue);
		// Without a pay password, the balance choice opens SetPasswordActivity instead of the
		// dialog.
		SetPasswordActivity set = next(wash, SetPasswordActivity.class);
		type(set, R.id.et_setpassword_set, "123456");
		type(set, R.id.et_setpassword_repeat, "123456");
		tap(set, R.id.btn_setpassword_save);
		waitForToast("设置密码成功");

		// The popup is still open after the password has been set, so balance can be chosen again.
		tapIn(pay, R.id.pay_yue);
		Dialog password = ShadowDialog.getLatestDialog();
		type(password, "654321");
		password.findViewById(R.id.dialog_negative).performClick();
		waitForToast("支付密码错误，请重新输入");
		// A wrong password keeps the dialog open for another try.
		assertTrue(password.isShowing());

		// A balance of 10, under the ¥25 price, makes the right password fail for lack of funds:
		// the dialog closes, the order stays in state 1 and the 10 is untouched.
		store.users.get(userId).balance = 10;
		type(password, "123456");
		password.findViewById(R.id.dialog_negative).performClick();
		waitForToast("余额不足，付款失败");
		assertFalse(password.isShowing());
		assertEquals(1, orders(userId).getJSONObject(0).getInt("orderState"));
		assertEquals(10, store.users.get(userId).balance, 0.001);
	}

	@Test
	public void channelsLeaveTheOrderPaying() throws Exception {
		CarWash wash = placeOrder();
		tapIn(order(wash), R.id.pay_zhifubao);
		waitForToast("支付未完成");
		JSONObject alipay = orders(userId).getJSONObject(0);
		assertEquals(PayChannel.ALIPAY, PayChannel.lastChannel);
		assertEquals(alipay.getString("orderNumber"), PayChannel.lastOrderNumber);
		// The amount is handed over as the string 25, the price with no decimals.
		assertEquals("25", PayChannel.lastAmount);

		// Clearing lastChannel lets the wait below see the UnionPay hand-over, not the Alipay one
		// left from before.
		PayChannel.lastChannel = null;
		tapIn(order(wash), R.id.pay_yinlian);
		waitFor(() -> PayChannel.UNIONPAY.equals(PayChannel.lastChannel));
		// The UnionPay hand-over leaves lastAmount null, although Alipay had left 25 in it.
		assertNull(PayChannel.lastAmount);

		tapIn(order(wash), R.id.pay_weixin);
		waitFor(() -> wash.isFinishing());
		for (int i = 0; i < 3; i++) {
			// The first three of the store's orders, all handed to channels, stay in 付款中, and the
			// balance is never charged.
			assertEquals(2, orders(userId).getJSONObject(i).getInt("orderState")); // 付款中
		}
		assertEquals(200, store.users.get(userId).balance, 0.001);
	}
}
