/*
 * Backend replacement (stubs/): the user's cars. A car's brand and model come from the seed's carBrands table by
 * the carbrandId the app sends (CommonURL.CARBRANDID, set by the brand picker).
 */
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store.Car;
import stubserver.Store.User;

public class CarApi {

	public static void register(Map<String, Endpoint> m, Store s) {
		m.put("MYCAR_ADD", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return AccountApi.noUser();
			JSONObject brand = brand(s, r.optString("carbrandId"));
			String plate = r.optString("plateNumber").trim().toUpperCase(), color = r.optString("color").trim();
			if (brand == null)
				return AccountApi.fail("1", "请选择车辆品牌");
			if (plate.isEmpty() || color.isEmpty())
				return AccountApi.fail("1", "请填写车牌号码和车辆颜色");
			Car c = new Car();
			c.id = s.newId();
			c.userId = u.id;
			c.plateNumber = plate;
			c.color = color;
			c.createTime = s.now();
			setBrand(c, brand);
			s.cars.put(c.id, c);
			return AccountApi.ok(AccountApi.list(car(s, c)));
		});
		m.put("MYCAR_GETCARINFO", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return AccountApi.noUser();
			JSONArray a = new JSONArray();
			for (Car c : s.cars.values())
				if (c.userId.equals(u.id))
					a.put(car(s, c));
			return AccountApi.ok(a);
		});
		m.put("MYCAR_UPDATE", r -> {
			Car c = s.car(r.optString("carId"));
			if (c == null || !c.userId.equals(r.optString("userId")))
				return AccountApi.fail("1", "车辆不存在");
			String brandId = r.optString("carbrandId");
			if (!brandId.isEmpty()) {
				JSONObject brand = brand(s, brandId);
				if (brand == null)
					return AccountApi.fail("1", "请选择车辆品牌");
				setBrand(c, brand);
			}
			if (!r.optString("plateNumber").trim().isEmpty())
				c.plateNumber = r.getString("plateNumber").trim().toUpperCase();
			if (!r.optString("color").trim().isEmpty())
				c.color = r.getString("color").trim();
			return AccountApi.ok(AccountApi.list(car(s, c)));
		});
		m.put("MYCAR_DELTE", r -> {
			if (s.cars.remove(r.optString("carId")) == null)
				return AccountApi.fail("1", "车辆不存在");
			return AccountApi.ok(null);
		});
	}

	static JSONObject brand(Store s, String id) throws Exception {
		JSONArray brands = s.seed.getJSONArray("carBrands");
		for (int i = 0; i < brands.length(); i++)
			if (brands.getJSONObject(i).optString("id").equals(id))
				return brands.getJSONObject(i);
		return null;
	}

	static void setBrand(Car c, JSONObject brand) {
		c.carbrandId = brand.optString("id");
		c.brandName = brand.optString("brand");
		c.modelName = brand.optString("model");
	}

	static JSONObject car(Store s, Car c) throws Exception {
		return new JSONObject().put("id", c.id).put("userId", c.userId).put("carbrandId", c.carbrandId)
				.put("carbrandName", c.brandName).put("carModelName", c.modelName).put("color", c.color)
				.put("plateNumber", c.plateNumber).put("carImageUrl", s.url("img/car_" + c.carbrandId))
				.put("createTime", Store.format(c.createTime, "yyyy-MM-dd HH:mm:ss"));
	}
}
