/*
 * Drives the car screens under Robolectric against the stub server and its store. The tests add a
 * car through the plate, brand and colour pickers, then edit it and delete it with a swipe; they
 * also cover the add screen's field checks. Other tests cover state left by one screen or reply: a
 * brand picked but not saved, a failed add, a stale picture path, unreadable replies, and a delete
 * answered after the list reloaded. None of these may spoil the next action. Swipes are built from
 * raw touch events, and helpers reach into each row's menu by child position.
 */
package com.renmelio.my;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.ui.AddCarActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyCarActivity;
import com.renmelio.ui.MySubAddCarXinXiActivity;
import com.renmelio.ui.UpdateCarActivity;
import com.renmelio.utils.BitmapHelper;

import stubserver.Endpoint;
import stubserver.Store;

/** My cars: the list, adding one with the pickers, changing it, deleting it with a swipe. */
public class MyCarTest extends MyTest {

	@Test
	public void carIsAddedUpdatedAndDeletedWithASwipe() throws Exception {
		MainActivity main = openMyTab("13800138000");
		tap(main, R.id.tv_my_car);
		ActivityController<MyCarActivity> cars = next(main, MyCarActivity.class);
		MyCarActivity list = cars.get();
		// The picture placeholder shows while the user has no cars; the end of the test checks it
		// again after the delete.
		waitFor(() -> list.findViewById(R.id.rl_mycar_pic).getVisibility() == View.VISIBLE);

		tap(list, R.id.tv_mycar_add);
		AddCarActivity add = next(list, AddCarActivity.class).get();
		tap(add, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 0); // 粤
		// Typed in lower case; the stored plate is upper case, so the screen converts it.
		type(add, R.id.et_addcar_carnum, "b12345");
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_model_list, 1); // 大众 速腾
		tap(add, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0); // 白色
		tap(add, R.id.btn_addcar_save);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// The store holds no other car at this point, so the first value is the one just added.
		Store.Car car = store.cars.values().iterator().next();
		assertEquals("粤B12345 大众 速腾 白色", car.plateNumber + " " + car.brandName + " " + car.modelName + " " + car.color);

		back(cars);
		ListView lv = (ListView) list.findViewById(R.id.lv_mycar);
		waitForRows(lv, 1);
		assertEquals("粤B12345|大众 速腾|白色", row(lv, 0));

		tapRow(lv, 0);
		UpdateCarActivity update = next(list, UpdateCarActivity.class).get();
		// The edit screen shows the plate without its province prefix.
		assertEquals("B12345", text(update, R.id.et_addcar_carnum));
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1); // 黑色
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
		assertEquals("黑色", car.color);
		back(cars);
		// Waits for the reloaded list to show the changed colour, not just the old row.
		waitFor(() -> lv.getAdapter().getCount() == 1 && row(lv, 0).equals("粤B12345|大众 速腾|黑色"));

		swipeLeft(lv, 0);
		// Each row is a group whose second child holds the menu the swipe opens; the menu's first
		// child is the delete button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1);
		menu.getChildAt(0).performClick();
		waitForRows(lv, 0);
		assertTrue(store.cars.isEmpty());
		// With the only car gone, the list's empty placeholder shows again.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_mycar_pic).getVisibility());
	}

	@Test
	public void aCarAddedOnTheBookingScreenLeavesNoBrandForTheNextEdit() throws Exception {
		String userId = logIn("13800138000");
		// Adds a car straight through the endpoint, skipping the screens; the final check expects
		// it to keep the brand and model 大众 朗逸.
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
				.put("plateNumber", "粤A12345").put("color", "白色"));
		MySubAddCarXinXiActivity booking = Robolectric.buildActivity(MySubAddCarXinXiActivity.class).setup().get();
		tap(booking, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 0); // 粤
		type(booking, R.id.et_addcar_carnum, "B12345");
		tap(booking, R.id.rl_addcar_brand);
		// Picks the third brand and then its first model, so the booking screen leaves behind a
		// brand that differs from the stored car's.
		pick(R.id.popup_brand_list, 2);
		pick(R.id.popup_model_list, 0); // 本田 雅阁
		tap(booking, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0);
		tap(booking, R.id.btn_baocun);
		waitFor(() -> booking.isFinishing());

		MyCarActivity list = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_mycar);
		waitForRows(lv, 2);
		// The two rows can come back in either order, so the stored car is found by its plate.
		tapRow(lv, row(lv, 0).startsWith("粤A12345") ? 0 : 1);
		UpdateCarActivity update = next(list, UpdateCarActivity.class).get();
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1); // 黑色, nothing else
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
		// Only the car added at the start is checked: its brand and model must stay as stored
		// while the colour changes.
		for (Store.Car car : store.cars.values()) {
			if (car.plateNumber.equals("粤A12345")) {
				assertEquals("大众 朗逸 黑色", car.brandName + " " + car.modelName + " " + car.color);
			}
		}
	}

	private static String row(ListView lv, int position) {
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(R.id.tv_mycar_num)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_mycar_type)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_mycar_color)).getText();
	}

	/** Drags a row of the list from right to left, which opens its menu. */
	private static void swipeLeft(ListView lv, int row) throws Exception {
		// Row positions come from layout, so the test waits until the row exists and the list has
		// a width.
		waitFor(() -> lv.getChildCount() > row && lv.getWidth() > 0);
		View child = lv.getChildAt(row);
		// The drag starts at 80% of the list's width, at the row's vertical middle.
		float y = child.getTop() + child.getHeight() / 2f, x = lv.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_UP, 200 } }) {
			// Each step moves left by its offset, in pixels and in milliseconds: down at x, moves
			// to x-100 and x-200, up at x-200. For example, a width of 480 gives x = 384, so the
			// drag ends at 184.
			MotionEvent e = MotionEvent.obtain(t, t + step[1], step[0], x - step[1], y, 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void addCarAsksForEachMissingField() throws Exception {
		logIn("13800138000");
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
		tap(add, R.id.btn_addcar_save);
		waitForToast("请选择车牌归属地");
		tap(add, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 1); // 京
		// A digit where the city letter belongs is refused as it is typed, with no save tap, and
		// the field is emptied.
		type(add, R.id.et_addcar_carnum, "1");
		waitForToast("请正确输入车牌市一级对应的代码");
		assertEquals("", text(add, R.id.et_addcar_carnum));
		type(add, R.id.et_addcar_carnum, "A1234");
		tap(add, R.id.btn_addcar_save);
		// Five characters after the province is refused; the next step shows that six are
		// accepted.
		waitForToast("请输入六位车牌号码");
		type(add, R.id.et_addcar_carnum, "A12345");
		tap(add, R.id.btn_addcar_save);
		waitForToast("请选择车辆品牌");
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_brand_list, 1);
		pick(R.id.popup_model_list, 0); // 丰田 卡罗拉
		tap(add, R.id.btn_addcar_save);
		waitForToast("请选择车辆颜色");
		// None of the refused saves reached the store.
		assertTrue(store.cars.isEmpty());
	}

	@Test
	public void aFailedAddKeepsThePickedBrandForTheRetry() throws Exception {
		logIn("13800138000");
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
		fillIn(add);
		// Keeps the normal endpoint so it can be restored after the failing reply.
		Endpoint adding = server.endpoints.get("MYCAR_ADD");
		// The add endpoint now returns a non-zero code, which the screen reports as a failed add.
		answer("MYCAR_ADD", new JSONObject().put("code", "1").put("message", "系统繁忙"));
		tap(add, R.id.btn_addcar_save);
		waitForToast("添加失败，请重试！");
		server.endpoints.put("MYCAR_ADD", adding);
		tap(add, R.id.btn_addcar_save);
		waitForToast("添加成功");
		Store.Car car = store.cars.values().iterator().next();
		// The retry makes no new pick, yet it must still send the brand chosen before the failure.
		assertEquals("大众 速腾", car.brandName + " " + car.modelName);
	}

	@Test
	public void aBrandPickedButNotSavedLeavesTheNextEditAlone() throws Exception {
		String userId = logIn("13800138000");
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
				.put("plateNumber", "粤A12345").put("color", "白色"));
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_model_list, 1); // 大众 速腾, then back without saving
		// Leaves the add screen through its back button, without saving.
		tap(add, R.id.iv_data_back);

		UpdateCarActivity update = editFirstCar();
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1); // 黑色, nothing else
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
		Store.Car car = store.cars.values().iterator().next();
		// The brand picked on the unsaved add screen must not leak into the edit of the stored
		// car.
		assertEquals("大众 朗逸 黑色", car.brandName + " " + car.modelName + " " + car.color);
	}

	@Test
	public void aCarPictureLeftFromBeforeDoesNotHoldTheSave() throws Exception {
		String userId = logIn("13800138000");
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
				.put("plateNumber", "粤A12345").put("color", "白色"));
		// A path left in the static field, as it would be after a picture was picked on an earlier
		// screen.
		BitmapHelper.CARPICPATH = "/sdcard/car.jpg"; // a car picture picked before
		UpdateCarActivity update = editFirstCar();
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1);
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
		assertTrue(update.isFinishing());
		// No progress dialog may remain open once the save has finished.
		assertFalse(progressShown());

		// Set again so that the add screen also starts with the stale path.
		BitmapHelper.CARPICPATH = "/sdcard/car.jpg";
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
		fillIn(add);
		tap(add, R.id.btn_addcar_save);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		assertFalse(progressShown());
	}

	@Test
	public void repliesTheListCannotReadEndTheWaitWithAMessage() throws Exception {
		String userId = logIn("13800138000");
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
				.put("plateNumber", "粤A12345").put("color", "白色"));
		ActivityController<MyCarActivity> cars = Robolectric.buildActivity(MyCarActivity.class).setup();
		ListView lv = (ListView) cars.get().findViewById(R.id.lv_mycar);
		waitForRows(lv, 1);
		// A success code with no message; the screen must report a failed delete and end its wait.
		answer("MYCAR_DELTE", new JSONObject().put("code", "0")); // no message
		delete(lv, 0);
		waitForToast("删除失败");
		assertFalse(progressShown());

		JSONObject reply = call("MYCAR_GETCARINFO", new JSONObject().put("userId", userId));
		// Appends a car that has only an id to a real reply, which is then served for the next
		// list load.
		reply.getJSONArray("data").put(new JSONObject().put("id", "2")); // a second car with no plate, brand or colour
		answer("MYCAR_GETCARINFO", reply);
		back(cars);
		waitForToast("查询失败");
		assertFalse(progressShown());
		// The unreadable list leaves the adapter empty rather than partly filled.
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void aDeleteAnsweredAfterTheListIsReloadedRemovesThatCar() throws Exception {
		String userId = logIn("13800138000");
		for (String plate : new String[] { "粤A11111", "粤A22222" }) {
			call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
					.put("plateNumber", plate).put("color", "白色"));
		}
		ActivityController<MyCarActivity> cars = Robolectric.buildActivity(MyCarActivity.class).setup();
		ListView lv = (ListView) cars.get().findViewById(R.id.lv_mycar);
		waitForRows(lv, 2);
		String kept = row(lv, 1);
		// reached tells the test that the delete request is at the server; held keeps it there
		// until the list has reloaded.
		CountDownLatch reached = new CountDownLatch(1), held = new CountDownLatch(1);
		Endpoint deleting = server.endpoints.get("MYCAR_DELTE");
		server.endpoints.put("MYCAR_DELTE", request -> {
			reached.countDown();
			// Waits at most ten seconds, so a broken run ends instead of hanging.
			held.await(10, TimeUnit.SECONDS);
			return deleting.handle(request);
		});
		delete(lv, 0);
		reached.await(10, TimeUnit.SECONDS);
		back(cars); // the user leaves and comes back while the car is being deleted: the list loads again
		held.countDown();
		// The delete reply arrives after the reload, yet it must remove the first car from the new
		// list and leave the second one.
		waitForRows(lv, 1);
		assertEquals(kept, row(lv, 0));
		assertEquals(1, store.cars.size());
	}

	/** Picks 粤, types B12345 and picks 大众 速腾 and 白色 on the add screen. */
	private static void fillIn(AddCarActivity add) {
		tap(add, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 0);
		type(add, R.id.et_addcar_carnum, "B12345");
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_model_list, 1);
		tap(add, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0);
	}

	/** Opens the list of cars and its first row for editing. */
	private static UpdateCarActivity editFirstCar() throws Exception {
		MyCarActivity list = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_mycar);
		waitForRows(lv, 1);
		tapRow(lv, 0);
		return next(list, UpdateCarActivity.class).get();
	}

	/** Swipes the row open and taps its delete button. */
	private static void delete(ListView lv, int row) throws Exception {
		swipeLeft(lv, row);
		((ViewGroup) ((ViewGroup) lv.getChildAt(row)).getChildAt(1)).getChildAt(0).performClick();
	}
}
