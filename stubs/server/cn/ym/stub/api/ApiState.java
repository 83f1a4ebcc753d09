/*
 * State of the video API stand-in (see ApiServer): users with passwords, balances and experience,
 * follows and blacklists, rooms, the gift ledger, notices, SMS codes, orders, device bans, feedback.
 * Starting data (anchors with rooms, notices) comes from data.json beside this file. Levels and the
 * gift catalogue are read from the app's own res arrays (src/main/res/values). The XMPP account of
 * a user lives in the prosody started by stubs/xmpp/start.sh (prosodyctl register).
 */
package cn.ym.stub.api;

import com.google.gson.Gson;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

public class ApiState {
	public static final String DATA = "stubs/server/cn/ym/stub/api/data.json";

	public static class User {
		public String userid, password, username, sex = "0", age = "20", address = "", headiconurl = "",
				phone = "", email = "", role = "1", deviceid = "";
		/** balances: gold, points (才子珍币), game beans */
		public long myGold, myIntegral, myGameBean;
		/** riches exp (gold spent), talent exp (points received), experience, popularity */
		public long consumeGold, consumeIntegral, experience, userpopular;
		public LinkedHashSet<String> follows = new LinkedHashSet<String>();
		public LinkedHashSet<String> blacklist = new LinkedHashSet<String>();
	}

	public static class Room {
		public String roomid, userid, roomimage = "", roomVedioLink = "", roomisonline = "1";
		public int count;
		public long onlineSince;
	}

	/** One gift (productid from the catalogue; a popularity balloon has productid "0"). */
	public static class Gift {
		public String from, to, roomid, productid;
		public long count, gold, integral, time;
	}

	public static class Notice {
		public String noticeid, title, content;
		public long time;
	}

	public static class Order {
		public String orderid, userid, friendid, kind;
		public long yuan;
		public boolean paid;
	}

	public static class Sms {
		public String phone, code, userid, type;
		public long expires;
	}

	public LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();
	public List<Room> rooms = new ArrayList<Room>();
	public List<Gift> gifts = new ArrayList<Gift>();
	public List<Notice> notices = new ArrayList<Notice>();
	public LinkedHashMap<String, Order> orders = new LinkedHashMap<String, Order>();
	/** SMS codes by device id */
	public Map<String, Sms> sms = new HashMap<String, Sms>();
	public Set<String> bannedDevices = new HashSet<String>();
	public List<String> feedback = new ArrayList<String>();
	/** Search keywords (10040), from data.json. */
	public List<String> keywords = new ArrayList<String>();
	/** The newest app version (1021), its download URL and notes; versionForced: older ones must update. */
	public String version = "2.8.9", versionUrl = ApiServer.HOST + "/download/showvideo.apk", versionDescri = "";
	public boolean versionForced;
	/** Other parts' own state, by their own key (cleared with the rest on reset). */
	public transient Map<String, Object> ext = new HashMap<String, Object>();

	private static final SecureRandom RANDOM = new SecureRandom();

	static ApiState load() throws IOException {
		ApiState s = new Gson().fromJson(new String(Files.readAllBytes(new File(DATA).toPath()),
				StandardCharsets.UTF_8), ApiState.class);
		s.ext = new HashMap<String, Object>();
		long now = System.currentTimeMillis();
		for (Room r : s.rooms) {
			r.onlineSince = now - r.onlineSince * 60000L;
		}
		return s;
	}

	// ---- replies -------------------------------------------------------------------------

	/** {"result":"1"} plus key/value pairs (numbers written as strings). */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", "1");
		m.putAll(map(kv));
		return m;
	}

	/** An object of key/value pairs (numbers written as strings), e.g. a reply's "key" or a list row. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] instanceof Number ? String.valueOf(kv[i + 1]) : kv[i + 1]);
		}
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", "0");
		m.put("msg", msg);
		return m;
	}

	/** A UserInfoRsEntity of the user, every number filled. */
	public Map<String, Object> info(User u) {
		int riches = level(RICHES, u.consumeGold), talent = level(TALENT, u.consumeIntegral),
				exp = level(EXPERIENCE, u.experience);
		Room room = roomOf(u.userid);
		int fans = 0;
		for (User o : users.values()) {
			fans += o.follows.contains(u.userid) ? 1 : 0;
		}
		return map("userid", u.userid, "username", u.username, "sex", u.sex, "age", u.age, "address", u.address,
				"headiconurl", u.headiconurl, "role", u.role, "isbangemail", u.phone,
				"myGold", u.myGold, "myIntegral", u.myIntegral, "myGameBean", u.myGameBean,
				"richeslevel", riches, "richlever", riches, "talentlevel", talent, "experiencelevel", exp,
				"consumeGold", u.consumeGold, "nextRicheslevel", next(RICHES, riches), "nextRiches", need(RICHES, riches),
				"consumeIntegral", u.consumeIntegral, "nextTalentlevel", next(TALENT, talent), "nextTalent", need(TALENT, talent),
				"currentexperience", u.experience, "nextexperiencelevel", next(EXPERIENCE, exp), "nextexperience", need(EXPERIENCE, exp),
				"userpopular", u.userpopular, "coins", "0", "productid", "0", "getgift", received(u.userid),
				"attentioncount", u.follows.size(), "fanscount", fans, "myfriend", "0", "useralbumrq", "",
				"roomid", room == null ? "" : room.roomid, "roomVedioLink", room == null ? "" : room.roomVedioLink,
				"roomisonline", room == null ? "0" : room.roomisonline);
	}

	/** A ChatroomRsEntity of the room. */
	public Map<String, Object> roomInfo(Room r) {
		User u = users.get(r.userid);
		return map("roomid", r.roomid, "roomimage", r.roomimage, "roomVedioLink", r.roomVedioLink,
				"roomisonline", r.roomisonline, "userid", u.userid, "username", u.username,
				"usertalentlevel", level(TALENT, u.consumeIntegral), "userwealthlever", level(RICHES, u.consumeGold),
				"userpopular", u.userpopular, "useralbums", "", "useronlinetime", r.onlineSince,
				"userimage", u.headiconurl, "useridentity", u.role, "count", r.count, "address", u.address);
	}

	public Room roomOf(String userid) {
		for (Room r : rooms) {
			if (r.userid.equals(userid)) {
				return r;
			}
		}
		return null;
	}

	private long received(String userid) {
		long n = 0;
		for (Gift g : gifts) {
			n += g.to.equals(userid) && !"0".equals(g.productid) ? g.count : 0;
		}
		return n;
	}

	// ---- accounts ------------------------------------------------------------------------

	/** A new user (next id from 100001 free here and in prosody) with its XMPP account. */
	public User newUser(String nickname, String password, String sex) throws IOException {
		long id = 100001;
		while (users.containsKey(String.valueOf(id)) || new File(xmppRun(), "data/im%2eexample/accounts/" + id + ".dat").exists()) {
			id++;
		}
		User u = new User();
		u.userid = String.valueOf(id);
		u.username = nickname;
		u.password = password;
		u.sex = sex;
		u.headiconurl = ApiServer.HOST + "/img/ic_launcher.png";
		xmppPassword(u.userid, password);
		users.put(u.userid, u);
		return u;
	}

	/** Creates the XMPP account, or sets its password (prosodyctl of the prosody of stubs/xmpp/start.sh). */
	public static void xmppPassword(String userid, String password) throws IOException {
		Process p = new ProcessBuilder("prosodyctl", "--config", xmppRun() + "/prosody.cfg.lua", "register", userid,
				"im.example", password).redirectErrorStream(true).start();
		try {
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
				throw new IOException("prosodyctl register " + userid + ": " + out);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** The run dir of the prosody of stubs/xmpp/start.sh. */
	static String xmppRun() {
		return System.getenv("XMPP_RUN") == null ? "/tmp/showvideo-xmpp" : System.getenv("XMPP_RUN");
	}

	/** A random 6-digit SMS code, kept by device id (a test reads it with smsCode). */
	public String newSmsCode(String deviceid, String phone, String userid, String type) {
		Sms s = new Sms();
		s.phone = phone;
		s.userid = userid;
		s.type = type;
		s.code = String.format("%06d", RANDOM.nextInt(1000000));
		s.expires = System.currentTimeMillis() + 10 * 60000L;
		sms.put(deviceid, s);
		return s.code;
	}

	/** Test hook: the SMS code last sent to this device, or null. */
	public String smsCode(String deviceid) {
		Sms s = sms.get(deviceid);
		return s == null ? null : s.code;
	}

	/** Test hook (billing stays unpaid otherwise): marks the order paid and credits its payer 100 gold a yuan. */
	public synchronized boolean markPaid(String orderid) {
		Order o = orders.get(orderid);
		if (o == null || o.paid) {
			return false;
		}
		o.paid = true;
		users.get(o.userid).myGold += o.yuan * 100;
		return true;
	}

	// ---- levels and gift catalogue (the app's res arrays) --------------------------------

	/** Level thresholds: index = level id (riches from 1; talent, experience from 0). */
	public static final TreeMap<Integer, Long> RICHES = new TreeMap<Integer, Long>(), TALENT = new TreeMap<Integer, Long>(),
			EXPERIENCE = new TreeMap<Integer, Long>();
	/** Gift catalogue: productid -> {productid, name, value (gold), remark, integral (points), description}. */
	public static final Map<String, String[]> GIFTS = new TreeMap<String, String[]>();
	/** Every string-array of the app's res/values: name -> items. */
	public static final Map<String, String[]> ARRAYS = new TreeMap<String, String[]>();

	static {
		List<Long> exp = new ArrayList<Long>();
		try {
			for (File f : new File("src/main/res/values").listFiles()) {
				NodeList arrays = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
						.getElementsByTagName("string-array");
				for (int i = 0; i < arrays.getLength(); i++) {
					Element a = (Element) arrays.item(i);
					NodeList items = a.getElementsByTagName("item");
					String[] v = new String[items.getLength()];
					for (int j = 0; j < v.length; j++) {
						v[j] = items.item(j).getTextContent().trim();
					}
					String name = a.getAttribute("name");
					ARRAYS.put(name, v);
					if (name.endsWith("_userlevel")) {
						RICHES.put(Integer.valueOf(v[0]), Long.valueOf(v[2]));
					} else if (name.endsWith("_talent")) {
						TALENT.put(Integer.valueOf(v[0]), Long.valueOf(v[2]));
					} else if (name.endsWith("_experiencelevel")) {
						exp.add(Long.valueOf(v[0]));
					} else if (name.endsWith("_gift")) {
						GIFTS.put(v[0], v);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("res arrays", e);
		}
		exp.sort(null);
		for (Long v : exp) {
			EXPERIENCE.put(EXPERIENCE.size(), v);
		}
	}

	/** The highest level whose threshold the value reaches. */
	public static int level(TreeMap<Integer, Long> table, long value) {
		int level = table.firstKey();
		for (Map.Entry<Integer, Long> e : table.entrySet()) {
			if (value >= e.getValue()) {
				level = e.getKey();
			}
		}
		return level;
	}

	private static int next(TreeMap<Integer, Long> table, int level) {
		Integer n = table.higherKey(level);
		return n == null ? level : n;
	}

	private static long need(TreeMap<Integer, Long> table, int level) {
		return table.get(next(table, level));
	}
}
