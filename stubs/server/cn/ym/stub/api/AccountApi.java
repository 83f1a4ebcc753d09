/*
 * Part of the video API stand-in (see ApiServer): the account, user, follow, ranking, notice,
 * version and room-list codes (10001, 10037, 1003, 1006, 10036, 1010, 1011, 1012, 1017, 1022,
 * 1021, 1027, 1028, 10002, 10029, 10032, and the unsent 1014, 1018, 1019, 10040), each answered from ApiState.
 */
package cn.ym.stub.api;

import cn.ym.stub.api.ApiState.Gift;
import cn.ym.stub.api.ApiState.Notice;
import cn.ym.stub.api.ApiState.Room;
import cn.ym.stub.api.ApiState.Sms;
import cn.ym.stub.api.ApiState.User;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountApi {
	static final int PAGE = 20;

	private AccountApi() {
	}

	public static void register(ApiServer s) {
		s.on("register", AccountApi::register);
		s.on("validateLogin", AccountApi::login);
		s.on("userInfo", AccountApi::userInfo);
		s.on("modifyPass", rq -> {
			User u = rq.user("userid");
			if (u == null || !u.password.equals(rq.get("oldpass"))) {
				return ApiState.fail("原密码错误");
			}
			return setPassword(u, rq.get("newpass"), "密码修改成功");
		});
		s.on("resetPassWord", AccountApi::resetPassword);
		s.on("addFriend", rq -> follow(rq, true));
		s.on("cancleFriend", rq -> follow(rq, false));
		s.on("getNewFriendList", AccountApi::friends);
		s.on("getLastRankingList", rq -> ranking(rq, true));
		s.on("getThisRankingList", rq -> ranking(rq, false));
		s.on("getChatBlackList", rq -> {
			User u = rq.user("userid");
			List<Object> list = new ArrayList<Object>();
			for (String id : u == null ? Collections.<String>emptySet() : u.blacklist) {
				list.add(rq.state.info(rq.state.users.get(id)));
			}
			return u == null ? ApiState.fail("用户不存在") : ApiState.ok("list", list);
		});
		s.on("getSystemNotice", rq -> {
			List<Notice> list = new ArrayList<Notice>();
			for (Notice n : rq.state.notices) {
				if (Long.parseLong(n.noticeid) > rq.num("noticeid")) {
					list.add(n);
				}
			}
			return ApiState.ok("list", list);
		});
		s.on("getVersionUpdate", rq -> {
			boolean old = compareVersion(rq.get("version"), rq.state.version) < 0;
			return ApiState.ok("key", ApiState.map("version", rq.state.version,
					"isblack", rq.state.bannedDevices.contains(rq.get("deviceid")) ? "1" : "0",
					"update", old ? (rq.state.versionForced ? "1" : "0") : "2", "url", rq.state.versionUrl,
					"descri", old ? rq.state.versionDescri : ""));
		});
		s.on("newRoomList", rq -> rooms(rq, Integer.parseInt(rq.get("page").split("-")[0])));
		s.on("allRoomList", rq -> rooms(rq, 0));
		s.on("getDevoteList", AccountApi::devotes);
		// codes nothing in the app sends today (old avatar, e-mail binding and recovery, keywords)
		s.on("/app/setheadicon.do", rq -> {
			User u = rq.user("userid");
			if (u != null && !rq.get("headiconurl").isEmpty()) {
				u.headiconurl = rq.get("headiconurl");
			}
			return ApiState.map("res", u == null ? "0" : "1");
		});
		s.on("bindingPhone", rq -> {
			User u = rq.user("userid");
			if (u == null || !rq.get("email").contains("@")) {
				return ApiState.fail("邮箱格式不正确");
			}
			u.email = rq.get("email");
			return ApiState.ok("msg", "绑定成功", "key", "");
		});
		s.on("forgetPassword", rq -> {
			User u = rq.user("userid");
			if (u == null || u.email.isEmpty() || !u.email.equals(rq.get("email"))) {
				return ApiState.fail("账号与邮箱不匹配");
			}
			return ApiState.ok("key", ApiState.map("password", u.password, "userid", u.userid));
		});
		s.on("getKeyWords", rq -> {
			List<String> words = rq.state.keywords;
			int at = (int) Math.floorMod(rq.num("position"), (long) words.size());
			return ApiState.ok("key", ApiState.map("keyword", words.get(at), "isTotal", at == words.size() - 1 ? "1" : "0"));
		});
	}

	static boolean validPassword(String p) {
		return p.matches("[0-9a-zA-Z]{6,10}");
	}

	private static Object register(ApiServer.Request rq) throws Exception {
		String name = rq.get("username").trim(), pass = rq.get("userpass");
		if (rq.state.bannedDevices.contains(rq.get("deviceid"))) {
			return ApiState.ok("result", "-1", "msg", "该设备已被禁止注册");
		}
		if (name.length() < 2 || !validPassword(pass)) {
			return ApiState.fail("昵称或密码格式不正确");
		}
		for (User o : rq.state.users.values()) {
			if (o.username.equals(name)) {
				return ApiState.fail("该昵称已被使用");
			}
		}
		User u = rq.state.newUser(name, pass, "1".equals(rq.get("sex")) ? "1" : "0");
		u.deviceid = rq.get("deviceid");
		return ApiState.ok("msg", "注册成功", "key",
				ApiState.map("userid", u.userid, "userpass", pass, "time", System.currentTimeMillis()));
	}

	private static Object login(ApiServer.Request rq) {
		String id = rq.get("userid").trim();
		User u = rq.state.users.get(id);
		for (User o : rq.state.users.values()) {
			u = u == null && !o.phone.isEmpty() && o.phone.equals(id) ? o : u;
		}
		if (u == null || !u.password.equals(rq.get("password"))) {
			return ApiState.fail("账号或密码错误");
		}
		u.deviceid = rq.get("deviceid");
		return ApiState.ok("key", ApiState.map("userid", u.userid,
				"isblack", rq.state.bannedDevices.contains(u.deviceid) ? "1" : "0"));
	}

	private static Object userInfo(ApiServer.Request rq) {
		boolean own = "0".equals(rq.get("friendid"));
		User u = rq.user(own ? "userid" : "friendid");
		if (u == null) {
			return ApiState.fail("该用户不存在");
		}
		Map<String, Object> info = rq.state.info(u);
		User me = rq.user("userid");
		if (!own && me != null) {
			info.put("myfriend", me.follows.contains(u.userid) ? "1" : "0");
		}
		return ApiState.ok("list", Collections.singletonList(info));
	}

	private static Object setPassword(User u, String pass, String msg) throws Exception {
		if (!validPassword(pass)) {
			return ApiState.fail("密码须为6-10位数字或字母");
		}
		ApiState.xmppPassword(u.userid, pass);
		u.password = pass;
		return ApiState.ok("msg", msg);
	}

	private static Object resetPassword(ApiServer.Request rq) throws Exception {
		User u = rq.user("userid");
		String[] key = rq.get("validatekey").split("_");
		for (Map.Entry<String, Sms> e : rq.state.sms.entrySet()) {
			Sms s = e.getValue();
			if (u != null && key.length == 2 && s.phone.equals(key[0]) && s.code.equals(key[1])
					&& u.phone.equals(s.phone) && s.expires > System.currentTimeMillis()) {
				rq.state.sms.remove(e.getKey());
				return setPassword(u, rq.get("newpass"), "密码重置成功");
			}
		}
		return ApiState.fail("验证码无效，请重新获取");
	}

	private static Object follow(ApiServer.Request rq, boolean add) {
		User u = rq.user("userid");
		String friend = rq.get("friendid");
		if (u == null || !rq.state.users.containsKey(friend) || u.userid.equals(friend)) {
			return ApiState.ok("result", "-1", "msg", "操作失败", "key", "");
		}
		boolean changed = add ? u.follows.add(friend) : u.follows.remove(friend);
		return ApiState.ok("result", changed ? "1" : "0", "msg", changed ? "" : add ? "已关注" : "未关注", "key", "");
	}

	private static Object friends(ApiServer.Request rq) {
		User u = rq.user("userid");
		if (u == null) {
			return ApiState.fail("用户不存在");
		}
		List<User> all = new ArrayList<User>();
		String type = rq.get("type");
		for (User o : rq.state.users.values()) {
			if ("1".equals(type) ? u.follows.contains(o.userid) : "0".equals(type) && o.follows.contains(u.userid)) {
				all.add(o);
			}
		}
		int from = (int) Math.max(0, (rq.num("page") - 1) * PAGE);
		List<Object> list = new ArrayList<Object>();
		for (int i = from; i < all.size() && i < from + PAGE; i++) {
			list.add(rq.state.info(all.get(i)));
		}
		return ApiState.ok("list", list);
	}

	/** Rankings of a week (types 2 and 3, the community lists: a month), this one or the last one, from the gift ledger. */
	private static Object ranking(ApiServer.Request rq, boolean last) {
		boolean month = "2".equals(rq.get("type")) || "3".equals(rq.get("type"));
		LocalDate start = month ? LocalDate.now().withDayOfMonth(1) : LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		LocalDate end = month ? start.plusMonths(1) : start.plusWeeks(1);
		if (last) {
			end = start;
			start = month ? start.minusMonths(1) : start.minusWeeks(1);
		}
		long t0 = start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long t1 = end.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		int type = (int) rq.num("type");
		// groups: productid ("" for types 1-3) -> userid -> value
		Map<String, Map<String, Long>> groups = new LinkedHashMap<String, Map<String, Long>>();
		for (Gift g : rq.state.gifts) {
			boolean balloon = "0".equals(g.productid);
			if (g.time < t0 || g.time >= t1 || (type == 1) != balloon) {
				continue;
			}
			String who = type == 3 || type == 5 ? g.from : g.to;
			long value = type == 1 || type >= 4 ? g.count : type == 2 ? g.integral : g.gold;
			groups.computeIfAbsent(type >= 4 ? g.productid : "", k -> new HashMap<String, Long>()).merge(who, value, Long::sum);
		}
		List<List<Object>> lists = new ArrayList<List<Object>>();
		List<Object> flat = new ArrayList<Object>();
		for (Map.Entry<String, Map<String, Long>> group : groups.entrySet()) {
			List<Map.Entry<String, Long>> ranked = new ArrayList<Map.Entry<String, Long>>(group.getValue().entrySet());
			ranked.sort(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()));
			List<Object> rows = new ArrayList<Object>();
			for (int i = 0; i < ranked.size() && i < 10; i++) {
				Map<String, Object> row = rq.state.info(rq.state.users.get(ranked.get(i).getKey()));
				row.put(type == 1 ? "userpopular" : "coins", String.valueOf(ranked.get(i).getValue()));
				row.put("productid", type >= 4 ? group.getKey() : "0");
				rows.add(row);
			}
			if (type >= 4) {
				lists.add(rows);
				flat.add(rows.get(0));
			} else {
				for (Object row : rows) {
					lists.add(Collections.singletonList(row));
					flat.add(row);
				}
			}
		}
		return ApiState.ok("list", flat, "lists", lists);
	}

	/** 10032: a room's givers, type 1 today's gifts (gold), 2 today's balloons, 3 / 4 the same of all time. */
	private static Object devotes(ApiServer.Request rq) {
		int type = (int) rq.num("type");
		long since = type <= 2 ? LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : 0;
		Map<String, Long> sums = new HashMap<String, Long>();
		for (Gift g : rq.state.gifts) {
			if (g.roomid.equals(rq.get("roomid")) && g.time >= since && "0".equals(g.productid) == (type % 2 == 0)) {
				sums.merge(g.from, type % 2 == 0 ? g.count : g.gold, Long::sum);
			}
		}
		List<Map.Entry<String, Long>> ranked = new ArrayList<Map.Entry<String, Long>>(sums.entrySet());
		ranked.sort(Map.Entry.<String, Long>comparingByValue(Comparator.reverseOrder()));
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : ranked) {
			User u = rq.state.users.get(e.getKey());
			list.add(ApiState.map("userid", u.userid, "username", u.username, "count", e.getValue(),
					"level", ApiState.level(ApiState.RICHES, u.consumeGold)));
		}
		return ApiState.ok("list", list);
	}

	/** Page n of the rooms (online first, then by audience); n 0: all the rooms that are live. */
	private static Object rooms(ApiServer.Request rq, int page) {
		List<Room> all = new ArrayList<Room>(rq.state.rooms);
		all.removeIf(r -> page == 0 && !"1".equals(r.roomisonline));
		all.sort(Comparator.comparing((Room r) -> !"1".equals(r.roomisonline)).thenComparing(r -> -r.count));
		List<Object> list = new ArrayList<Object>(), recommend = new ArrayList<Object>(), online = new ArrayList<Object>();
		for (int i = page == 0 ? 0 : (page - 1) * PAGE; i < all.size() && (page == 0 || i < page * PAGE); i++) {
			list.add(rq.state.roomInfo(all.get(i)));
		}
		if (page == 1) {
			List<Room> live = new ArrayList<Room>();
			for (Room r : all) {
				if ("1".equals(r.roomisonline)) {
					live.add(r);
				}
			}
			for (int i = 0; i < live.size() && i < 5; i++) {
				recommend.add(rq.state.roomInfo(live.get(i)));
			}
			live.sort(Comparator.comparing((Room r) -> -r.onlineSince));
			for (Room r : live) {
				online.add(rq.state.roomInfo(r));
			}
		}
		return ApiState.ok("list", list, "recommendlist", recommend, "onlinelist", online);
	}

	/** Compares dotted version names ("2.8.9" < "2.10.0"). */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
