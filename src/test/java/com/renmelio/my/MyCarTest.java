package com.renmelio.my;

import static org.junit.Assert.*;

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

import stubserver.Store;

/** My cars: the list, adding one with the pickers, changing it, deleting it with a swipe. */
public class MyCarTest extends MyTest {

	@Test
	public void carIsAddedUpdatedAndDeletedWithASwipe() throws Exception {
		MainActivity main = openMyTab("13800138000");
		tap(main, R.id.tv_my_car);
		ActivityController<MyCarActivity> cars = next(main, MyCarActivity.class);
		MyCarActivity list = cars.get();
		waitFor(() -> list.findViewById(R.id.rl_mycar_pic).getVisibility() == View.VISIBLE);

		tap(list, R.id.tv_mycar_add);
		AddCarActivity add = next(list, AddCarActivity.class).get();
		tap(add, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 0); // 粤
		type(add, R.id.et_addcar_carnum, "b12345");
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_model_list, 1); // 大众 速腾
		tap(add, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0); // 白色
		tap(add, R.id.btn_addcar_save);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		Store.Car car = store.cars.values().iterator().next();
		assertEquals("粤B12345 大众 速腾 白色", car.plateNumber + " " + car.brandName + " " + car.modelName + " " + car.color);

		back(cars);
		ListView lv = (ListView) list.findViewById(R.id.lv_mycar);
		waitForRows(lv, 1);
		assertEquals("粤B12345|大众 速腾|白色", row(lv, 0));

		tapRow(lv, 0);
		UpdateCarActivity update = next(list, UpdateCarActivity.class).get();
		assertEquals("B12345", text(update, R.id.et_addcar_carnum));
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1); // 黑色
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
		assertEquals("黑色", car.color);
		back(cars);
		waitFor(() -> lv.getAdapter().getCount() == 1 && row(lv, 0).equals("粤B12345|大众 速腾|黑色"));

		swipeLeft(lv, 0);
		ViewGroup menu = (ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1);
		menu.getChildAt(0).performClick();
		waitForRows(lv, 0);
		assertTrue(store.cars.isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_mycar_pic).getVisibility());
	}

	@Test
	public void aCarAddedOnTheBookingScreenLeavesNoBrandForTheNextEdit() throws Exception {
		String userId = logIn("13800138000");
		call("MYCAR_ADD", new JSONObject().put("userId", userId).put("carbrandId", "101")
				.put("plateNumber", "粤A12345").put("color", "白色"));
		MySubAddCarXinXiActivity booking = Robolectric.buildActivity(MySubAddCarXinXiActivity.class).setup().get();
		tap(booking, R.id.tv_addcar_choice);
		pick(R.id.popup_grid, 0); // 粤
		type(booking, R.id.et_addcar_carnum, "B12345");
		tap(booking, R.id.rl_addcar_brand);
		pick(R.id.popup_brand_list, 2);
		pick(R.id.popup_model_list, 0); // 本田 雅阁
		tap(booking, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 0);
		tap(booking, R.id.btn_baocun);
		waitFor(() -> booking.isFinishing());

		MyCarActivity list = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_mycar);
		waitForRows(lv, 2);
		tapRow(lv, row(lv, 0).startsWith("粤A12345") ? 0 : 1);
		UpdateCarActivity update = next(list, UpdateCarActivity.class).get();
		tap(update, R.id.tv_addcar_color);
		pick(R.id.popup_grid, 1); // 黑色, nothing else
		tap(update, R.id.btn_addcar_save);
		waitForToast("保存成功");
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
		waitFor(() -> lv.getChildCount() > row && lv.getWidth() > 0);
		View child = lv.getChildAt(row);
		float y = child.getTop() + child.getHeight() / 2f, x = lv.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_UP, 200 } }) {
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
		type(add, R.id.et_addcar_carnum, "1");
		waitForToast("请正确输入车牌市一级对应的代码");
		assertEquals("", text(add, R.id.et_addcar_carnum));
		type(add, R.id.et_addcar_carnum, "A1234");
		tap(add, R.id.btn_addcar_save);
		waitForToast("请输入六位车牌号码");
		type(add, R.id.et_addcar_carnum, "A12345");
		tap(add, R.id.btn_addcar_save);
		waitForToast("请选择车辆品牌");
		tap(add, R.id.rl_addcar_brand);
		pick(R.id.popup_brand_list, 1);
		pick(R.id.popup_model_list, 0); // 丰田 卡罗拉
		tap(add, R.id.btn_addcar_save);
		waitForToast("请选择车辆颜色");
		assertTrue(store.cars.isEmpty());
	}
}
