package com.renmelio.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.ui.AddAddressActivity;
import com.renmelio.ui.MainActivity;
import com.renmelio.ui.MyAddressActivity;
import com.renmelio.ui.NewAddLocationAddressActivity;
import com.renmelio.ui.NewNextStepAddressActivity;
import com.renmelio.ui.SearchAddressActivity;
import com.renmelio.ui.UpdateAddressActivity;

import stubserver.Store;

/** My addresses: the list, a new one through the map, the nearby places and the search, and a change. */
public class MyAddressTest extends MyTest {

	@After
	public void deviceBackInGuangzhou() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void addressIsAddedThroughTheMapAndUpdated() throws Exception {
		MainActivity main = openMyTab("13800138000");
		tap(main, R.id.tv_my_address);
		ActivityController<MyAddressActivity> addresses = next(main, MyAddressActivity.class);
		MyAddressActivity list = addresses.get();
		waitFor(() -> list.findViewById(R.id.tv_myaddress_empty).getVisibility() == View.VISIBLE);

		tap(list, R.id.tv_myaddress_add);
		AddAddressActivity add = next(list, AddAddressActivity.class).get();
		type(add, R.id.et_addaddress_namecall, "家");
		tap(add, R.id.tv_addaddress_locationtitle);
		NewAddLocationAddressActivity map = next(add, NewAddLocationAddressActivity.class).get();
		ListView nearby = (ListView) map.findViewById(R.id.lv_address);
		waitFor(() -> nearby.getAdapter().getCount() > 1 && map.findViewById(R.id.tv_locationaddress_add).isClickable());
		assertEquals("广州市越秀区北京路", place(nearby, 0)); // nearest to the device's fix

		tap(map, R.id.rl_locationaddress_search);
		ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, asked.intent).setup().get();
		type(search, R.id.et_location_search, "天河城");
		ListView found = (ListView) search.findViewById(R.id.lv_location_search);
		waitForRows(found, 1);
		tapRow(found, 0);
		assertTrue(search.isFinishing());
		shadowOf(map).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> nearby.getAdapter().getCount() > 1 && map.findViewById(R.id.tv_locationaddress_add).isClickable());

		tap(map, R.id.tv_locationaddress_add);
		NewNextStepAddressActivity step = next(map, NewNextStepAddressActivity.class).get();
		assertEquals("天河城", text(step, R.id.tv_nextstep_address));
		type(step, R.id.et_nextstep_mark, "天河路208号B座");
		tap(step, R.id.tv_nextstep_confirm);
		assertTrue(add.isFinishing() && map.isFinishing());
		AddAddressActivity filled = next(step, AddAddressActivity.class).get();
		assertEquals("家", text(filled, R.id.et_addaddress_namecall));
		tap(filled, R.id.tv_address_save);
		waitFor(() -> filled.isFinishing());
		Store.Address saved = store.addresses.values().iterator().next();
		assertEquals("家|天河城|天河路208号B座|p2", saved.nameCall + "|" + saved.locationTitle + "|" + saved.address + "|" + saved.communityId);

		back(addresses);
		ListView lv = (ListView) list.findViewById(R.id.lv_myaddress_list);
		waitForRows(lv, 1);
		tapRow(lv, 0);
		UpdateAddressActivity update = next(list, UpdateAddressActivity.class).get();
		assertEquals("天河城", text(update, R.id.tv_addaddress_locationtitle));
		type(update, R.id.et_addaddress_namecall, "公司");
		tap(update, R.id.tv_address_save);
		waitFor(() -> update.isFinishing());
		assertEquals("公司", saved.nameCall);
		back(addresses);
		waitFor(() -> lv.getAdapter().getCount() == 1
				&& "公司".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_myaddaddress_namecall)).getText().toString()));
	}

	@Test
	public void addAddressAsksForEachFieldAndTheMapRefusesPlacesOutsideTheArea() throws Exception {
		logIn("13800138000");
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		tap(add, R.id.tv_address_save);
		waitForToast("请输入备注");
		type(add, R.id.et_addaddress_namecall, "家");
		tap(add, R.id.tv_address_save);
		waitForToast("请选择地址");
		type(add, R.id.tv_addaddress_locationtitle, "天河城");
		tap(add, R.id.tv_address_save);
		waitForToast("请输入您的详细地址信息");
		assertTrue(store.addresses.isEmpty());

		System.setProperty("location.latitude", "22.5431"); // the device in Shenzhen
		System.setProperty("location.longitude", "114.0579");
		tap(add, R.id.tv_addaddress_locationtitle);
		Activity map = next(add, NewAddLocationAddressActivity.class).get();
		waitFor(() -> text(map, R.id.tv_loading).equals("你所在的区域暂时不能服务，敬请期待"));
		assertFalse(map.findViewById(R.id.tv_locationaddress_add).isClickable());
	}

	/** The address line of a row of the nearby places. */
	private static String place(ListView nearby, int row) {
		return ((TextView) nearby.getAdapter().getView(row, null, nearby).findViewById(R.id.tv_content)).getText().toString();
	}
}
