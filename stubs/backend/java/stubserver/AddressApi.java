/*
 * Backend replacement (stubs/): places and the user's addresses. The places are the seed's (around Guangzhou);
 * a point is served when it lies within serviceArea.radiusKm of the serviceArea's centre, and its nearby places
 * are the seed places within nearbyKm of it, nearest first (at most maxNearby).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store.Address;
import stubserver.Store.User;

public class AddressApi {

	public static void register(Map<String, Endpoint> m, Store s) {
		m.put("MYADDRESS_GETLOCATIONINFOBYLOCATION", r -> {
			double lng = r.optDouble("longitude"), lat = r.optDouble("latitude");
			if (Double.isNaN(lng) || Double.isNaN(lat))
				return AccountApi.fail("1", "缺少经纬度");
			List<JSONObject> near = nearby(s, lat, lng);
			JSONArray pois = new JSONArray();
			for (JSONObject p : near) {
				double plat = p.getDouble("lat"), plng = p.getDouble("lng");
				pois.put(new JSONObject().put("uid", p.getString("id")).put("name", p.getString("name"))
						.put("addr", p.getString("address")).put("poiType", p.optString("type")).put("tel", p.optString("tel"))
						.put("cp", "").put("zip", "").put("direction", direction(lat, lng, plat, plng))
						.put("distance", String.valueOf(Math.round(km(lat, lng, plat, plng) * 1000)))
						.put("point", new JSONObject().put("x", plng).put("y", plat)));
			}
			JSONObject first = near.isEmpty() ? null : near.get(0);
			JSONObject result = new JSONObject().put("location", new JSONObject().put("lng", lng).put("lat", lat))
					.put("formatted_address", first == null ? "" : first.getString("address"))
					.put("business", first == null ? "" : first.getString("name")).put("pois", pois);
			JSONObject reply = AccountApi.ok(AccountApi.list(new JSONObject().put("status", "0").put("result", result)));
			return served(s, lat, lng) ? reply : reply.put("message", s.seed.getString("outsideAreaMessage"));
		});
		m.put("MYADDRESS_GETSUGGESTIONLOCATIONINFOBYADDRESS", r -> {
			String text = r.optString("address").trim();
			JSONArray places = s.seed.getJSONArray("places"), results = new JSONArray();
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				if (p.getString("name").contains(text) || p.getString("address").contains(text))
					results.put(new JSONObject().put("uid", p.getString("id")).put("name", p.getString("name"))
							.put("address", p.getString("address"))
							.put("location", new JSONObject().put("lng", p.getDouble("lng")).put("lat", p.getDouble("lat"))));
			}
			return AccountApi.ok(AccountApi.list(new JSONObject().put("status", "0").put("results", results)));
		});
		m.put("MYADDRESS_ADDADDRESSINFOFORANDROID_4", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return AccountApi.noUser();
			Address a = new Address();
			a.id = s.newId();
			a.userId = u.id;
			a.createTime = s.now();
			a.address = r.optString("address");
			a.locationTitle = r.optString("locationTitle");
			a.nameCall = r.optString("nameCall");
			setPoint(s, a, r);
			s.addresses.put(a.id, a);
			return AccountApi.ok(AccountApi.list(address(a)));
		});
		m.put("MYADDRESS_GETADDRESSINFO", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return AccountApi.noUser();
			JSONArray a = new JSONArray(); // empty for a user with no address: the callers then show no row
			for (Address ad : s.addresses.values())
				if (ad.userId.equals(u.id))
					a.put(address(ad));
			return AccountApi.ok(a);
		});
		m.put("MYADDRESS_UPDATEADDRESSINFOBYIDFORANDROID_4", r -> {
			Address a = s.address(r.optString("addressId"));
			if (a == null)
				return AccountApi.fail("1", "地址不存在");
			if (r.has("address"))
				a.address = r.getString("address");
			if (r.has("locationTitle"))
				a.locationTitle = r.getString("locationTitle");
			if (r.has("nameCall"))
				a.nameCall = r.getString("nameCall");
			setPoint(s, a, r);
			return AccountApi.ok(AccountApi.list(address(a)));
		});
	}

	/** Takes the request's latitude/longitude (numbers or texts) when given, and the community they lie in. */
	static void setPoint(Store s, Address a, JSONObject r) throws Exception {
		double lat = r.optDouble("latitude"), lng = r.optDouble("longitude");
		if (Double.isNaN(lat) || Double.isNaN(lng))
			return;
		a.latitude = lat;
		a.longitude = lng;
		List<JSONObject> near = lat == 0 && lng == 0 ? new ArrayList<JSONObject>() : nearby(s, lat, lng);
		a.communityId = near.isEmpty() ? "" : near.get(0).getString("id");
		a.communityName = near.isEmpty() ? "" : near.get(0).getString("name");
	}

	static JSONObject address(Address a) throws Exception {
		return new JSONObject().put("id", a.id).put("userId", a.userId).put("address", a.address)
				.put("locationTitle", a.locationTitle).put("nameCall", a.nameCall).put("communityId", a.communityId)
				.put("communityName", a.communityName).put("latitude", a.latitude).put("longitude", a.longitude)
				.put("createTime", Store.format(a.createTime, "yyyy-MM-dd HH:mm:ss"));
	}

	/** Whether the point lies in the service area. */
	public static boolean served(Store s, double lat, double lng) throws Exception {
		JSONObject area = s.seed.getJSONObject("serviceArea");
		return km(lat, lng, area.getDouble("lat"), area.getDouble("lng")) <= area.getDouble("radiusKm");
	}

	/** The seed places within nearbyKm of the point, nearest first, at most maxNearby. */
	static List<JSONObject> nearby(Store s, double lat, double lng) throws Exception {
		JSONArray places = s.seed.getJSONArray("places");
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			if (km(lat, lng, p.getDouble("lat"), p.getDouble("lng")) <= s.seed.optDouble("nearbyKm", 50))
				near.add(p);
		}
		near.sort((a, b) -> Double.compare(km(lat, lng, a.optDouble("lat"), a.optDouble("lng")),
				km(lat, lng, b.optDouble("lat"), b.optDouble("lng"))));
		return near.subList(0, Math.min(near.size(), s.seed.optInt("maxNearby", 10)));
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** The compass direction in which the place lies, seen from the point. */
	static String direction(double lat, double lng, double plat, double plng) {
		if (Math.abs(plat - lat) < 1e-6 && Math.abs(plng - lng) < 1e-6)
			return "附近";
		double deg = Math.toDegrees(Math.atan2((plng - lng) * Math.cos(Math.toRadians(lat)), plat - lat));
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round(((deg + 360) % 360) / 45) % 8];
	}
}
