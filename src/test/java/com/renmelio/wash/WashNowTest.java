/*
 * Runs the wash-now path on CarWash: a car added with the pickers, a new address near the located
 * point, a red envelope and a wash type, then one of today's slots. It then checks the order the
 * store records. Each picker screen returns by starting a fresh CarWash with the choice in its
 * Intent, so the variable is rebound and the waits are repeated on the new screen. The other tests
 * build CarWash from prepared Intents to reach each missing-choice toast in turn, the first-order
 * price, the refused order, the back key on the envelopes and the switch to booking from 20:00.
 */
package com.renmelio.wash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.renmelio.R;
import com.renmelio.ui.AddLocationAddressActivity;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.CarXinXi;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyAddAddressActivity;
import com.renmelio.ui.MyCarHongBao;
import com.renmelio.ui.NextStepAddressActivity;
import com.renmelio.ui.SubscribeActivity;

/** Job 1: wash now, from the home tile through the car, address, red envelope, wash type and slot to the order. */
public class WashNowTest extends WashTest {

	@Test
	public void washNow() throws Exception {
		String userId = logIn("13800138000");
		earlierOrder(userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.btn_wash_car);
		CarWash wash = next(main, CarWash.class);

		// a car, added with the plate, brand and colour pickers
		tap(wash, R.id.btn_car_xinxi);
		CarXinXi car = next(wash, CarXinXi.class);
		tap(car, R.id.tv_addcar_choice);
		// The prefix picked from the grid and the typed B12345 together give the plate 粤B12345
		// that the order records.
		pick(R.id.popup_grid, 0);
		type(car, R.id.et_addcar_carnum, "B12345");
		tap(car, R.id.rl_addcar_brand);
		// Brand row 1 and then model row 0 give 丰田; the colour grid's first cell gives 白色.
		pick(R.id.popup_brand_list, 1);
		pick(R.id.popup_model_list, 0);
		tap(car, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0);
		tap(car, R.id.btn_baocun);
		wash = nextAfterReply(car, CarWash.class);
		assertEquals("粤B12345丰田白色", text(wash, R.id.tv_addcar_carqian) + text(wash, R.id.tv_addcar_plateNumber)
				+ text(wash, R.id.tv_addcar_brand) + text(wash, R.id.tv_addcar_color));

		// an address: the user has none saved; a new one among the places near the located point
		tap(wash, R.id.btn_car_dizhi);
		MyAddAddressActivity addresses = next(wash, MyAddAddressActivity.class);
		tap(addresses, R.id.btn_car_xinxi);
		AddLocationAddressActivity map = next(addresses, AddLocationAddressActivity.class);
		ListView places = (ListView) map.findViewById(R.id.lv_address);
		waitForRows(places, 2);
		// Row 1 of the nearby places is 越秀公园, and its street address fills the name field of the
		// address form.
		tapRow(places, 1);
		tap(map, R.id.tv_locationaddress_add);
		NextStepAddressActivity step = next(map, NextStepAddressActivity.class);
		assertEquals("越秀公园", text(step, R.id.tv_nextstep_address));
		tap(step, R.id.tv_nextstep_confirm);
		addresses = next(step, MyAddAddressActivity.class);
		assertEquals("广州市越秀区解放北路988号", text(addresses, R.id.et_addaddress_name));
		type(addresses, R.id.et_addaddress_mark, "南门停车场");
		tap(addresses, R.id.btn_save);
		wash = nextAfterReply(addresses, CarWash.class);
		assertEquals("越秀公园", text(wash, R.id.tv_myaddress_address));

		// a red envelope of 10 yuan off the price of the wash type chosen
		final CarWash envelopeShown = wash;
		waitFor(() -> envelopeShown.findViewById(R.id.btn_car_hongbao).hasOnClickListeners());
		tap(wash, R.id.btn_car_hongbao);
		MyCarHongBao envelopes = next(wash, MyCarHongBao.class);
		ListView current = (ListView) envelopes.findViewById(R.id.lv_hongbao);
		waitForRows(current, 2);
		assertEquals(2, current.getAdapter().getCount());
		tapRow(current, 0);
		wash = next(envelopes, CarWash.class);
		assertEquals("¥10", text(wash, R.id.tv_hongbao_price));
		final CarWash priced = wash;
		// With the ¥10 envelope the default type shows ¥15.00, ¥25 less 10; switching to
		// neishi_jingxi shows ¥35.00, the price and washType 3 that the order stores.
		waitFor(() -> text(priced, R.id.money_big).equals("¥15.00"));
		tap(wash, R.id.neishi_jingxi);
		waitFor(() -> text(priced, R.id.money_big).equals("¥35.00"));
		assertEquals("¥60.00", text(wash, R.id.money_small));

		// a slot of today's remaining ones, then the order
		tap(wash, R.id.btn_car_date);
		// pickTime(0, 1) picks today's 12:00-13:00 slot, as the next check confirms.
		pickTime(0, 1);
		assertEquals("12:00-13:00", text(wash, R.id.timeto_time));
		tap(wash, R.id.btn_sure);
		waitFor(() -> popup() != null && popup().isShowing());
		JSONObject order = orders(userId).getJSONObject(0);
		assertEquals(35, order.getInt("price"));
		assertEquals("3", order.getString("washType"));
		assertEquals("越秀公园", order.getString("locationTitle"));
		assertEquals("粤B12345", order.getString("plateNumber"));
		// Only the hours are checked, since the date is today's.
		assertTrue(order.getString("startTime").endsWith(" 12:00:00"));
		assertTrue(order.getString("endTime").endsWith(" 13:00:00"));
	}

	@Test
	public void firstOrderPriceAndMissingChoices() throws Exception {
		// This user gets no earlier order, so CarWash shows the first-order label and a price of
		// ¥1.00.
		String userId = logIn("13900139000");
		CarWash wash = Robolectric.buildActivity(CarWash.class).setup().get();
		final CarWash first = wash;
		waitFor(() -> text(first, R.id.shoucixiadan).length() > 0);
		assertEquals("首次下单", text(wash, R.id.shoucixiadan));
		assertEquals("¥1.00", text(wash, R.id.money_big));
		assertEquals("¥35.00", text(wash, R.id.money_small));
		// Each rebuild below adds one more choice, so the toast names the next missing one: car,
		// then address, then time.
		tap(wash, R.id.btn_sure);
		waitForToast("请选择车辆信息");

		String[] saved = carAndAddress(userId);
		Intent withCar = new Intent().putExtra("carQian", "粤A12345").putExtra("plateNumber", "")
				.putExtra("brand", "丰田").putExtra("color", "白色").putExtra("carid", saved[0]);
		wash = Robolectric.buildActivity(CarWash.class, withCar).setup().get();
		tap(wash, R.id.btn_sure);
		waitForToast("请选择停放地址");

		// Copying withCar keeps the car's extras while the address is added.
		Intent withAddress = new Intent(withCar).putExtra("name", "B2停车场").putExtra("address", "天河城")
				.putExtra("mark", "公司").putExtra("address_id", saved[1]);
		wash = Robolectric.buildActivity(CarWash.class, withAddress).setup().get();
		tap(wash, R.id.btn_sure);
		waitForToast("请选择洗车时间");
	}

	@Test
	public void onlyTheBackKeyLeavesTheRedEnvelopes() throws Exception {
		logIn("13800138000");
		Intent fromWash = new Intent().putExtra("flag", "carwash").putExtra("carQian", "粤A12345");
		MyCarHongBao envelopes = Robolectric.buildActivity(MyCarHongBao.class, fromWash).setup().get();
		// A volume key neither finishes the screen nor starts another; only back returns to
		// CarWash with the carQian that it was given.
		envelopes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(envelopes.isFinishing());
		assertNull(shadowOf(envelopes).getNextStartedActivity());
		envelopes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("粤A12345", next(envelopes, CarWash.class).getIntent().getStringExtra("carQian"));
		assertTrue(envelopes.isFinishing());
	}

	@Test
	public void aRefusedOrderEndsTheWait() throws Exception {
		String userId = logIn("13800138000");
		earlierOrder(userId);
		final CarWash wash = Robolectric.buildActivity(CarWash.class, chosen(carAndAddress(userId))).setup().get();
		// Waiting for the ¥25.00 price makes sure the screen has loaded before the slot is picked.
		waitFor(() -> text(wash, R.id.money_big).equals("¥25.00"));
		tap(wash, R.id.btn_car_date);
		pickTime(0, 0);
		answer("ADD_ORDER", new JSONObject().put("code", "1").put("message", "下单失败"));
		tap(wash, R.id.btn_sure);
		waitForToast("失败");
		assertFalse(progressShown());
	}

	@Test
	public void fromEightPmTheTimeRowOffersBooking() throws Exception {
		logIn("13800138000");
		// At 20:00 the time row offers booking instead; confirming starts SubscribeActivity and
		// finishes CarWash.
		atHour(20);
		CarWash wash = Robolectric.buildActivity(CarWash.class).setup().get();
		tap(wash, R.id.btn_car_date);
		assertEquals("当前下单不在当天洗车服务时间内，将为您跳转到预约洗车界面",
				text(ShadowDialog.getLatestDialog(), R.id.dialog_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		next(wash, SubscribeActivity.class);
		assertTrue(wash.isFinishing());
	}

	@Test
	public void addressesSaveWithoutAnIdOrPickASavedOne() throws Exception {
		// The shared case from BookingTest, run with this path's address screen and the CarWash it
		// returns to.
		savedAddressWithoutAnIdOrPicked(MyAddAddressActivity.class, CarWash.class);
	}

	@Test
	public void aSaveRepliedWithoutTheCarIsAFailedSave() throws Exception {
		carSavedWithoutTheCar(CarXinXi.class);
	}
}
