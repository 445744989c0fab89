/*
 * Backend replacement (stubs/): the server's state, held in memory and seeded at start from the data file
 * (system property backend.data, default stubs/backend/data/seed.json): users, balance movements, red envelopes,
 * cars, addresses, SMS codes, feedback, and the seed's fixed data (wash types, banners, places, packages, ...).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	public static final long DAY = 24L * 60 * 60 * 1000;

	public JSONObject seed;
	/** ms added to the real clock; tests may set it to move the server's time. */
	public long clockOffset = Long.getLong("backend.clockOffsetMinutes", 0L) * 60 * 1000;
	/** ms that an order handed to a pay channel stays 付款中 without a payment, then it is to pay again. */
	public long payWindow = Long.getLong("backend.payWindowMinutes", 15L) * 60 * 1000;
	/** Root of this server as the app reaches it, for the image URLs of the replies. */
	public String base = "http://localhost:" + Integer.getInteger("backend.port", 18080) + "/";

	private int lastId;
	public Map<String, User> users = new LinkedHashMap<String, User>();
	public List<RedEnvelope> redEnvelopes = new ArrayList<RedEnvelope>();
	public List<Movement> movements = new ArrayList<Movement>();
	public Map<String, Car> cars = new LinkedHashMap<String, Car>();
	public Map<String, Address> addresses = new LinkedHashMap<String, Address>();
	public List<Feedback> feedback = new ArrayList<Feedback>();
	/** mobile -> the code last sent for logging in / for resetting the pay password */
	public Map<String, String> loginCodes = new LinkedHashMap<String, String>();
	public Map<String, String> payCodes = new LinkedHashMap<String, String>();

	public static class User {
		public String id, phone, name = "", sex = "", payPassword = "";
		public double balance;
		public String platform = "", version = "";
		public long createTime, lastLoginTime;
	}

	public static class RedEnvelope {
		public String id, userId, name, orderNum /* the order it came from, may be null */;
		public int price;
		public long start, end /* ms */;
		public boolean used;
	}

	public static class Movement {
		public String id, userId, note;
		public int type; // 1 recharge, 2 payment, 3 refund
		public double amount;
		public long time;
	}

	public static class Car {
		public String id, userId, carbrandId, brandName, modelName, color, plateNumber;
		public long createTime;
	}

	public static class Address {
		public String id, userId, address, locationTitle, nameCall, communityId = "", communityName = "";
		public double latitude, longitude;
		public long createTime;
	}

	public static class Feedback {
		public String userId, content;
		public long time;
	}

	public static Store load() throws Exception {
		String path = System.getProperty("backend.data", "stubs/backend/data/seed.json");
		return new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
	}

	public Store(JSONObject seed) throws Exception {
		this.seed = seed;
		JSONObject a = seed.optJSONObject("account");
		if (a == null)
			return;
		User u = newUser(a.getString("mobile"));
		u.name = a.optString("name");
		u.sex = a.optString("sex");
		u.payPassword = a.optString("payPassword");
		u.balance = a.optDouble("balance", 0);
		if (u.balance > 0)
			addMovement(u.id, 1, u.balance, "账户充值");
		JSONArray envelopes = a.optJSONArray("redEnvelopes");
		for (int i = 0; envelopes != null && i < envelopes.length(); i++) {
			JSONObject e = envelopes.getJSONObject(i);
			RedEnvelope r = addRedEnvelope(u.id, e.getInt("price"), e.getString("name"), null);
			r.start = now() + e.optInt("startDays") * DAY;
			r.end = r.start + e.optInt("days", 30) * DAY;
			r.used = e.optBoolean("used");
		}
	}

	public long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	public String newId() {
		return String.valueOf(++lastId);
	}

	public User user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	public User userByPhone(String phone) {
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public User newUser(String phone) {
		User u = new User();
		u.id = newId();
		u.phone = phone;
		u.createTime = u.lastLoginTime = now();
		users.put(u.id, u);
		return u;
	}

	/** Records a balance movement for the balance detail; the caller changes User.balance itself. */
	public void addMovement(String userId, int type, double amount, String note) {
		Movement m = new Movement();
		m.id = newId();
		m.userId = userId;
		m.type = type;
		m.amount = amount;
		m.note = note;
		m.time = now();
		movements.add(m);
	}

	/** A red envelope valid from now for the seed's shareRedEnvelope.days (30 by default). */
	public RedEnvelope addRedEnvelope(String userId, int price, String name, String orderNum) {
		RedEnvelope r = new RedEnvelope();
		r.id = newId();
		r.userId = userId;
		r.price = price;
		r.name = name;
		r.orderNum = orderNum;
		r.start = now();
		JSONObject share = seed.optJSONObject("shareRedEnvelope");
		r.end = r.start + (share == null ? 30 : share.optInt("days", 30)) * DAY;
		redEnvelopes.add(r);
		return r;
	}

	/** Unused and not expired by the server's clock. */
	public boolean current(RedEnvelope r) {
		return !r.used && now() < r.end;
	}

	public RedEnvelope redEnvelope(String id) {
		for (RedEnvelope r : redEnvelopes)
			if (r.id.equals(id))
				return r;
		return null;
	}

	public Car car(String carId) {
		return carId == null ? null : cars.get(carId);
	}

	public Address address(String addressId) {
		return addressId == null ? null : addresses.get(addressId);
	}

	/** A time of the server's clock as text, e.g. format(t, "yyyy-MM-dd HH:mm:ss"). */
	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** An amount as the app shows it: 200, 185.5, 0.01. */
	public static String money(double amount) {
		return new java.math.BigDecimal(String.format(java.util.Locale.ROOT, "%.2f", amount)).stripTrailingZeros().toPlainString();
	}

	/** A seed path such as "img/banner_1" as a URL of this server; full URLs pass unchanged. */
	public String url(String path) {
		return path.startsWith("http") ? path : base + path;
	}
}
