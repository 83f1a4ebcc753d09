/*
 * Part of the video API stand-in (see ApiServer): the profile and settings codes -- avatar upload
 * 1004 (uploadHeadImg, a form of userid + base64 JPEG), profile edit 1005, feedback 1007, honors 1015,
 * received gifts 1016, phone check / SMS code 10034 / 10035 (the SMS "sent" is kept in ApiState.sms),
 * the points mall 10030 / 10031 and the gold <-> game-bean exchange 10038. Users, balances, the gift
 * ledger and SMS codes are ApiState's; uploaded avatars live under ApiState.ext "profile.heads".
 */
package cn.ym.stub.api;

import cn.ym.stub.api.ApiState.Gift;
import cn.ym.stub.api.ApiState.Sms;
import cn.ym.stub.api.ApiState.User;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


public final class ProfileApi {
	/** Talent level -> points-mall discount on a 10 scale (item 4 of the *_talent arrays: "9折", "无折扣"). */
	static final TreeMap<Integer, Float> DISCOUNT = new TreeMap<Integer, Float>();
	static final long[] MALL_GOLD = { 100, 1000, 10000 };

	static {
		for (Map.Entry<String, String[]> a : ApiState.ARRAYS.entrySet()) {
			String[] v = a.getValue();
			if (a.getKey().endsWith("_talent") && v.length > 4) {
				String d = v[4];
				DISCOUNT.put(Integer.valueOf(v[0]),
						d.endsWith("折") && !d.startsWith("无") ? Float.parseFloat(d.substring(0, d.length() - 1)) : 10f);
			}
		}
	}

	private ProfileApi() {
	}

	public static void register(ApiServer s) {
		s.on("uploadHeadImg", ProfileApi::uploadHead);
		s.on("modifyUserinfo", ProfileApi::modify);
		s.on("feedback", rq -> {
			rq.state.feedback.add(rq.get("userid") + ": " + rq.get("feedbackinfo"));
			return ApiState.ok("msg", "感谢您的反馈", "key", "");
		});
		s.on("getHonorList", ProfileApi::honors);
		s.on("getReceiveGift", ProfileApi::receivedGifts);
		s.on("getCheckPhone", ProfileApi::checkPhone);
		s.on("getSmsCode", ProfileApi::smsCode);
		s.on("getIntegralDiscount", rq -> {
			User u = rq.user("userid");
			return u == null ? ApiState.fail("用户不存在")
					: ApiState.ok("key", ApiState.map("myIntegral", u.myIntegral, "discount", String.valueOf(discount(u))));
		});
		s.on("getIntegralExchange", ProfileApi::exchange);
		s.on("gameCoinChange", ProfileApi::gameCoins);
	}

	/** The uploaded avatars (URL -> JPEG bytes) of this state. */
	@SuppressWarnings("unchecked")
	public static Map<String, byte[]> heads(ApiState s) {
		return (Map<String, byte[]>) s.ext.computeIfAbsent("profile.heads", k -> new HashMap<String, byte[]>());
	}

	private static Object uploadHead(ApiServer.Request rq) {
		User u = rq.user("userid");
		byte[] jpeg;
		try {
			jpeg = Base64.getDecoder().decode(rq.get("image"));
		} catch (IllegalArgumentException e) {
			jpeg = new byte[0];
		}
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
			return ApiState.fail("图片格式不正确");
		}
		u.headiconurl = ApiServer.HOST + "/head/" + u.userid + "_" + System.currentTimeMillis() + ".jpg";
		heads(rq.state).put(u.headiconurl, jpeg);
		return ApiState.ok("msg", "上传成功", "path", u.headiconurl);
	}

	private static Object modify(ApiServer.Request rq) {
		User u = rq.user("userid");
		String name = rq.get("username").trim();
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		if (name.length() < 2) {
			return ApiState.fail("昵称不能少于2个字");
		}
		for (User o : rq.state.users.values()) {
			if (o != u && o.username.equals(name)) {
				return ApiState.fail("该昵称已被使用");
			}
		}
		long age = rq.num("age");
		if (age < 1 || age > 100) {
			return ApiState.fail("年龄不正确");
		}
		u.username = name;
		u.age = String.valueOf(age);
		u.address = rq.get("address");
		u.sex = "1".equals(rq.get("sex")) ? "1" : "0";
		return ApiState.ok("msg", "修改成功");
	}

	/** Honors: each riches / talent / experience level reached, newest first. */
	private static Object honors(ApiServer.Request rq) {
		User u = rq.user("userid");
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		List<Object> list = new ArrayList<Object>();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int riches = ApiState.level(ApiState.RICHES, u.consumeGold), talent = ApiState.level(ApiState.TALENT, u.consumeIntegral),
				exp = ApiState.level(ApiState.EXPERIENCE, u.experience);
		if (riches > 1) {
			list.add(honor("财富等级" + riches + "级", "累计消费" + u.consumeGold + "优币", today, String.format("userlevel%02d", riches - 1)));
		}
		if (talent > 0) {
			list.add(honor("才艺等级" + talent + "级", "累计获得" + u.consumeIntegral + "积分", today, "talent_practice"));
		}
		if (exp > 0) {
			list.add(honor("经验等级" + exp + "级", "累计经验" + u.experience, today, String.format("experiencelevel%02d", exp)));
		}
		return ApiState.ok("list", list);
	}

	private static Map<String, Object> honor(String title, String content, String time, String image) {
		return ApiState.map("title", title, "content", content, "time", time,
				"honorimage", ApiServer.HOST + "/img/" + image + ".png", "honorimagedescription", title);
	}

	/** The gifts a user received, one row per sender and gift, from the ledger. */
	private static Object receivedGifts(ApiServer.Request rq) {
		User u = rq.user("userid");
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		Map<String, long[]> rows = new LinkedHashMap<String, long[]>();
		for (Gift g : rq.state.gifts) {
			if (g.to.equals(u.userid) && !"0".equals(g.productid)) {
				long[] r = rows.computeIfAbsent(g.from + ">" + g.productid, k -> new long[3]);
				r[0] += g.count;
				r[1] += g.integral;
				r[2] += g.gold;
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : rows.entrySet()) {
			String[] k = e.getKey().split(">");
			User from = rq.state.users.get(k[0]);
			list.add(ApiState.map("productid", k[1], "userid", k[0], "username", from == null ? k[0] : from.username,
					"userimage", from == null ? "" : from.headiconurl, "count", e.getValue()[0],
					"gettalentvalue", e.getValue()[1], "getwealthvalue", e.getValue()[2]));
		}
		return ApiState.ok("list", list);
	}

	private static User byPhone(ApiState s, String phone) {
		for (User o : s.users.values()) {
			if (!o.phone.isEmpty() && o.phone.equals(phone)) {
				return o;
			}
		}
		return null;
	}

	/** 10034: type 1 binds the caller's phone, type 2 finds the account of a bound phone; sends a code. */
	private static Object checkPhone(ApiServer.Request rq) {
		String phone = rq.get("phonenumber"), type = rq.get("type");
		if (!phone.matches("1[0-9]{10}")) {
			return ApiState.fail("手机号码格式不正确");
		}
		User owner = byPhone(rq.state, phone);
		User u;
		if ("1".equals(type)) {
			u = rq.user("userid");
			if (u == null) {
				return ApiState.fail("请先登录");
			}
			if (owner != null) {
				return ApiState.fail("该手机号已绑定其他账号");
			}
		} else if ("2".equals(type)) {
			u = owner;
			if (u == null) {
				return ApiState.fail("该手机号未绑定任何账号");
			}
		} else {
			return ApiState.fail("参数错误");
		}
		rq.state.newSmsCode(rq.get("deviceid"), phone, u.userid, type);
		return ApiState.ok("msg", "验证码已发送");
	}

	/** 10035: checks the code sent to this device; binds the phone (type 1) or names the account (type 2). */
	private static Object smsCode(ApiServer.Request rq) {
		Sms s = rq.state.sms.get(rq.get("deviceid"));
		if (s == null || !s.code.equals(rq.get("smscode")) || !s.type.equals(rq.get("type"))
				|| s.expires < System.currentTimeMillis()) {
			return ApiState.fail("验证码错误");
		}
		User u = rq.state.users.get(s.userid);
		if ("1".equals(s.type)) {
			u.phone = s.phone;
			rq.state.sms.remove(rq.get("deviceid"));
			return ApiState.ok("msg", "绑定成功");
		}
		return ApiState.ok("key", ApiState.map("userid", u.userid));
	}

	static float discount(User u) {
		Map.Entry<Integer, Float> e = DISCOUNT.floorEntry(ApiState.level(ApiState.TALENT, u.consumeIntegral));
		return e == null ? 10f : e.getValue();
	}

	/** 10031: tier 1/2/3 = 100/1000/10000 gold for (int)(10/100/1000 * discount) points. */
	private static Object exchange(ApiServer.Request rq) {
		User u = rq.user("userid");
		int tier = (int) rq.num("type");
		if (u == null || tier < 1 || tier > 3) {
			return ApiState.fail("参数错误");
		}
		long gold = MALL_GOLD[tier - 1];
		long price = (long) (gold / 10 * discount(u));
		if (u.myIntegral < price) {
			return ApiState.fail("积分不足");
		}
		u.myIntegral -= price;
		u.myGold += gold;
		return ApiState.ok("key", ApiState.map("myIntegral", u.myIntegral, "des", "成功兑换" + gold + "优币"));
	}

	/** 10038: type 1 gold -> game beans, type 2 beans -> gold, 1:1, in hundreds. */
	private static Object gameCoins(ApiServer.Request rq) {
		User u = rq.user("userid");
		long n = rq.num("count");
		String type = rq.get("type");
		if (u == null || n < 100 || n > 1000000 || n % 100 != 0 || !("1".equals(type) || "2".equals(type))) {
			return ApiState.fail("兑换数量不正确");
		}
		if ("1".equals(type) ? u.myGold < n : u.myGameBean < n) {
			return ApiState.fail("余额不足");
		}
		u.myGold += "1".equals(type) ? -n : n;
		u.myGameBean += "1".equals(type) ? n : -n;
		return ApiState.ok("key", ApiState.map("myGold", u.myGold, "myGameBean", u.myGameBean, "sign", ""));
	}
}
