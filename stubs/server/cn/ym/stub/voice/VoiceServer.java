/*
 * Stand-in for the voice app's server (its API is not published anywhere; cn.ym.voicefriend.common
 * .ApiClient defines the protocol): an HTTP server on loopback port 8086, host voice.service.example
 * through stubs/hosts. POST /api/<type> with form fields (an upload: fields in the query, the file
 * as the body) answers a JSON object, or an error status. It also serves the uploaded voice files
 * (/file/<id>), the pictures (/img/), the wap pages and the upgrade package. Request types are served by
 * handlers on(type, Api): this class serves the start and own-profile types; other parts register
 * theirs from cn.ym.stub.voice.ScreensApi / MoneyApi (static register()), loaded if present.
 */
package cn.ym.stub.voice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class VoiceServer {
	public static final int PORT = 8086;
	public static final String BASE = "http://voice.service.example:" + PORT;

	/** A request type's handler: returns the reply map, or throws Fail for an error status. */
	public interface Api {
		Map<String, Object> handle(Request r) throws Exception;
	}

	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code) {
			super("status " + code);
			this.code = code;
		}
	}

	public static class Request {
		public final int type;
		public final Map<String, String> params;
		public final byte[] body;
		/** The signed-in caller (fields account + password), or null. */
		public final VoiceState.User user;

		Request(int type, Map<String, String> params, byte[] body, VoiceState.User user) {
			this.type = type;
			this.params = params;
			this.body = body;
			this.user = user;
		}

		/** The caller; 401 when not signed in. */
		public VoiceState.User me() {
			if (user == null) {
				throw new Fail(401);
			}
			return user;
		}

		public String str(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int num(String key) {
			try {
				return Integer.parseInt(str(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private static final Map<Integer, Api> apis = new ConcurrentHashMap<Integer, Api>();
	private static volatile VoiceState state = new VoiceState(BASE);
	private static HttpServer server;
	/** Types that answer 500 for the next n calls (test hook). */
	private static final Map<Integer, Integer> failures = new ConcurrentHashMap<Integer, Integer>();
	private static final List<String> log = new ArrayList<String>();
	/** Requests being served now. */
	private static final AtomicInteger active = new AtomicInteger();

	private VoiceServer() {
	}

	public static void on(int type, Api api) {
		apis.put(type, api);
	}

	public static VoiceState state() {
		return state;
	}

	/** Fresh data (and no pending failures) for the next test, once the requests being served end. */
	public static synchronized VoiceState reset() {
		for (int i = 0; i < 60 && active.get() > 0; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		state = new VoiceState(BASE);
		failures.clear();
		synchronized (log) {
			log.clear();
		}
		return state;
	}

	/** The next n requests of this type answer 500. */
	public static void failNext(int type, int n) {
		failures.put(type, n);
	}

	/** The types requested so far, in order, e.g. "4", "5", "7". */
	public static List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** Starts once per JVM (later calls do nothing) and returns the state. */
	public static synchronized VoiceState start() throws IOException {
		if (server == null) {
			registerCore();
			for (String name : new String[] {"ScreensApi", "MoneyApi"}) {
				try {
					Class.forName("cn.ym.stub.voice." + name).getMethod("register").invoke(null);
				} catch (ClassNotFoundException e) {
					// that part serves nothing yet
				} catch (Exception e) {
					throw new IOException(e);
				}
			}
			server = bind();
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					active.incrementAndGet();
					try {
						serve(ex);
					} finally {
						active.decrementAndGet();
					}
				}
			});
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return state;
	}

	/**
	 * Binds the loopback address the host name resolves to (127.0.0.1 by stubs/hosts; a test JVM may
	 * use its own hosts copy with 127.0.0.N to run beside another). While another JVM holds the port,
	 * waits up to 3 minutes.
	 */
	private static HttpServer bind() throws IOException {
		InetAddress address = InetAddress.getByName("voice.service.example");
		if (!address.isLoopbackAddress()) {
			address = InetAddress.getByName("127.0.0.1");
		}
		for (int i = 0;; i++) {
			try {
				return HttpServer.create(new InetSocketAddress(address, PORT), 50);
			} catch (BindException e) {
				if (i >= 180) {
					throw e;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("voice API stand-in on " + BASE);
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		int status = 200;
		byte[] out;
		String contentType = "application/json; charset=UTF-8";
		try {
			if (path.startsWith("/api/")) {
				out = api(Integer.parseInt(path.substring(5)), ex, body);
			} else if (path.startsWith("/file/")) {
				out = file(Integer.parseInt(path.substring(6).replace(".amr", "")));
				contentType = "audio/amr";
			} else if (path.equals("/img/pk.png") || path.matches("/img/goods\\d+\\.png")) {
				out = png();
				contentType = "image/png";
			} else if (path.startsWith("/wap/")) {
				out = wap().getBytes("UTF-8");
				contentType = "text/html; charset=UTF-8";
			} else if (path.equals("/download/voicefriend.apk")) {
				out = ("voicefriend " + state.currentVersion).getBytes("UTF-8");
				contentType = "application/vnd.android.package-archive";
			} else {
				throw new Fail(404);
			}
		} catch (Fail f) {
			status = f.code;
			out = new byte[0];
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] api(int type, HttpExchange ex, byte[] body) throws Exception {
		synchronized (log) {
			log.add(String.valueOf(type));
		}
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(parse(new String(body, "UTF-8")));
		}
		Integer failing = failures.get(type);
		if (failing != null && failing > 0) {
			failures.put(type, failing - 1);
			throw new Fail(500);
		}
		VoiceState.User user = state.user(params.get("account"));
		if (params.containsKey("account") && (user == null || !user.password.equals(params.get("password")))) {
			throw new Fail(403);
		}
		Api api = apis.get(type);
		if (api == null) {
			throw new Fail(404);
		}
		Map<String, Object> reply;
		synchronized (state) {
			reply = api.handle(new Request(type, params, body, user));
		}
		return new JSONObject(reply).toString().getBytes("UTF-8");
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] file(int id) {
		synchronized (state) {
			for (VoiceState.Voice v : state.voices) {
				if (v.id == id) {
					return v.data;
				}
			}
		}
		throw new Fail(404);
	}

	private static byte[] png() throws IOException {
		BufferedImage img = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 80; y++) {
				img.setRGB(x, y, 0xE0406A);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The picture page: every user with a picture. */
	private static String wap() {
		StringBuilder sb = new StringBuilder("<html><body>");
		synchronized (state) {
			for (VoiceState.User u : state.users.values()) {
				if (!u.headUrl.equals("no")) {
					sb.append("<p><img src=\"").append(u.headUrl).append("\"/>").append(u.nickname).append("</p>");
				}
			}
		}
		return sb.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- start and own profile

	private static void registerCore() {
		on(4, new Api() { // register this device; the same device gets its account back
			public Map<String, Object> handle(Request r) {
				String device = r.str("device_id");
				VoiceState.User u = null;
				for (VoiceState.User each : state.users.values()) {
					if (device.length() > 0 && device.equals(each.deviceId)) {
						u = each;
					}
				}
				boolean first = u == null;
				if (first) {
					u = state.newUser(device);
				}
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("account", u.account);
				m.put("password", u.password);
				m.put("smsp", state.smsp);
				m.put("sex", u.sex);
				m.put("remain_msg_num", u.remainMsg);
				m.put("phone", u.phone);
				m.put("nickname", u.nickname);
				m.put("isf", u.sex == 1 ? "1" : "0");
				m.put("switch", "1");
				m.put("hint_type", u.nickname.equals("no") ? "0" : "1");
				m.put("hint", "完善资料后就可以和TA通话了");
				m.put("first", first ? 1 : 0);
				m.put("hint_help_male", state.hintHelpMale);
				m.put("hint_help_female", state.hintHelpFemale);
				m.put("notice", state.notice);
				return m;
			}
		});
		on(5, new Api() { // server config
			public Map<String, Object> handle(Request r) {
				return new HashMap<String, Object>(state.config);
			}
		});
		on(7, new Api() { // version
			public Map<String, Object> handle(Request r) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("current_version", state.currentVersion);
				m.put("upgrade_file_url", BASE + "/download/voicefriend.apk");
				return m;
			}
		});
		on(3, new Api() { // voice upload: kind 1 own voice, 2 PK voice, 4 sent to target
			public Map<String, Object> handle(Request r) {
				VoiceState.User me = r.me();
				int kind = r.num("kind");
				String target = r.str("target");
				if (kind == 4) {
					if (state.user(target) == null) {
						throw new Fail(404);
					}
					if (me.remainMsg < 1) {
						throw new Fail(403);
					}
					me.remainMsg--;
				}
				if (r.body.length == 0) {
					throw new Fail(400);
				}
				VoiceState.Voice v = new VoiceState.Voice();
				v.id = state.voices.size() + 1;
				v.kind = kind;
				v.owner = me.account;
				v.target = kind == 4 ? target : null;
				v.duration = r.num("duration");
				v.size = r.body.length;
				v.data = r.body;
				v.url = BASE + "/file/" + v.id + ".amr";
				v.publishTime = state.now();
				state.voices.add(v);
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("voice_id", v.id);
				m.put("voice_url", v.url);
				return m;
			}
		});
		on(12, new Api() { // own profile, counts and a page of own voices
			public Map<String, Object> handle(Request r) {
				VoiceState.User me = r.me();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (VoiceState.Voice v : state.voices(1, me.account, null)) {
					rows.add(state.row(v));
				}
				// voices sent to me since my last look are unread
				int seen = me.extra.containsKey("seen_voice") ? (Integer) me.extra.get("seen_voice") : 0;
				int unread = 0;
				for (VoiceState.Voice v : state.voices(4, null, me.account)) {
					unread += v.id > seen ? 1 : 0;
					me.extra.put("seen_voice", Math.max(v.id, (Integer) me.extra.getOrDefault("seen_voice", 0)));
				}
				Map<String, Object> m = VoiceState.page(rows, r.num("start"), r.num("count"));
				m.putAll(state.profile(me, me));
				m.put("coin_count", me.coins);
				m.put("balance", String.valueOf(me.roses));
				m.put("voice_count", rows.size());
				m.put("friend_count", state.followingCount(me.account));
				m.put("follower_count", state.followerCount(me.account));
				m.put("hug_count", me.hugsLeft);
				m.put("member_level", me.memberLevel);
				m.put("unread_message", unread);
				m.put("message", unread > 0 ? "你收到了" + unread + "条新的语音留言" : "");
				return m;
			}
		});
		on(14, new Api() { // a user's profile and a page of their voices
			public Map<String, Object> handle(Request r) {
				VoiceState.User u = state.user(r.str("target"));
				if (u == null) {
					throw new Fail(404);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (VoiceState.Voice v : state.voices(1, u.account, null)) {
					rows.add(state.row(v));
				}
				Map<String, Object> m = VoiceState.page(rows, r.num("start"), r.num("count"));
				m.putAll(state.profile(u, r.user));
				return m;
			}
		});
		on(30, new Api() { // recommend: the most popular user of the other sex
			public Map<String, Object> handle(Request r) {
				VoiceState.User me = r.me();
				VoiceState.User best = null;
				for (VoiceState.User u : state.users.values()) {
					if (u != me && !u.nickname.equals("no") && (me.sex == 0 || u.sex != me.sex)
							&& (best == null || u.hot > best.hot)) {
						best = u;
					}
				}
				if (best == null) {
					throw new Fail(404);
				}
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("account", best.account);
				m.put("recommend_hint", best.sign);
				return m;
			}
		});
		on(50, new Api() { // school
			public Map<String, Object> handle(Request r) {
				VoiceState.User me = r.me();
				me.school = r.str("school");
				me.lat = r.str("lat");
				me.lon = r.str("lon");
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("result_code", 0);
				m.put("school", me.school);
				return m;
			}
		});
	}
}
