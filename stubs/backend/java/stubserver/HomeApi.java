/*
 * Backend replacement (stubs/): the home tab's and the offers' endpoints, from the seed: the weather of the city
 * asked (dated by the server's clock), the banners, the promotions and the promotion period.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi {

	public static void register(Map<String, Endpoint> m, Store s) {
		m.put("WEATHER", r -> {
			String city = r.optString("city").trim();
			JSONObject w = s.seed.getJSONObject("weather").optJSONObject(city);
			if (w == null)
				return AccountApi.fail("1", "暂无" + city + "的天气");
			JSONArray days = w.getJSONArray("weather_data"), data = new JSONArray();
			SimpleDateFormat f = new SimpleDateFormat("EEE MM月dd日", Locale.CHINA);
			for (int i = 0; i < days.length(); i++)
				data.put(new JSONObject(days.getJSONObject(i).toString())
						.put("date", f.format(new Date(s.now() + i * Store.DAY))));
			JSONObject result = new JSONObject().put("currentCity", city).put("index", w.getJSONArray("index"))
					.put("weather_data", data);
			return AccountApi.ok(new JSONObject().put("date", Store.format(s.now(), "yyyy-MM-dd"))
					.put("results", AccountApi.list(result)));
		});
		m.put("BANNER", r -> {
			JSONArray banners = s.seed.getJSONArray("banners"), a = new JSONArray();
			for (int i = 0; i < banners.length(); i++) {
				JSONObject b = banners.getJSONObject(i);
				a.put(new JSONObject().put("url", s.url(b.getString("url")))
						.put("redirectUrl", s.url(b.getString("redirectUrl"))).put("redirectMark", b.getInt("redirectMark")));
			}
			return AccountApi.ok(a);
		});
		m.put("YOUHUI", r -> {
			JSONArray promotions = s.seed.getJSONArray("promotions");
			List<JSONObject> sorted = new ArrayList<JSONObject>();
			for (int i = 0; i < promotions.length(); i++)
				sorted.add(promotions.getJSONObject(i));
			sorted.sort((a, b) -> a.optInt("sortNumber") - b.optInt("sortNumber"));
			JSONArray a = new JSONArray();
			for (JSONObject p : sorted)
				a.put(new JSONObject().put("mark", p.getString("mark")).put("url", s.url(p.getString("url")))
						.put("redirectUrl", s.url(p.getString("redirectUrl"))).put("redirectMark", p.getInt("redirectMark"))
						.put("sortNumber", p.getInt("sortNumber")));
			return AccountApi.ok(a);
		});
		m.put("ACTIVITY_TIME", r -> {
			JSONObject act = s.seed.getJSONObject("activity");
			return AccountApi.ok(AccountApi.list(new JSONObject().put("activityStartTimeString", act.getString("start"))
					.put("activityEndTimeString", act.getString("end"))));
		});
	}

	/** Whether the server's today lies in the promotion period (dates "yyyy-MM-dd", both days included). */
	static boolean inActivity(Store s) {
		JSONObject act = s.seed.optJSONObject("activity");
		String today = Store.format(s.now(), "yyyy-MM-dd");
		return act != null && today.compareTo(act.optString("start")) >= 0 && today.compareTo(act.optString("end")) <= 0;
	}
}
