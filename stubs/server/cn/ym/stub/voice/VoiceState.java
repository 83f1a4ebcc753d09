/*
 * Stand-in for the voice app's server (its API is not published anywhere): the server's data,
 * kept in memory. Users (accounts made at registration, profiles), uploaded voices, follows, keeps,
 * hugs, roses, sign-ins and prepaid cards. Cards are unpaid: a recharge finds no paid card unless a
 * test marks one paid with markCardPaid; membership changes only through memberLevel set by a test.
 */
package cn.ym.stub.voice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class VoiceState {

	public static class User {
		public String account, password, deviceId;
		public String nickname = "no", sign = "", headUrl = "no", phone = "", birthday = "",
				address = "", constellation = "", introUrl = "no", school = "", lat = "", lon = "";
		public int sex, age, coins, roses, hugsLeft, hot, memberLevel, introDuration;
		public int remainMsg = 10, listenStart = 0, listenEnd = 24;
		public boolean kefu;
		/** Anything else a handler keeps per user. */
		public final Map<String, Object> extra = new HashMap<String, Object>();
	}

	public static class Voice {
		public int id, kind, duration;
		public String owner, target, url, publishTime;
		public long size;
		public byte[] data;
	}

	public static class Card {
		public String number, password;
		public int money;
		public boolean paid, used;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Voice> voices = new ArrayList<Voice>();
	/** "from>to": from follows to. */
	public final Set<String> follows = new HashSet<String>();
	/** "from>to": from keeps to. */
	public final Set<String> keeps = new HashSet<String>();
	/** "account@yyyy-MM-dd". */
	public final Set<String> signIns = new HashSet<String>();
	public final Map<String, Card> cards = new HashMap<String, Card>();
	/** Rows other handlers keep (recharge history ...), by name. */
	public final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

	public String currentVersion = "2.8.9";
	public String smsp = "10690000";
	public String notice = "";
	public String hintHelpMale = "说出你的烦恼，让她来帮你";
	public String hintHelpFemale = "说出你的烦恼，让他来帮你";
	/** The server config the app preloads (type 5). */
	public final Map<String, Object> config = new LinkedHashMap<String, Object>();

	private final Random random = new Random();
	private long lastTime;

	VoiceState(String base) {
		config.put("indwapUrl", base + "/wap/index.html");
		config.put("pk_img_url", base + "/img/pk.png");
		config.put("pk_name", "本周声音PK");
		config.put("pk_desc", "录一段声音参加PK，抱抱最多的声音获胜");
		config.put("pk_wap_url", base + "/wap/pk.html");
	}

	/** A user who registered from another device (test set-up). */
	public synchronized User addUser(String nickname, int sex, int age) {
		User u = newUser("dev-" + (users.size() + 1));
		u.nickname = nickname;
		u.sex = sex;
		u.age = age;
		return u;
	}

	synchronized User newUser(String deviceId) {
		User u = new User();
		u.account = String.valueOf(10001 + users.size());
		u.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
		u.deviceId = deviceId;
		users.put(u.account, u);
		return u;
	}

	public synchronized User user(String account) {
		return account == null ? null : users.get(account);
	}

	public synchronized void markCardPaid(String number, String password, int money) {
		Card c = new Card();
		c.number = number;
		c.password = password;
		c.money = money;
		c.paid = true;
		cards.put(number, c);
	}

	/** Strictly increasing publish times, "yyyy-MM-dd HH:mm:ss". */
	public synchronized String now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastTime));
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public synchronized boolean follows(String from, String to) {
		return follows.contains(from + ">" + to);
	}

	public synchronized boolean keeps(String from, String to) {
		return keeps.contains(from + ">" + to);
	}

	public synchronized int followerCount(String account) {
		int n = 0;
		for (String f : follows) {
			n += f.endsWith(">" + account) ? 1 : 0;
		}
		return n;
	}

	public synchronized int followingCount(String account) {
		int n = 0;
		for (String f : follows) {
			n += f.startsWith(account + ">") ? 1 : 0;
		}
		return n;
	}

	/** Voices of a kind, newest first; owner or target null matches any. */
	public synchronized List<Voice> voices(int kind, String owner, String target) {
		List<Voice> out = new ArrayList<Voice>();
		for (Voice v : voices) {
			if (v.kind == kind && (owner == null || owner.equals(v.owner))
					&& (target == null || target.equals(v.target))) {
				out.add(v);
			}
		}
		Collections.reverse(out);
		return out;
	}

	/** The public profile of u as the viewer sees it (type 14); kefu and hot_number Integer. */
	public synchronized HashMap<String, Object> profile(User u, User viewer) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("account", u.account);
		m.put("nickname", u.nickname);
		m.put("sex", u.sex);
		m.put("age", u.age);
		m.put("head_url", u.headUrl);
		m.put("sign", u.sign);
		m.put("constellation", u.constellation);
		m.put("birthday", u.birthday);
		m.put("address", u.address);
		m.put("hot_number", u.hot);
		m.put("kefu", u.kefu ? 1 : 0);
		m.put("voice_introduce_url", u.introUrl);
		m.put("voice_introduce_duration", u.introDuration);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		m.put("state", hour >= u.listenStart && hour < u.listenEnd ? 1 : 0);
		m.put("friend", viewer != null && follows(viewer.account, u.account) ? 1 : 0);
		m.put("bekept", viewer != null && keeps(viewer.account, u.account) ? 1 : 0);
		return m;
	}

	/** A list row for a voice: all values text, with its owner's short profile. */
	public synchronized HashMap<String, Object> row(Voice v) {
		User o = users.get(v.owner);
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("voice_id", String.valueOf(v.id));
		m.put("voice_url", v.url);
		m.put("voice_duration", String.valueOf(v.duration));
		m.put("voice_publish_time", v.publishTime);
		m.put("account", o.account);
		m.put("friendId", o.account);
		m.put("nickname", o.nickname);
		m.put("sex", String.valueOf(o.sex));
		m.put("age", String.valueOf(o.age));
		m.put("head_url", o.headUrl);
		return m;
	}

	/** item_count + inner_list for rows start..start+count-1 (start is 1-based). */
	public static HashMap<String, Object> page(List<? extends Map<String, Object>> rows, int start, int count) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = Math.max(start, 1) - 1; i < rows.size() && list.size() < count; i++) {
			list.add(rows.get(i));
		}
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("item_count", list.size());
		m.put("inner_list", list);
		return m;
	}
}
