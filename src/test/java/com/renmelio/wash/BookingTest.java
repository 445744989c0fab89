/*
 * Walks a booking through SubscribeActivity and the car, address and red-envelope screens it
 * opens, then checks the order that the store recorded. Each choice returns by starting a fresh
 * SubscribeActivity with the choice in its Intent, so the booking variable is rebound after every
 * step. The other tests build SubscribeActivity straight from an Intent with a saved car and
 * address. They drive the server's refusals by moving store.clockOffset, seeding openHour or
 * setting the ADD_ORDER answer. The address and car save cases are shared with WashNowTest through
 * helpers that are given this screen's classes.
 */
package com.renmelio.wash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.renmelio.R;
import com.renmelio.ui.AddLocationAddressActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyCarHongBao;
import com.renmelio.ui.MySubAddAddressActivity;
import com.renmelio.ui.MySubAddCarXinXiActivity;
import com.renmelio.ui.NextStepAddressActivity;
import com.renmelio.ui.SearchAddressActivity;
import com.renmelio.ui.SubscribeActivity;

/** Job 2: book a wash, from the home tile through the car, address, red envelope, day and slot to the booking. */
public class BookingTest extends WashTest {

	@Test
	public void bookAWash() throws Exception {
		String userId = logIn("13800138000");
		// Giving the user an earlier order keeps the price off the first-order price that
		// WashNowTest sees for a user without one.
		earlierOrder(userId);
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "301")
				.put("plateNumber", "粤A88888").put("color", "黑色"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.my_text2);
		SubscribeActivity booking = next(main, SubscribeActivity.class);

		// a car of the user's
		tap(booking, R.id.car_xinxi);
		MySubAddCarXinXiActivity cars = next(booking, MySubAddCarXinXiActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.lv_myaddcar);
		waitForRows(list, 1);
		tapRow(list, 0);
		// Tapping a car starts a new SubscribeActivity, so from here on the test reads that
		// screen.
		booking = next(cars, SubscribeActivity.class);
		assertEquals("粤A88888本田黑色", text(booking, R.id.tv_addcar_carqian) + text(booking, R.id.tv_addcar_brand)
				+ text(booking, R.id.tv_addcar_color));

		// an address, found by searching
		tap(booking, R.id.btn_car_dizhi);
		MySubAddAddressActivity addresses = next(booking, MySubAddAddressActivity.class);
		tap(addresses, R.id.btn_car_xinxi);
		AddLocationAddressActivity map = next(addresses, AddLocationAddressActivity.class);
		waitForRows((ListView) map.findViewById(R.id.lv_address), 2);
		tap(map, R.id.rl_locationaddress_search);
		// The search Intent is peeked before next() consumes it, because receiveResult needs the
		// very Intent that started the search.
		Intent toSearch = shadowOf(map).peekNextStartedActivity();
		SearchAddressActivity search = next(map, SearchAddressActivity.class);
		type(search, R.id.et_location_search, "广州塔");
		ListView found = (ListView) search.findViewById(R.id.lv_location_search);
		waitForRows(found, 1);
		tapRow(found, 0);
		assertTrue(search.isFinishing());
		// The search's result is not delivered automatically here, so it is handed back to the map
		// screen from the finished search.
		shadowOf(map).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		final AddLocationAddressActivity located = map;
		// The add button is tapped only once it is clickable, after the searched place has been
		// applied.
		waitFor(() -> located.findViewById(R.id.tv_locationaddress_add).isClickable());
		tap(map, R.id.tv_locationaddress_add);
		NextStepAddressActivity step = next(map, NextStepAddressActivity.class);
		assertEquals("广州塔", text(step, R.id.tv_nextstep_address));
		tap(step, R.id.tv_nextstep_confirm);
		addresses = next(step, MySubAddAddressActivity.class);
		type(addresses, R.id.et_addaddress_mark, "地下停车场");
		tap(addresses, R.id.btn_save);
		booking = nextAfterReply(addresses, SubscribeActivity.class);
		assertEquals("广州塔", text(booking, R.id.tv_myaddress_address));
		// The car chosen earlier survives the address round trip, carried along in the Intents.
		assertEquals("粤A88888", text(booking, R.id.tv_addcar_carqian));

		// a red envelope
		final SubscribeActivity envelopeShown = booking;
		// The envelope button is awaited until it has a listener; a tap before that would do
		// nothing.
		waitFor(() -> envelopeShown.findViewById(R.id.btn_car_hongbao).hasOnClickListeners());
		tap(booking, R.id.btn_car_hongbao);
		MyCarHongBao envelopes = next(booking, MyCarHongBao.class);
		ListView current = (ListView) envelopes.findViewById(R.id.lv_hongbao);
		waitForRows(current, 2);
		tapRow(current, 1);
		booking = next(envelopes, SubscribeActivity.class);
		final SubscribeActivity priced = booking;
		// The second envelope, worth ¥5, brings the ¥25 price down to ¥20.00, and the order is
		// stored at 20.
		waitFor(() -> text(priced, R.id.money_big).equals("¥20.00"));
		assertEquals("¥5", text(booking, R.id.tv_hongbao_price));

		// a day and a slot on the wheels
		tap(booking, R.id.btn_car_date);
		pickTime(2, 3);
		LocalDate day = LocalDate.now().plusDays(3);
		// The label is formatted with Locale.CHINA, so the weekday is in Chinese after the month
		// and day; pickTime(2, 3) gave the day three ahead and the 12:00-13:00 slot.
		assertEquals(day.format(DateTimeFormatter.ofPattern("M月d日EEEE", Locale.CHINA)), text(booking, R.id.year));
		assertEquals("12:00-13:00", text(booking, R.id.day));
		tap(booking, R.id.btn_sure);
		// The pay popup showing marks the order as placed, and orders() lists the new order first.
		waitFor(() -> popup() != null && popup().isShowing());
		JSONObject order = orders(userId).getJSONObject(0);
		assertEquals(day + " 12:00:00", order.getString("startTime"));
		assertEquals(day + " 13:00:00", order.getString("endTime"));
		assertEquals("广州塔", order.getString("locationTitle"));
		assertEquals("粤A88888", order.getString("plateNumber"));
		assertEquals(20, order.getInt("price"));
	}

	@Test
	public void serverRefusesDayOrHours() throws Exception {
		String userId = logIn("13800138000");
		String[] saved = carAndAddress(userId);
		// The Intent carries what the car and address screens would send back, with the ids of the
		// rows that carAndAddress saved.
		Intent picked = new Intent().putExtra("carQian", "粤A12345").putExtra("plateNumber", "")
				.putExtra("brand", "丰田").putExtra("color", "白色").putExtra("carid", saved[0])
				.putExtra("name", "B2停车场").putExtra("address", "天河城").putExtra("mark", "公司")
				.putExtra("address_id", saved[1]);
		SubscribeActivity booking = Robolectric.buildActivity(SubscribeActivity.class, picked).setup().get();

		// the server's day is already the app's tomorrow
		store.clockOffset = 24L * 60 * 60 * 1000;
		tap(booking, R.id.btn_car_date);
		pickTime(0, 1);
		tap(booking, R.id.btn_sure);
		waitForToast("预约下单时间和服务器预约当天的时间不同");

		// the washers start at 10 that day: 9:00 is not taken
		store.clockOffset = 0;
		// With openHour at 10, the 9:00 slot from pickTime(0, 0) falls outside the day's service
		// hours.
		store.seed.put("openHour", 10);
		tap(booking, R.id.btn_car_date);
		pickTime(0, 0);
		tap(booking, R.id.btn_sure);
		waitForToast("预约下单时间不在预约当天洗车服务时间内");
		// Neither refusal leaves an order in the store.
		assertEquals(0, orders(userId).length());
	}

	@Test
	public void aRefusedBookingEndsTheWait() throws Exception {
		String userId = logIn("13800138000");
		SubscribeActivity booking = Robolectric.buildActivity(SubscribeActivity.class, chosen(carAndAddress(userId))).setup().get();
		tap(booking, R.id.btn_car_date);
		pickTime(0, 0);
		answer("ADD_ORDER", new JSONObject().put("code", "1").put("message", "下单失败"));
		tap(booking, R.id.btn_sure);
		waitForToast("失败");
		// A refused reply must dismiss the waiting indicator, not leave it showing.
		assertFalse(progressShown());
	}

	@Test
	public void addressesSaveWithoutAnIdOrPickASavedOne() throws Exception {
		savedAddressWithoutAnIdOrPicked(MySubAddAddressActivity.class, SubscribeActivity.class);
	}

	@Test
	public void aSaveRepliedWithoutTheCarIsAFailedSave() throws Exception {
		carSavedWithoutTheCar(MySubAddCarXinXiActivity.class);
	}
}
