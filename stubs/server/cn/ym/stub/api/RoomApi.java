/*
 * Part of the video API stand-in (see ApiServer): the chat-room codes of ChatroomActivity and the
 * screens it opens -- gifts 1008/1009, popularity balloons 1013, the room entry check 1024, kick/ban
 * 1025, site broadcasts 10039, red envelopes 10041/10043, room rankings 10042, the egg game 10045.
 * Balances, levels and the gift ledger are ApiState's; kick/ban records and red envelopes live under
 * ApiState.ext "room".
 */
package cn.ym.stub.api;

import cn.ym.stub.api.ApiState.Gift;
import cn.ym.stub.api.ApiState.Room;
import cn.ym.stub.api.ApiState.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomApi {
	static final long KICK_MS = 30 * 60000L, BAN_MS = 10 * 60000L;
	static final int BALLOONS_A_DAY = 100;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A red envelope: the shares not yet taken and who took one. */
	static class Envelope {
		String sender, roomid;
		ArrayDeque<Long> shares = new ArrayDeque<Long>();
		Set<String> takers = new HashSet<String>();
	}

	/** This part's state in ApiState.ext. */
	static class State {
		/** "roomid/userid" -> time the kick / ban ends */
		Map<String, Long> kicks = new HashMap<String, Long>(), bans = new HashMap<String, Long>();
		Map<String, Envelope> envelopes = new HashMap<String, Envelope>();
		/** Test hook: lucky-gift multipliers to use before random draws (0 = no win). */
		ArrayDeque<Long> luckyDraws = new ArrayDeque<Long>();
	}

	private RoomApi() {
	}

	static State of(ApiState s) {
		State st = (State) s.ext.get("room");
		if (st == null) {
			st = new State();
			s.ext.put("room", st);
		}
		return st;
	}

	/** Test hook: the next lucky-gift draws (multipliers), used before random ones. */
	public static void nextLuckyDraws(ApiState s, long... multipliers) {
		for (long m : multipliers) {
			of(s).luckyDraws.add(m);
		}
	}

	public static void register(ApiServer s) {
		s.on("sendCommomGood", rq -> sendGift(rq, false));
		s.on("sendLuckyGood", rq -> sendGift(rq, true));
		s.on("sendPopularLove3", RoomApi::balloon);
		s.on("isEnterChatroom", rq -> {
			if (rq.user("userid") == null) {
				return ApiState.fail("用户不存在");
			}
			String k = rq.get("roomid") + "/" + rq.get("userid");
			return ApiState.ok("key", ApiState.map("kicktime", left(of(rq.state).kicks, k), "banchattime", left(of(rq.state).bans, k)));
		});
		s.on("isKickBanChat", rq -> {
			User u = rq.user("userid");
			Room r = room(rq.state, rq.get("roomid"));
			if (u == null || r == null || rq.get("friendid").isEmpty()) {
				return ApiState.fail("操作失败");
			}
			if (r.userid.equals(rq.get("friendid"))) {
				return ApiState.fail("不能对主播操作");
			}
			boolean kick = "0".equals(rq.get("type"));
			(kick ? of(rq.state).kicks : of(rq.state).bans).put(r.roomid + "/" + rq.get("friendid"),
					System.currentTimeMillis() + (kick ? KICK_MS : BAN_MS));
			return ApiState.ok("msg", kick ? "已踢出房间" : "已禁言");
		});
		s.on("validateSendBroadcast", rq -> {
			User u = rq.user("userid");
			long cost = "2".equals(rq.get("type")) ? 500 : 200;
			if (u == null) {
				return ApiState.fail("用户不存在");
			}
			if (ApiState.level(ApiState.RICHES, u.consumeGold) < 5) {
				return ApiState.fail("财富等级达到炮兵才能发送广播");
			}
			if (rq.get("content").trim().isEmpty()) {
				return ApiState.fail("请输入广播内容");
			}
			if (u.myGold < cost) {
				return ApiState.fail("金币不足，请先充值");
			}
			u.myGold -= cost;
			u.consumeGold += cost;
			return ApiState.ok("key", ApiState.map("myGold", u.myGold, "myGameBean", u.myGameBean));
		});
		s.on("sendRedEnvelope", RoomApi::sendEnvelope);
		s.on("knockRedEnvelope", rq -> {
			User u = rq.user("userid");
			Envelope e = of(rq.state).envelopes.get(rq.get("sign"));
			if (u == null || e == null || !e.roomid.equals(rq.get("roomid"))) {
				return ApiState.fail("红包不存在");
			}
			if (e.takers.contains(u.userid)) {
				return ApiState.ok("msg", "您已经抢过这个红包了", "key", ApiState.map("getcoin", 0));
			}
			if (e.shares.isEmpty()) {
				return ApiState.ok("msg", "红包已被抢完了", "key", ApiState.map("getcoin", 0));
			}
			long coin = e.shares.poll();
			e.takers.add(u.userid);
			u.myGold += coin;
			return ApiState.ok("msg", "", "key", ApiState.map("getcoin", coin));
		});
		s.on("getNewDevoteList", RoomApi::devoteList);
		s.on("dropEggGame", RoomApi::dropEgg);
	}

	static long left(Map<String, Long> records, String key) {
		Long end = records.get(key);
		return end == null ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 1000);
	}

	static Room room(ApiState s, String roomid) {
		for (Room r : s.rooms) {
			if (r.roomid.equals(roomid)) {
				return r;
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Gift ledger(ApiState s, String from, String to, String productid, long count, long gold, long integral) {
		Gift g = new Gift();
		Room r = s.roomOf(to);
		g.from = from;
		g.to = to;
		g.roomid = r == null ? "" : r.roomid;
		g.productid = productid;
		g.count = count;
		g.gold = gold;
		g.integral = integral;
		g.time = System.currentTimeMillis();
		s.gifts.add(g);
		return g;
	}

	/** 1008 / 1009: pays count x value, gives the points to the recipient, reports the levels that went up ("-1" = none). */
	static Object sendGift(ApiServer.Request rq, boolean lucky) {
		User u = rq.user("userid"), to = rq.user("reciveid");
		String[] gift = ApiState.GIFTS.get(rq.get("productid"));
		long count = rq.num("count");
		if (u == null || to == null) {
			return ApiState.fail("用户不存在");
		}
		if (gift == null || count <= 0 || lucky != "2".equals(gift[3])) {
			return ApiState.fail("礼物不存在");
		}
		long value = Long.parseLong(gift[2]), cost = value * count, points = Long.parseLong(gift[4]) * count;
		if (u.myGold < cost) {
			return ApiState.fail("金币不足，请先充值");
		}
		int riches = ApiState.level(ApiState.RICHES, u.consumeGold), talent = ApiState.level(ApiState.TALENT, to.consumeIntegral);
		u.myGold -= cost;
		u.consumeGold += cost;
		to.myIntegral += points;
		to.consumeIntegral += points;
		ledger(rq.state, u.userid, to.userid, gift[0], count, cost, points);
		int newRiches = ApiState.level(ApiState.RICHES, u.consumeGold), newTalent = ApiState.level(ApiState.TALENT, to.consumeIntegral);
		String richesUp = String.valueOf(newRiches > riches ? newRiches : -1), talentUp = String.valueOf(newTalent > talent ? newTalent : -1);
		if (!lucky) {
			return ApiState.ok("key", ApiState.map("value", u.myGold, "userid", u.userid, "talentlevel", talentUp,
					"richeslevel", richesUp, "time", now(), "msg", ""));
		}
		// each lucky gift may win a multiple of its value; the reply's value is the balance before the wins
		long balance = u.myGold;
		List<Object> wins = new ArrayList<Object>();
		for (long i = 0; i < count; i++) {
			long m = draw(of(rq.state));
			if (m > 0) {
				u.myGold += m * value;
				wins.add(ApiState.map("productid", gift[0], "lukeyvalue", m, "description", gift[1]));
			}
		}
		return ApiState.ok("userid", u.userid, "value", balance, "talentlevel", talentUp, "richeslevel", richesUp,
				"time", now(), "list", wins);
	}

	static long draw(State st) {
		if (!st.luckyDraws.isEmpty()) {
			return st.luckyDraws.poll();
		}
		int r = RANDOM.nextInt(10000);
		return r < 1 ? 1000 : r < 20 ? 100 : r < 200 ? 10 : r < 800 ? 5 : 0;
	}

	/** 1013: one balloon for the anchor; the sender's experience grows by one; a daily limit. */
	static Object balloon(ApiServer.Request rq) {
		User u = rq.user("userid"), to = rq.user("reciveid");
		if (u == null || to == null) {
			return ApiState.ok("key", ApiState.map("type", 4, "des", "用户不存在", "experiencelevel", -1, "time", now()));
		}
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), sent = 0;
		for (Gift g : rq.state.gifts) {
			sent += "0".equals(g.productid) && g.from.equals(u.userid) && g.time >= today ? g.count : 0;
		}
		if (sent >= BALLOONS_A_DAY) {
			return ApiState.ok("key", ApiState.map("type", 1, "des", "今天送出的人气球已达上限", "experiencelevel", -1, "time", now()));
		}
		int level = ApiState.level(ApiState.EXPERIENCE, u.experience);
		u.experience++;
		to.userpopular++;
		ledger(rq.state, u.userid, to.userid, "0", 1, 0, 0);
		int newLevel = ApiState.level(ApiState.EXPERIENCE, u.experience);
		return ApiState.ok("key", ApiState.map("type", 3, "des", "", "experiencelevel", newLevel > level ? newLevel : -1,
				"userpopular", to.userpopular, "time", now()));
	}

	/** 10041: takes the total now and splits it into count random shares (each at least 1). */
	static Object sendEnvelope(ApiServer.Request rq) {
		User u = rq.user("userid");
		long total = rq.num("totalCoin"), count = rq.num("count");
		if (u == null || room(rq.state, rq.get("roomid")) == null) {
			return ApiState.fail("用户或房间不存在");
		}
		if (total % 100 != 0 || total < 2000 || total > 1000000 || (count != 20 && count != 50)) {
			return ApiState.fail("红包金额或个数不正确");
		}
		if (u.myGold < total) {
			return ApiState.fail("金币不足，请先充值");
		}
		u.myGold -= total;
		Envelope e = new Envelope();
		e.sender = u.userid;
		e.roomid = rq.get("roomid");
		long rest = total;
		for (long i = count; i > 1; i--) {
			long share = 1 + (long) (RANDOM.nextDouble() * (2 * rest / i - 1));
			e.shares.add(share);
			rest -= share;
		}
		e.shares.add(rest);
		String sign;
		do {
			sign = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		} while (of(rq.state).envelopes.containsKey(sign));
		of(rq.state).envelopes.put(sign, e);
		return ApiState.ok("key", ApiState.map("myGold", u.myGold, "myGameBean", u.myGameBean, "sign", sign));
	}

	/** 10042: who gave the room's anchor the most gold in gifts (type 1) or the most balloons (type 2), today and in total. */
	static Object devoteList(ApiServer.Request rq) {
		Room r = room(rq.state, rq.get("roomid"));
		String type = rq.get("type");
		if (r == null) {
			return ApiState.fail("房间不存在");
		}
		long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		Map<String, Long> day = new LinkedHashMap<String, Long>(), all = new LinkedHashMap<String, Long>();
		for (Gift g : rq.state.gifts) {
			if (g.to.equals(r.userid) && "2".equals(type) == "0".equals(g.productid)) {
				long n = "2".equals(type) ? g.count : g.gold;
				all.merge(g.from, n, Long::sum);
				if (g.time >= today) {
					day.merge(g.from, n, Long::sum);
				}
			}
		}
		return ApiState.ok("type", type, "todaylist", rows(rq.state, day, type), "totallist", rows(rq.state, all, type));
	}

	static List<Object> rows(ApiState s, Map<String, Long> sums, String type) {
		List<Map.Entry<String, Long>> sorted = new ArrayList<Map.Entry<String, Long>>(sums.entrySet());
		sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : sorted.subList(0, Math.min(10, sorted.size()))) {
			User u = s.users.get(e.getKey());
			if (u != null) {
				int level = "2".equals(type) ? ApiState.level(ApiState.EXPERIENCE, u.experience) : ApiState.level(ApiState.RICHES, u.consumeGold);
				rows.add(ApiState.map("userid", u.userid, "username", u.username, "level", level, "count", e.getValue()));
			}
		}
		return rows;
	}

	/** 10045: a silver egg costs 200 beans, a gold egg 500; the prize (gift 1-5 or 1-10, 1-5 of it) is paid in gold. */
	static Object dropEgg(ApiServer.Request rq) {
		User u = rq.user("userid");
		boolean gold = "1".equals(rq.get("type"));
		long cost = gold ? 500 : 200;
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		if (u.myGameBean < cost) {
			return ApiState.fail("米豆不足");
		}
		u.myGameBean -= cost;
		String productid = String.valueOf(1 + RANDOM.nextInt(gold ? 10 : 5));
		long count = 1 + RANDOM.nextInt(5);
		u.myGold += Long.parseLong(ApiState.GIFTS.get(productid)[2]) * count;
		return ApiState.ok("key", ApiState.map("myGold", u.myGold, "myGameBean", u.myGameBean, "productid", productid, "count", count));
	}
}
