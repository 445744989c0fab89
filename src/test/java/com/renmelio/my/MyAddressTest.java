/*
 * Walks the address screens against the stub server and its store. The first test adds an address
 * through the map, search and next-step screens, then edits it from the list. Other tests cover
 * the add screen's field checks and a map that refuses a fix outside the area, set through system
 * properties that @After clears. They also cover a search reply whose second result has no
 * location, and a slow places request overlapping a locate tap, which must still leave one list of
 * ten places.
 */
package com.renmelio.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import stubserver.Endpoint;
import stubserver.Store;

/** My addresses: the list, a new one through the map, the nearby places and the search, and a change. */
public class MyAddressTest extends MyTest {

	@After
	public void deviceBackInGuangzhou() {
		// System properties last for the whole JVM, so they are cleared after each test; otherwise
		// a later test would start with the fix set here.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void addressIsAddedThroughTheMapAndUpdated() throws Exception {
		MainActivity main = openMyTab("13800138000");
		tap(main, R.id.tv_my_address);
		ActivityController<MyAddressActivity> addresses = next(main, MyAddressActivity.class);
		MyAddressActivity list = addresses.get();
		// The empty view appears once the first load has been answered with no addresses, which
		// marks that load as done.
		waitFor(() -> list.findViewById(R.id.tv_myaddress_empty).getVisibility() == View.VISIBLE);

		tap(list, R.id.tv_myaddress_add);
		AddAddressActivity add = next(list, AddAddressActivity.class).get();
		type(add, R.id.et_addaddress_namecall, "家");
		tap(add, R.id.tv_addaddress_locationtitle);
		NewAddLocationAddressActivity map = next(add, NewAddLocationAddressActivity.class).get();
		ListView nearby = (ListView) map.findViewById(R.id.lv_address);
		// More than one nearby place and a clickable add button are both taken as signs that the
		// places reply was handled.
		waitFor(() -> nearby.getAdapter().getCount() > 1 && map.findViewById(R.id.tv_locationaddress_add).isClickable());
		assertEquals("广州市越秀区北京路", place(nearby, 0)); // nearest to the device's fix

		tap(map, R.id.rl_locationaddress_search);
		// The search is started for a result, so its intent is taken from the result queue and the
		// search activity is built from it by hand.
		ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, asked.intent).setup().get();
		type(search, R.id.et_location_search, "天河城");
		ListView found = (ListView) search.findViewById(R.id.lv_location_search);
		waitForRows(found, 1);
		tapRow(found, 0);
		assertTrue(search.isFinishing());
		// Hands the search's result back to the map, as the system would on return; the map then
		// reloads its nearby places for the picked point.
		shadowOf(map).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> nearby.getAdapter().getCount() > 1 && map.findViewById(R.id.tv_locationaddress_add).isClickable());

		tap(map, R.id.tv_locationaddress_add);
		NewNextStepAddressActivity step = next(map, NewNextStepAddressActivity.class).get();
		assertEquals("天河城", text(step, R.id.tv_nextstep_address));
		type(step, R.id.et_nextstep_mark, "天河路208号B座");
		tap(step, R.id.tv_nextstep_confirm);
		// Confirming closes the add and map screens and opens a new add screen, which must still
		// carry the name typed at the start.
		assertTrue(add.isFinishing() && map.isFinishing());
		AddAddressActivity filled = next(step, AddAddressActivity.class).get();
		assertEquals("家", text(filled, R.id.et_addaddress_namecall));
		tap(filled, R.id.tv_address_save);
		waitFor(() -> filled.isFinishing());
		Store.Address saved = store.addresses.values().iterator().next();
		// Joins the four fields so that a single assertion shows all of them on failure.
		assertEquals("家|天河城|天河路208号B座|p2", saved.nameCall + "|" + saved.locationTitle + "|" + saved.address + "|" + saved.communityId);

		// Returning to the list screen makes it load the addresses again, this time with the saved
		// one.
		back(addresses);
		ListView lv = (ListView) list.findViewById(R.id.lv_myaddress_list);
		waitForRows(lv, 1);
		tapRow(lv, 0);
		UpdateAddressActivity update = next(list, UpdateAddressActivity.class).get();
		assertEquals("天河城", text(update, R.id.tv_addaddress_locationtitle));
		type(update, R.id.et_addaddress_namecall, "公司");
		tap(update, R.id.tv_address_save);
		waitFor(() -> update.isFinishing());
		// saved is the store's own record, so the change made through the update screen is seen on
		// it directly.
		assertEquals("公司", saved.nameCall);
		back(addresses);
		// Waits for the reloaded list to hold exactly one row with the new name, not for any row
		// at all.
		waitFor(() -> lv.getAdapter().getCount() == 1
				&& "公司".equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_myaddaddress_namecall)).getText().toString()));
	}

	@Test
	public void addAddressAsksForEachFieldAndTheMapRefusesPlacesOutsideTheArea() throws Exception {
		logIn("13800138000");
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		tap(add, R.id.tv_address_save);
		// Each step fills one more field and expects the message for the next missing one: the
		// name, then the place, then the detailed address.
		waitForToast("请输入备注");
		type(add, R.id.et_addaddress_namecall, "家");
		tap(add, R.id.tv_address_save);
		waitForToast("请选择地址");
		// The place title is typed straight into its view instead of being picked, which is enough
		// to pass the place check.
		type(add, R.id.tv_addaddress_locationtitle, "天河城");
		tap(add, R.id.tv_address_save);
		waitForToast("请输入您的详细地址信息");
		assertTrue(store.addresses.isEmpty());

		System.setProperty("location.latitude", "22.5431"); // the device in Shenzhen
		System.setProperty("location.longitude", "114.0579");
		tap(add, R.id.tv_addaddress_locationtitle);
		Activity map = next(add, NewAddLocationAddressActivity.class).get();
		waitFor(() -> text(map, R.id.tv_loading).equals("你所在的区域暂时不能服务，敬请期待"));
		// With the area refused, the add button stays unclickable.
		assertFalse(map.findViewById(R.id.tv_locationaddress_add).isClickable());
	}

	@Test
	public void searchShowsTheResultsBeforeOneLackingItsPlace() throws Exception {
		logIn("13800138000");
		// The reply holds two results, and the second has neither an address nor a location.
		server.endpoints.put("MYADDRESS_GETSUGGESTIONLOCATIONINFOBYADDRESS", r -> {
			Thread.sleep(300); // the emptied list is laid out while the search is out
			return new JSONObject("{code:'0',message:'操作成功',data:[{status:'0',results:["
					+ "{name:'天河城',address:'广州市天河区天河路208号',location:{lng:113.3226,lat:23.1325}},{name:'天河路'}]}]}");
		});
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
		type(search, R.id.et_location_search, "天河");
		// Runs 100 ms of looper time after typing, while the delayed reply is still out, so the
		// emptied list gets laid out first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView found = (ListView) search.findViewById(R.id.lv_location_search);
		waitForRows(found, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildCount counts rows actually laid out, unlike the adapter count, so this checks
		// that the row was drawn after the list had been emptied.
		assertEquals(1, found.getChildCount()); // the row is shown
		tapRow(found, 0);
		// The name of the picked result goes back to the caller under locationTitle.
		assertEquals("天河城", shadowOf(search).getResultIntent().getStringExtra("locationTitle"));
	}

	@Test
	public void locatingWhileThePlacesOfTheStoredPointLoadListsThemOnce() throws Exception {
		logIn("13800138000");
		// Keeps the normal endpoint so the wrapper can delay the request and then answer as
		// before.
		final Endpoint places = server.endpoints.get("MYADDRESS_GETLOCATIONINFOBYLOCATION");
		server.endpoints.put("MYADDRESS_GETLOCATIONINFOBYLOCATION", r -> {
			Thread.sleep(300); // a slow network: the fix comes while the first request is out
			return places.handle(r);
		});
		// the map of an address being changed, at its stored point (天河城); the user taps locate at once
		Intent stored = new Intent().putExtra("lat", "23.1325").putExtra("lng", "113.3226");
		NewAddLocationAddressActivity map = Robolectric.buildActivity(NewAddLocationAddressActivity.class, stored).setup().get();
		// Tapping locate at once starts a second places request while the first one, for the
		// stored point, is still sleeping.
		tap(map, R.id.iv_location);
		ListView nearby = (ListView) map.findViewById(R.id.lv_address);
		waitFor(() -> nearby.getAdapter().getCount() > 0);
		// Fifty real 20 ms pauses, each followed by a looper run, give one second in all for both
		// delayed replies to arrive and be handled.
		for (int i = 0; i < 50; i++) { // the replies still on their way
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Ten rows means the two replies did not pile up into one longer list.
		assertEquals(10, nearby.getAdapter().getCount());
	}

	/** The address line of a row of the nearby places. */
	private static String place(ListView nearby, int row) {
		// Reads tv_content from a freshly inflated row, so the text does not depend on what the
		// list has laid out.
		return ((TextView) nearby.getAdapter().getView(row, null, nearby).findViewById(R.id.tv_content)).getText().toString();
	}
}
