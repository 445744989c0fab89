/*
 * Backend replacement (stubs/): written from the app's callers: log in, the user's data,
 * balance movements, feedback, pay password, red envelopes and the share red envelope. It also registers
 * HomeApi (weather, banners, offers), CarApi (cars) and AddressApi (places, addresses).
 */
package stubserver;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.Store.Movement;
import stubserver.Store.RedEnvelope;
import stubserver.Store.User;

public class AccountApi {

	static final Random RANDOM = new Random();

	/** {"code":"0","message":"操作成功","data":data}; data is left out when null. */
	static JSONObject ok(Object data) throws Exception {
		JSONObject o = new JSONObject().put("code", "0").put("message", "操作成功");
		return data == null ? o : o.put("data", data);
	}

	static JSONObject fail(String code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	static JSONArray list(JSONObject... items) {
		JSONArray a = new JSONArray();
		for (JSONObject o : items)
			a.put(o);
		return a;
	}

	static JSONObject noUser() throws Exception {
		return fail("2", "用户不存在，请重新登录");
	}

	public static void register(Map<String, Endpoint> m, Store s) {
		// log in: the code is kept for the mobile and, there being no SMS here, returned in the reply
		m.put("LOGIN_GET_CODE", r -> {
			String mobile = r.optString("mobile").trim();
			if (!mobile.matches("\\d{11}"))
				return fail("1", "请输入正确手机号码");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.loginCodes.put(mobile, code);
			return ok(new JSONObject().put("IdentifyingCode", code));
		});
		m.put("LOGIN_CHECK_CODE", r -> {
			String mobile = r.optString("mobile").trim();
			String kept = s.loginCodes.get(mobile);
			if (kept == null || !kept.equals(r.optString("IdentifyingCode").trim()))
				return fail("1", "验证码错误");
			s.loginCodes.remove(mobile);
			User u = s.userByPhone(mobile);
			if (u == null)
				u = s.newUser(mobile);
			u.lastLoginTime = s.now();
			u.platform = r.optString("platform");
			u.version = r.optString("version");
			return ok(list(new JSONObject().put("id", u.id).put("phone", u.phone)));
		});

		// my data
		m.put("MY_GETUSERINFOBYID", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			return ok(list(new JSONObject().put("id", u.id).put("phone", u.phone).put("userName", u.name)
					// 0 man, 1 woman; a user who never chose counts as 0, the box the app ticks then
					.put("sex", "1".equals(u.sex) ? 1 : 0).put("userImageUrl", "")
					.put("createTime", Store.format(u.createTime, "yyyy-MM-dd HH:mm:ss"))
					.put("lastLoginTime", Store.format(u.lastLoginTime, "yyyy-MM-dd HH:mm:ss"))
					.put("platform", u.platform).put("version", u.version)
					.put("ifSetPayPassword", u.payPassword.length() > 0)));
		});
		m.put("MY_UPDATEUSERINFOBYID", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			if (r.has("userName"))
				u.name = r.getString("userName").trim();
			if (r.has("sex"))
				u.sex = String.valueOf(r.optInt("sex"));
			return ok(null);
		});
		m.put("MY_GETUSERBALANCEANDREDENVELOPEBYUSERID", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			int count = 0;
			for (RedEnvelope e : s.redEnvelopes)
				if (e.userId.equals(u.id) && s.current(e))
					count++;
			return ok(list(new JSONObject().put("balance", Store.money(u.balance)).put("redEnvelopeCount", count)));
		});
		m.put("MY_GETPAYDETAILSBYUSERID", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			JSONArray a = new JSONArray();
			for (int i = s.movements.size() - 1; i >= 0; i--) { // newest first
				Movement mv = s.movements.get(i);
				if (mv.userId.equals(u.id))
					a.put(new JSONObject().put("id", mv.id).put("type", mv.type).put("title", mv.note)
							.put("price", Store.money(mv.amount)).put("createTime", Store.format(mv.time, "yyyy-MM-dd HH:mm:ss")));
			}
			return ok(a);
		});
		m.put("MY_ADDFEEDBACKINFO", r -> {
			String content = r.optString("content").trim();
			if (content.isEmpty())
				return fail("1", "反馈内容不能为空");
			Store.Feedback f = new Store.Feedback();
			f.userId = r.optString("userId");
			f.content = content;
			f.time = s.now();
			s.feedback.add(f);
			return ok(null);
		});

		// pay password
		m.put("MY_SENDRESETPAYPASSWORDSMSCODE", r -> {
			User u = s.userByPhone(r.optString("mobile").trim());
			if (u == null)
				return noUser();
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.payCodes.put(u.phone, code);
			return ok(new JSONObject().put("IdentifyingCode", code));
		});
		m.put("MY_CHECKRESETPAYPASSWORDSMSCODE", r -> {
			String mobile = r.optString("mobile").trim();
			String kept = s.payCodes.get(mobile);
			if (kept == null || !kept.equals(r.optString("IdentifyingCode").trim()))
				return fail("1", "验证码错误");
			s.payCodes.remove(mobile);
			return ok(null);
		});
		m.put("MY_UPDATEPAYPASSWORDBYUSERID", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			String password = r.optString("payPassword");
			if (password.isEmpty())
				return fail("1", "请输入支付密码");
			u.payPassword = password;
			return ok(null);
		});
		m.put("MY_UPDATEPAYPASSWORDBYUSERIDANDOLDPASSWORD", r -> {
			User u = s.user(r.optString("userId"));
			if (u == null)
				return noUser();
			if (!u.payPassword.equals(r.optString("oldPayPassword")))
				return fail("13", "旧密码错误");
			String password = r.optString("newPayPassword");
			if (password.isEmpty())
				return fail("1", "请输入新密码");
			u.payPassword = password;
			return ok(null);
		});

		// red envelopes: current ones, then used or expired ones
		m.put("MYREDBAG_GETREDENVELOPEINFO", r -> envelopes(s, r.optString("userId"), true));
		m.put("MYREDBAG_GETREDENVELOPEINFO_GUOQI", r -> envelopes(s, r.optString("userId"), false));
		// after a share of an evaluated order, its owner gets the share red envelope, once per order
		m.put("PAY_HONGBAO", r -> {
			String orderNum = r.optString("orderId");
			String owner = orderNum.isEmpty() ? null : OrderApi.owner(s, orderNum);
			if (owner == null)
				return fail("1", "订单不存在");
			if (OrderApi.state(s, orderNum) != Orders.EVALUATED)
				return fail("2", "订单评价后才能领取红包");
			for (RedEnvelope e : s.redEnvelopes)
				if (orderNum.equals(e.orderNum))
					return fail("3", "该订单的红包已经领取过了");
			if (!HomeApi.inActivity(s))
				return fail("4", "活动已结束");
			JSONObject share = s.seed.getJSONObject("shareRedEnvelope");
			RedEnvelope e = s.addRedEnvelope(owner, share.getInt("price"), share.getString("name"), orderNum);
			return ok(list(envelope(s, e)));
		});

		HomeApi.register(m, s);
		CarApi.register(m, s);
		AddressApi.register(m, s);
	}

	static JSONObject envelopes(Store s, String userId, boolean current) throws Exception {
		if (s.user(userId) == null)
			return noUser();
		JSONArray a = new JSONArray();
		for (RedEnvelope e : s.redEnvelopes)
			if (e.userId.equals(userId) && s.current(e) == current)
				a.put(envelope(s, e));
		return ok(a);
	}

	/** A red envelope as its readers take it; price is an integer text (they call Integer.parseInt). */
	static JSONObject envelope(Store s, RedEnvelope e) throws Exception {
		return new JSONObject().put("id", e.id).put("userId", e.userId).put("name", e.name)
				.put("price", String.valueOf(e.price)).put("url", s.url("img/hongbao_" + e.price))
				.put("ifUsed", e.used).put("ifFailure", s.now() >= e.end)
				.put("createTime", Store.format(e.start, "yyyy-MM-dd HH:mm:ss"))
				.put("createTimeString", Store.format(e.start, "yyyy-MM-dd"))
				.put("failureTimeString", Store.format(e.end, "yyyy-MM-dd"));
	}
}
