/*
 * Stand-in for the voice app's server (its API is not published anywhere), part two: the request
 * types of the profile, plaza and settings screens, served from the shared VoiceState: profile
 * save (9), public voices (11), follow (15), hug (16), listen hours (21), recommendations (31),
 * keep / cancel keep (37/38) and the nearby list (43).
 */
package cn.ym.stub.voice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ScreensApi {

	private ScreensApi() {
	}

	public static void register() {
		VoiceServer.on(9, r -> { // own profile
			VoiceState.User me = r.me();
			if (r.str("nickname").trim().isEmpty() || r.num("age") < 1 || r.num("sex") < 1 || r.num("sex") > 2)
				throw new VoiceServer.Fail(400);
			me.nickname = r.str("nickname").trim();
			me.sex = r.num("sex");
			me.age = r.num("age");
			me.sign = r.str("sign");
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("nickname", me.nickname);
			m.put("sex", me.sex);
			m.put("age", me.age);
			m.put("sign", me.sign);
			return m;
		});
		VoiceServer.on(11, r -> { // public voices, newest first, by age range; cursor last_time
			VoiceState s = VoiceServer.state();
			int min = r.num("min_age"), max = r.num("max_age");
			String last = r.str("last_time");
			boolean cursor = !last.isEmpty() && !last.equals("no");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (VoiceState.Voice v : s.voices(1, null, null)) {
				int age = s.user(v.owner).age;
				if ((max == 0 || (age >= min && age <= max)) && (!cursor || v.publishTime.compareTo(last) < 0))
					rows.add(withFriend(s, s.row(v), r.user, v.owner));
			}
			return VoiceState.page(rows, cursor ? 1 : r.num("start"), r.num("count"));
		});
		VoiceServer.on(15, r -> { // follow (op 1) / unfollow (op 2)
			VoiceState s = VoiceServer.state();
			VoiceState.User me = r.me(), target = target(s, r);
			String edge = me.account + ">" + target.account;
			boolean changed = r.num("op") == 1 ? s.follows.add(edge) : s.follows.remove(edge);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("followstr", changed ? "no" : (r.num("op") == 1 ? "你已经关注过ta了" : "你没有关注ta"));
			return m;
		});
		VoiceServer.on(16, r -> { // hug: spends the caller's hugs, raises the target's popularity
			VoiceState s = VoiceServer.state();
			VoiceState.User me = r.me(), target = target(s, r);
			int n = Math.max(1, r.num("count"));
			if (me.hugsLeft < n)
				throw new VoiceServer.Fail(403);
			me.hugsLeft -= n;
			target.hot += n;
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("hug_count", me.hugsLeft);
			m.put("hot_number", target.hot);
			return m;
		});
		VoiceServer.on(21, r -> { // listen hours
			VoiceState.User me = r.me();
			int start = r.num("start_hour"), end = r.num("end_hour");
			if (start < 0 || end > 24 || start > end)
				throw new VoiceServer.Fail(400);
			me.listenStart = start;
			me.listenEnd = end;
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("start_hour", start);
			m.put("end_hour", end);
			return m;
		});
		VoiceServer.on(31, r -> { // recommended users of one sex, most popular first
			VoiceState s = VoiceServer.state();
			VoiceState.User me = r.me();
			List<VoiceState.User> users = new ArrayList<VoiceState.User>();
			for (VoiceState.User u : s.users.values())
				if (u != me && u.sex == r.num("sex") && !u.nickname.equals("no"))
					users.add(u);
			Collections.sort(users, new Comparator<VoiceState.User>() {
				public int compare(VoiceState.User a, VoiceState.User b) {
					return b.hot - a.hot;
				}
			});
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (VoiceState.User u : users)
				rows.add(s.profile(u, me));
			return VoiceState.page(rows, r.num("start"), r.num("count"));
		});
		VoiceServer.on(37, r -> keep(r, true));
		VoiceServer.on(38, r -> keep(r, false));
		VoiceServer.on(43, r -> { // users near the caller, each with their newest voice; filter "sex" by category
			VoiceState s = VoiceServer.state();
			VoiceState.User me = r.me();
			me.lat = r.str("lat");
			me.lon = r.str("lon");
			String last = r.str("last_time");
			boolean cursor = !last.isEmpty() && !last.equals("no");
			int radius = r.num("radius");
			ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			HashSet<String> seen = new HashSet<String>();
			for (VoiceState.Voice v : s.voices(1, null, null)) {
				VoiceState.User u = s.user(v.owner);
				double km = distance(me, u);
				if (u == me || !seen.add(u.account) || (cursor && v.publishTime.compareTo(last) >= 0)
						|| (r.str("filter").equals("sex") && !String.valueOf(u.sex).equals(r.str("category")))
						|| (radius > 0 && !(km <= radius)))
					continue;
				Map<String, Object> row = withFriend(s, s.row(v), me, u.account);
				row.put("publish_time", v.publishTime);
				row.put("distance", Double.isNaN(km) ? "" : String.format("%.1fkm", km));
				if (rows.size() < Math.max(1, r.num("count")))
					rows.add(row);
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("nearby_list", rows);
			m.put("nearby_id", me.account);
			return m;
		});
	}

	private static VoiceState.User target(VoiceState s, VoiceServer.Request r) {
		VoiceState.User u = s.user(r.str("target"));
		if (u == null)
			throw new VoiceServer.Fail(404);
		return u;
	}

	/** result_code 0 when the keep changed, 1 when there was nothing to change. */
	private static Map<String, Object> keep(VoiceServer.Request r, boolean add) {
		VoiceState s = VoiceServer.state();
		String edge = r.me().account + ">" + target(s, r).account;
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("result_code", (add ? s.keeps.add(edge) : s.keeps.remove(edge)) ? 0 : 1);
		return m;
	}

	private static Map<String, Object> withFriend(VoiceState s, Map<String, Object> row, VoiceState.User viewer, String owner) {
		row.put("friend", viewer != null && s.follows(viewer.account, owner) ? "1" : "0");
		return row;
	}

	/** Kilometres between two users' positions; NaN when one is unknown. */
	private static double distance(VoiceState.User a, VoiceState.User b) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(a.lat)), lat2 = Math.toRadians(Double.parseDouble(b.lat));
			double dLon = Math.toRadians(Double.parseDouble(b.lon) - Double.parseDouble(a.lon));
			double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
			return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
