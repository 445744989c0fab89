/*
 * Backend replacement (stubs/): the order book of the car-wash server (wash orders and recharge
 * orders), kept per Store, and the server clock's moves of each order against its slot.
 * Written from the app's callers (order lists, detail screens, pay popups).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders {

	// order states, as the app's adapters name them
	static final int TO_PAY = 1, PAYING = 2, PAID = 3, WASHED = 4, EVALUATED = 5, REFUNDING = 6,
			REFUNDED = 7, CANCELLED = 8, EXPIRED = 9;
	// follow-up steps of the washers' side; the app offers a refund while the newest step is below 11
	static final int WASH_STARTED = 12, WASH_DONE = 14;

	/** One step of an order's history: the follow-up timeline (stateData). */
	static class Step {
		int code;
		String name;
		long time;

		Step(int code, String name, long time) {
			this.code = code;
			this.name = name;
			this.time = time;
		}
	}

	static class Order {
		String id, number, userId, carId, plateNumber, brand, model, addressId, locationTitle, washType, redEnvelopeId;
		int orderType, state = TO_PAY;
		long start, end, createTime, payingSince;
		double price;
		boolean deleted;
		Double score;
		String comment;
		int anonymity;
		final List<Step> history = new ArrayList<Step>();

		void step(int code, String name, long time) {
			if (!history.isEmpty()) {
				time = Math.max(time, history.get(history.size() - 1).time);
			}
			history.add(new Step(code, name, time));
		}

		boolean has(int code) {
			for (Step st : history) {
				if (st.code == code) {
					return true;
				}
			}
			return false;
		}

		int mtState() {
			return history.get(history.size() - 1).code;
		}

		/** The keys that the order lists and detail screens read. */
		JSONObject json() throws Exception {
			JSONObject o = new JSONObject();
			o.put("orderId", id);
			o.put("orderNumber", number);
			o.put("userId", userId);
			o.put("address", addressId);
			o.put("locationTitle", locationTitle);
			o.put("plateNumber", plateNumber);
			o.put("brand", brand);
			o.put("model", model);
			o.put("orderTime", time(createTime));
			o.put("startTime", time(start));
			o.put("endTime", time(end));
			o.put("ifClean", has(WASH_DONE));
			o.put("orderState", state);
			o.put("mtState", mtState());
			o.put("price", price);
			o.put("washType", washType);
			o.put("score", score == null ? 0 : (int) Math.round(score));
			return o;
		}

		/** The timeline, newest step first. */
		JSONArray stateData() throws Exception {
			JSONArray a = new JSONArray();
			for (int i = history.size() - 1; i >= 0; i--) {
				Step st = history.get(i);
				a.put(new JSONObject().put("mtStateCode", st.code).put("mtStateName", st.name)
						.put("createTime", time(st.time)));
			}
			return a;
		}
	}

	/** A recharge of the balance by one package; paid only by a channel, which never pays here. */
	static class Recharge {
		String number, userId, description;
		int mark, returnPrice;
		double price;
		boolean paid;
	}

	/** What the server keeps of orders for one Store. */
	static class Book {
		final List<Order> orders = new ArrayList<Order>();
		final List<Recharge> recharges = new ArrayList<Recharge>();
		int seq;
	}

	private static final Map<Store, Book> BOOKS = Collections.synchronizedMap(new WeakHashMap<Store, Book>());

	static Book book(Store s) {
		synchronized (BOOKS) {
			Book b = BOOKS.get(s);
			if (b == null) {
				b = new Book();
				BOOKS.put(s, b);
			}
			return b;
		}
	}

	static String time(long ms) {
		return Store.format(ms, "yyyy-MM-dd HH:mm:ss");
	}

	/** A new order or transaction number: the server's time and a running count. */
	static String number(Store s) {
		Book b = book(s);
		b.seq++;
		return Store.format(s.now(), "yyyyMMddHHmmss") + String.format("%04d", b.seq % 10000);
	}

	/** The order with that id or number (PAY_HONGBAO's caller sends the id, the pay calls the number). */
	static Order find(Store s, String idOrNumber) {
		advance(s);
		if (idOrNumber == null) {
			return null;
		}
		for (Order o : book(s).orders) {
			if (!o.deleted && (idOrNumber.equals(o.id) || idOrNumber.equals(o.number))) {
				return o;
			}
		}
		return null;
	}

	static Recharge recharge(Store s, String number) {
		for (Recharge r : book(s).recharges) {
			if (r.number.equals(number)) {
				return r;
			}
		}
		return null;
	}

	/** Moves every order on by the server's clock against its slot. */
	static void advance(Store s) {
		long now = s.now();
		for (Order o : book(s).orders) {
			if ((o.state == TO_PAY || o.state == PAYING) && now >= o.end) {
				o.state = EXPIRED;
				o.step(EXPIRED, "订单已过期", o.end);
				releaseRedEnvelope(s, o);
			} else if (o.state == PAYING && now >= o.payingSince + s.payWindow) {
				o.state = TO_PAY;
				o.step(TO_PAY, "未收到付款，待付款", o.payingSince + s.payWindow);
			} else if (o.state == PAID) {
				if (now >= o.start && !o.has(WASH_STARTED)) {
					o.step(WASH_STARTED, "开始洗车", o.start);
				}
				if (now >= o.end) {
					o.state = WASHED;
					o.step(WASH_DONE, "洗车完毕", o.end);
				}
			} else if (o.state == REFUNDING && now >= o.end) {
				o.state = REFUNDED;
				o.step(REFUNDED, "退款成功", o.end);
				Store.User u = s.user(o.userId);
				if (u != null) {
					u.balance = Math.round((u.balance + o.price) * 100) / 100.0;
					s.addMovement(o.userId, 3, o.price, "洗车订单退款");
				}
			}
		}
	}

	/** An unpaid order that ends (cancelled or expired) gives its red envelope back. */
	static void releaseRedEnvelope(Store s, Order o) {
		Store.RedEnvelope e = s.redEnvelope(o.redEnvelopeId);
		if (e != null) {
			e.used = false;
		}
	}
}
