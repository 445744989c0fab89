/*
 * Backend replacement (stubs/): the order endpoints of the car-wash server — prices, placing an
 * order, the order lists and details, cancel, delete, refund, state updates and evaluations.
 * Payments and recharge are in PayApi, registered from here. Written from the app's callers.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Orders.Order;

public class OrderApi {

	/** The washers' working hours (the data's openHour/closeHour if set), and how many days ahead a booking may be made. */
	static final int OPEN_HOUR = 9, CLOSE_HOUR = 21, BOOKABLE_DAYS = 7;

	public static void register(Map<String, Endpoint> m, Store s) {
		m.put("ORDER_PRICE", r -> price(s, r));
		m.put("ADD_ORDER", r -> addOrder(s, r));
		m.put("ORDER_NOW", r -> list(s, r));
		m.put("ORDER_INFO", r -> info(s, r));
		m.put("CANCEL_ORDER", r -> cancel(s, r));
		m.put("ORDER_DELETE", r -> delete(s, r));
		m.put("RETURN_MONEY", r -> refund(s, r));
		m.put("ORDER_STATE_UPDATE", r -> stateUpdate(s, r));
		m.put("ADD_COMMENT_INFO", r -> comment(s, r));
		PayApi.register(m, s);
	}

	/** The user who placed the order with that id or number, or null. */
	public static String owner(Store s, String orderNum) {
		Order o = Orders.find(s, orderNum);
		return o == null ? null : o.userId;
	}

	/** The state of the order with that id or number, 0 if there is none. */
	public static int state(Store s, String orderNum) {
		Order o = Orders.find(s, orderNum);
		return o == null ? 0 : o.state;
	}

	static JSONObject reply(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	static JSONObject ok(String message) throws Exception {
		return reply("0", message);
	}

	/** A refusal; its empty data keeps callers that loop over data without a code check quiet. */
	static JSONObject fail(String message) throws Exception {
		return reply("1", message).put("data", new JSONArray());
	}

	static JSONObject data(JSONObject... items) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : items) {
			a.put(o);
		}
		return ok("操作成功").put("data", a);
	}

	/** The wash type of the data file with that number, or null. */
	static JSONObject washType(Store s, String washType) throws Exception {
		JSONArray types = s.seed.getJSONArray("washTypes");
		for (int i = 0; i < types.length(); i++) {
			if (String.valueOf(types.getJSONObject(i).getInt("washType")).equals(washType)) {
				return types.getJSONObject(i);
			}
		}
		return null;
	}

	/** A user's first order is one placed while none of their orders has gone ahead (cancelled and expired ones do not count). */
	static boolean firstOrder(Store s, String userId) {
		for (Order o : Orders.book(s).orders) {
			if (o.userId.equals(userId) && o.state != Orders.CANCELLED && o.state != Orders.EXPIRED) {
				return false;
			}
		}
		return true;
	}

	static JSONObject price(Store s, JSONObject r) throws Exception {
		Orders.advance(s);
		JSONObject type = washType(s, r.optString("washType"));
		if (type == null) {
			return fail("没有这种洗车类型");
		}
		boolean first = s.user(r.optString("userId")) != null && firstOrder(s, r.optString("userId"));
		JSONObject item = new JSONObject().put("washType", type.getInt("washType"))
				.put("price", first ? type.getInt("firstPrice") : type.getInt("price"))
				.put("originalPrice", type.getInt("originalPrice"))
				.put("description", type.getString("description"));
		return data(item).put("ifFirstState", first);
	}

	/** The numbers of a "yyyy-MM-dd HH:mm:ss" text, padded or not; null if it is not such a time. */
	static LocalDateTime parse(String text) {
		List<Integer> n = new ArrayList<Integer>();
		Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
		while (m.find()) {
			n.add(Integer.parseInt(m.group()));
		}
		if (n.size() < 5) {
			return null;
		}
		try {
			return LocalDateTime.of(n.get(0), n.get(1), n.get(2), 0, 0).plusHours(n.get(3)).plusMinutes(n.get(4));
		} catch (Exception e) {
			return null;
		}
	}

	static long ms(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static boolean inServiceHours(Store s, LocalDateTime start, LocalDateTime end) {
		LocalDateTime open = start.toLocalDate().atTime(s.seed.optInt("openHour", OPEN_HOUR), 0);
		LocalDateTime close = start.toLocalDate().atTime(s.seed.optInt("closeHour", CLOSE_HOUR), 0);
		return !start.isBefore(open) && end.isAfter(start) && !end.isAfter(close);
	}

	static JSONObject addOrder(Store s, JSONObject r) throws Exception {
		Orders.advance(s);
		Store.User user = s.user(r.optString("userId"));
		if (user == null) {
			return fail("用户不存在");
		}
		LocalDateTime start = parse(r.optString("startTime")), end = parse(r.optString("endTime"));
		LocalDateTime now = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(s.now()), ZoneId.systemDefault());
		LocalDate today = now.toLocalDate();
		if (r.optInt("orderType") == 1) {
			// wash today: the day must be the server's today, the slot a coming one within the hours
			if (start == null || end == null || !start.toLocalDate().equals(today)) {
				return reply("10", "下单日期与服务器日期不同");
			}
			if (!inServiceHours(s, start, end) || !start.isAfter(now)) {
				return reply("11", "不在当天洗车服务时间内");
			}
		} else {
			// booking: a day from tomorrow on, within the bookable days, and a slot within the hours
			if (start == null || end == null || !start.toLocalDate().isAfter(today)
					|| start.toLocalDate().isAfter(today.plusDays(BOOKABLE_DAYS))) {
				return reply("12", "预约日期不在可预约的日期内");
			}
			if (!inServiceHours(s, start, end)) {
				return reply("13", "预约时间不在洗车服务时间内");
			}
		}
		JSONObject type = washType(s, r.optString("washType"));
		if (type == null) {
			return fail("没有这种洗车类型");
		}
		Order o = new Order();
		o.id = s.newId();
		o.number = Orders.number(s);
		o.userId = user.id;
		o.orderType = r.optInt("orderType");
		o.washType = String.valueOf(type.getInt("washType"));
		o.start = ms(start);
		o.end = ms(end);
		o.createTime = s.now();
		o.carId = r.optString("carId");
		// the order keeps the car and the place as they are now
		Store.Car car = car(s, user.id, o.carId);
		o.plateNumber = car == null ? "" : car.plateNumber;
		o.brand = car == null ? "" : car.brandName;
		o.model = car == null ? "" : car.modelName;
		o.addressId = r.optString("addressId");
		Store.Address address = address(s, user.id, o.addressId);
		o.locationTitle = address == null ? "" : address.locationTitle;
		boolean first = firstOrder(s, user.id);
		o.price = first ? type.getInt("firstPrice") : type.getInt("price");
		if (!first) {
			// the first-order price takes no red envelope (CarWash shows none on it)
			Store.RedEnvelope e = redEnvelope(s, user.id, r.optString("redEnvelopeId"));
			if (e != null) {
				e.used = true;
				o.redEnvelopeId = e.id;
				o.price = Math.max(0, o.price - e.price);
			}
		}
		o.step(Orders.TO_PAY, "下单成功", o.createTime);
		Orders.book(s).orders.add(o);
		return data(new JSONObject().put("orderNum", o.number).put("price", o.price));
	}

	/** The user's red envelope with that id, if it is current (unused, not expired). */
	static Store.RedEnvelope redEnvelope(Store s, String userId, String id) {
		Store.RedEnvelope e = s.redEnvelope(id);
		return e != null && userId.equals(e.userId) && s.current(e) ? e : null;
	}

	/** The user's car with that id, or null. */
	static Store.Car car(Store s, String userId, String carId) {
		Store.Car c = s.car(carId);
		return c != null && userId.equals(c.userId) ? c : null;
	}

	/** The user's saved address with that id, or null. */
	static Store.Address address(Store s, String userId, String addressId) {
		Store.Address a = s.address(addressId);
		return a != null && userId.equals(a.userId) ? a : null;
	}

	static JSONObject list(Store s, JSONObject r) throws Exception {
		Orders.advance(s);
		String userId = r.optString("userId");
		List<Order> mine = new ArrayList<Order>();
		for (Order o : Orders.book(s).orders) {
			if (!o.deleted && o.userId.equals(userId)) {
				mine.add(0, o);
			}
		}
		int size = Math.max(1, r.optInt("pageSize", 20));
		int from = Math.max(0, r.optInt("page")) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(mine.size(), from + size); i++) {
			a.put(mine.get(i).json());
		}
		return ok("操作成功").put("data", a);
	}

	static JSONObject info(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderId"));
		if (o == null) {
			return fail("订单不存在").put("stateData", new JSONArray());
		}
		return data(o.json()).put("stateData", o.stateData());
	}

	static JSONObject cancel(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderNumber"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.state != Orders.TO_PAY && o.state != Orders.PAYING) {
			return fail("该订单不能取消");
		}
		o.state = Orders.CANCELLED;
		o.step(Orders.CANCELLED, "订单已取消", s.now());
		Orders.releaseRedEnvelope(s, o);
		return ok("订单已取消");
	}

	static JSONObject delete(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.state < Orders.WASHED || o.state == Orders.REFUNDING) {
			return fail("订单进行中，不能删除");
		}
		o.deleted = true;
		return ok("订单已删除");
	}

	/** A paid order whose wash has not started becomes refunding; the money goes back when its slot ends. */
	static JSONObject refundOf(Store s, Order o) throws Exception {
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.state != Orders.PAID || o.has(Orders.WASH_STARTED)) {
			return fail("该订单不能退款");
		}
		o.state = Orders.REFUNDING;
		o.step(Orders.REFUNDING, "申请退款", s.now());
		return ok("退款申请已提交");
	}

	static JSONObject refund(Store s, JSONObject r) throws Exception {
		return refundOf(s, Orders.find(s, r.optString("orderNumber")));
	}

	/** Marks a washed order evaluated (once). */
	static void evaluated(Store s, Order o) {
		if (o.state == Orders.WASHED) {
			o.state = Orders.EVALUATED;
			o.step(Orders.EVALUATED, "已评价", s.now());
		}
	}

	static JSONObject stateUpdate(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		int to = r.optInt("orderState");
		if (to == Orders.EVALUATED && (o.state == Orders.WASHED || o.state == Orders.EVALUATED)) {
			evaluated(s, o);
			return ok("订单状态已更新");
		}
		if (to == Orders.REFUNDING) {
			return refundOf(s, o);
		}
		if (to == Orders.CANCELLED && (o.state == Orders.TO_PAY || o.state == Orders.PAYING)) {
			return cancel(s, new JSONObject().put("orderNumber", o.number));
		}
		return fail("订单状态不能修改");
	}

	static JSONObject comment(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderId"));
		if (o == null || !o.userId.equals(r.optString("userId"))) {
			return fail("订单不存在");
		}
		if (o.comment != null || (o.state != Orders.WASHED && o.state != Orders.EVALUATED)) {
			return fail("该订单不能评论");
		}
		o.comment = r.optString("rwInformation");
		o.score = r.optDouble("score", 0);
		o.anonymity = r.optInt("ifAnonymity");
		evaluated(s, o);
		return ok("评论成功");
	}
}
