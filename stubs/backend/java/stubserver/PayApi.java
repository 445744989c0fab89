/*
 * Backend replacement (stubs/): the payment endpoints of the car-wash server — paying an order
 * from the balance, the channel parameters (Alipay, UnionPay, WeChat) of an order or of a recharge,
 * and the recharge packages and orders. The channels are billing stand-ins that never pay, so only
 * the balance moves money here. Written from the app's callers.
 */
package stubserver;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Orders.Order;
import stubserver.Orders.Recharge;

public class PayApi {

	private static final Random RANDOM = new Random();

	static void register(Map<String, Endpoint> m, Store s) {
		m.put("ZHIFU_YUEZHIFU", r -> payByBalance(s, r));
		m.put("ZHIFUBAOORDER", r -> channel(s, "alipay", payable(s, r)));
		m.put("YINLIAN", r -> channel(s, "unionpay", payable(s, r)));
		m.put("WEIXIN", r -> channel(s, "wechat", payable(s, r)));
		m.put("RECHARGE_GETRECHARGEPACKAGELISTINFO", r -> packages(s));
		m.put("RECHARGE_ADDRECHARGERECORDINFO", r -> addRecharge(s, r));
		m.put("RECHARGE_ALIPAYMENTRECHARGE", r -> channel(s, "alipay", rechargeOf(s, r)));
		m.put("RECHARGE_TENPAYMENTRECHARGE", r -> channel(s, "wechat", rechargeOf(s, r)));
		m.put("RECHARGE_UPMPPAYMENTRECHARGE", r -> channel(s, "unionpay", rechargeOf(s, r)));
	}

	static JSONObject payByBalance(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderNumber"));
		Store.User u = s.user(r.optString("userId"));
		if (o == null || u == null || !o.userId.equals(u.id)) {
			return OrderApi.fail("订单不存在");
		}
		if (o.state != Orders.TO_PAY && o.state != Orders.PAYING) {
			return OrderApi.fail(o.state == Orders.EXPIRED ? "订单已过期" : "订单无需支付");
		}
		if (u.payPassword == null || u.payPassword.length() == 0) {
			return OrderApi.reply("13", "尚未设置支付密码");
		}
		if (!u.payPassword.equals(r.optString("payPassWord"))) {
			return OrderApi.reply("13", "支付密码错误");
		}
		if (u.balance < o.price) {
			return OrderApi.reply("14", "余额不足");
		}
		u.balance = Math.round((u.balance - o.price) * 100) / 100.0;
		s.addMovement(u.id, 2, o.price, "洗车订单支付");
		o.state = Orders.PAID;
		o.step(Orders.PAID, "付款成功", s.now());
		return OrderApi.ok("支付成功");
	}

	/** What a channel is asked to collect: a number, an amount, a title and a description. */
	static class Bill {
		String number, subject, body;
		double price;
	}

	/** The unpaid order asked for, as a bill, now handed to a channel (付款中); null if there is none to pay. */
	static Bill payable(Store s, JSONObject r) throws Exception {
		Order o = Orders.find(s, r.optString("orderNumber"));
		if (o == null || (o.state != Orders.TO_PAY && o.state != Orders.PAYING)) {
			return null;
		}
		if (o.state == Orders.TO_PAY) {
			o.state = Orders.PAYING;
			o.step(Orders.PAYING, "付款中", s.now());
		}
		o.payingSince = s.now();
		JSONObject type = OrderApi.washType(s, o.washType);
		Bill b = new Bill();
		b.number = o.number;
		b.price = o.price;
		b.subject = type == null ? "洗车服务" : type.optString("name", "洗车服务");
		b.body = type == null ? b.subject : type.optString("description", b.subject);
		return b;
	}

	/** The user's unpaid recharge asked for, as a bill. */
	static Bill rechargeOf(Store s, JSONObject r) {
		Recharge re = Orders.recharge(s, r.optString("orderNumber"));
		if (re == null || re.paid || !re.userId.equals(r.optString("userId"))) {
			return null;
		}
		Bill b = new Bill();
		b.number = re.number;
		b.price = re.price;
		b.subject = "余额充值";
		b.body = re.description;
		return b;
	}

	/** The parameters that the app hands to the channel's stand-in for that bill. */
	static JSONObject channel(Store s, String channel, Bill b) throws Exception {
		if (b == null) {
			return OrderApi.fail("订单不存在或无需支付");
		}
		JSONObject pay = s.seed.getJSONObject("payChannels");
		JSONObject p = new JSONObject();
		if (channel.equals("alipay")) {
			p.put("orderNumber", b.number).put("price", (int) Math.round(b.price)).put("subject", b.subject)
					.put("body", b.body).put("notifyURL", pay.getString("alipayNotifyURL"));
		} else if (channel.equals("unionpay")) {
			// a transaction number of the UnionPay kind: the server's time and a count
			p.put("tn", Orders.number(s) + String.format("%03d", RANDOM.nextInt(1000)));
		} else {
			JSONObject wx = pay.getJSONObject("wechat");
			p.put("appid", wx.getString("appid")).put("partnerid", wx.getString("partnerid"))
					.put("prepayid", "wx" + Orders.number(s) + hex(8)).put("noncestr", hex(32))
					.put("timestamp", String.valueOf(s.now() / 1000)).put("package", "Sign=WXPay");
			String signed = "appid=" + p.getString("appid") + "&noncestr=" + p.getString("noncestr") + "&package="
					+ p.getString("package") + "&partnerid=" + p.getString("partnerid") + "&prepayid="
					+ p.getString("prepayid") + "&timestamp=" + p.getString("timestamp") + "&key=" + wx.getString("key");
			p.put("sign", md5(signed));
		}
		return OrderApi.data(p);
	}

	static String hex(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(Integer.toHexString(RANDOM.nextInt(16)));
		}
		return b.toString();
	}

	static String md5(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}

	static JSONObject packages(Store s) throws Exception {
		JSONArray all = s.seed.getJSONArray("rechargePackages"), a = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			a.put(new JSONObject().put("id", p.getString("id")).put("mark", p.getInt("mark"))
					.put("price", p.getInt("price")).put("returnPrice", p.getInt("returnPrice"))
					.put("description", p.getString("description")));
		}
		return OrderApi.ok("操作成功").put("data", a);
	}

	static JSONObject addRecharge(Store s, JSONObject r) throws Exception {
		Store.User u = s.user(r.optString("userId"));
		if (u == null) {
			return OrderApi.fail("用户不存在");
		}
		JSONArray all = s.seed.getJSONArray("rechargePackages");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if (String.valueOf(p.getInt("mark")).equals(r.optString("mark"))) {
				Recharge re = new Recharge();
				re.number = Orders.number(s);
				re.userId = u.id;
				re.mark = p.getInt("mark");
				re.price = p.getInt("price");
				re.returnPrice = p.getInt("returnPrice");
				re.description = p.getString("description");
				Orders.book(s).recharges.add(re);
				return OrderApi.data(new JSONObject().put("orderNumber", re.number).put("price", re.price));
			}
		}
		return OrderApi.fail("没有这个充值套餐");
	}
}
