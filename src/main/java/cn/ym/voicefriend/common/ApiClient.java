/*
 * Each public method packs its arguments into an ordered field map with args and passes it to send
 * along with a numeric request type. send checks the network, adds the stored account and
 * password, and runs the request on a shared cached thread pool; toJava parses the reply body, and
 * the outcome is posted back to the main thread. Before the callback sees a success, keep stores
 * replies of types 4, 12 and 9 in UserManager, so screens reading UserManager inside onSuccess
 * already get the new values. Callbacks never run on a worker thread.
 */
package cn.ym.voicefriend.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.ben.utils.BUtils;

/**
 * The voice app's server client. Every call is one HTTP POST to {@link #BASE} + type, with the
 * arguments as form fields (an upload sends the file as the body and the fields in the query),
 * plus the own account and password once registered. A 200 reply is a JSON object, handed on as a
 * HashMap (arrays as ArrayList, whole numbers as Integer); any other status is an error with that
 * code. Replies arrive on the main thread.
 */
public final class ApiClient {
	/**
	 * The request type is appended as the last path segment; for example, type 11 posts to BASE
	 * followed by 11.
	 */
	static final String BASE = "http://voice.service.example:8086/api/";
	/**
	 * Reported both when no network is available and when a request fails with an IOException.
	 */
	public static final int NO_NETWORK = 100;
	/**
	 * A cached pool reuses idle threads and gives each concurrent request a thread of its own.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	private ApiClient() {
	}

	/**
	 * Takes alternating keys and values, so kv needs an even length with a String at every even
	 * index; the LinkedHashMap keeps the given order for encode.
	 */
	private static Map<String, Object> args(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static void register(Context c, ActivityCallback cb) {
		// A device id created here is saved, so later registrations send the same one.
		String device = BUtils.get(c, "device_id", "");
		if (device.length() == 0) {
			device = UUID.randomUUID().toString();
			BUtils.set(c, "device_id", device);
		}
		// keep stores the account from the type-4 reply before cb sees it.
		send(c, cb, 4, args("device_id", device), null);
	}

	public static void requestConfig(Context c, ActivityCallback cb) {
		send(c, cb, 5, args(), null);
	}

	public static void saveProfile(Context c, ActivityCallback cb, String nickname, int sex, int age,
			String sign) {
		// sex and age are sent as numbers, which encode turns into text.
		send(c, cb, 9, args("nickname", nickname, "sex", sex, "age", age, "sign", sign), null);
	}

	public static void requestVersion(Context c, ActivityCallback cb) {
		send(c, cb, 7, args(), null);
	}

	public static void uploadVoice(Context c, ActivityCallback cb, int kind, String path, String size,
			String duration, String target) {
		// The file at path becomes the request body, and the other fields go into the query
		// string.
		send(c, cb, 3, args("kind", kind, "size", size, "duration", duration, "target", target),
				new File(path));
	}

	public static void requestUserVoices(Context c, ActivityCallback cb, int start, int count) {
		send(c, cb, 12, args("start", start, "count", count), null);
	}

	public static void getTaVoices(Context c, ActivityCallback cb, String account, int start, int count) {
		send(c, cb, 14, args("target", account, "start", start, "count", count), null);
	}

	public static void getUserProfile(Context c, ActivityCallback cb, String account) {
		// The profile comes from the type-14 voices request, asking for 10 voices from start 1.
		getTaVoices(c, cb, account, 1, 10);
	}

	public static void getVoices(Context c, ActivityCallback cb, int kind, String lastTime, int start,
			int count, int minAge, int maxAge, int flag) {
		send(c, cb, 11, args("kind", kind, "last_time", lastTime, "start", start, "count", count,
				"min_age", minAge, "max_age", maxAge, "flag", flag), null);
	}

	public static void followFriend(Context c, int op, ActivityCallback cb, String account) {
		send(c, cb, 15, args("op", op, "target", account), null);
	}

	public static void hugTa(Context c, ActivityCallback cb, String account, int count) {
		send(c, cb, 16, args("target", account, "count", count), null);
	}

	public static void requestPkList(Context c, ActivityCallback cb, int start, int count, String lastTime) {
		send(c, cb, 20, args("start", start, "count", count, "last_time", lastTime), null);
	}

	public static void updateListenTime(Context c, ActivityCallback cb, int startHour, int endHour) {
		send(c, cb, 21, args("start_hour", startHour, "end_hour", endHour), null);
	}

	public static void getRecommend(Context c, ActivityCallback cb) {
		send(c, cb, 30, args(), null);
	}

	public static void getRecommendList(Context c, ActivityCallback cb, int sex, int start, int count) {
		send(c, cb, 31, args("sex", sex, "start", start, "count", count), null);
	}

	public static void keepFriend(Context c, ActivityCallback cb, String account) {
		send(c, cb, 37, args("target", account), null);
	}

	public static void cancelKeepFriend(Context c, ActivityCallback cb, String account) {
		send(c, cb, 38, args("target", account), null);
	}

	public static void getNearbyList(Context c, ActivityCallback cb, String lastTime, int count,
			int radius, String lat, String lon, String nearbyId, String filterKey, String categoryId) {
		send(c, cb, 43, args("last_time", lastTime, "count", count, "radius", radius, "lat", lat,
				"lon", lon, "nearby_id", nearbyId, "filter", filterKey, "category", categoryId), null);
	}

	public static void uploadSchoolInfo(Context c, ActivityCallback cb, String lon, String lat,
			String school) {
		send(c, cb, 50, args("lon", lon, "lat", lat, "school", school), null);
	}

	public static void signIn(Context c, ActivityCallback cb) {
		send(c, cb, 52, args(), null);
	}

	public static void getGoods(Context c, ActivityCallback cb, int start, int count) {
		send(c, cb, 53, args("start", start, "count", count), null);
	}

	public static void recharge(Context c, ActivityCallback cb, int rechargeType, String card,
			String password, int money, int flag) {
		send(c, cb, 54, args("recharge_type", rechargeType, "card", card, "card_password", password,
				"money", money, "flag", flag), null);
	}

	public static void getRechargeList(Context c, ActivityCallback cb, int start, int count) {
		send(c, cb, 55, args("start", start, "count", count), null);
	}

	public static void getFans(Context c, ActivityCallback cb, int start, int count) {
		send(c, cb, 56, args("start", start, "count", count), null);
	}

	public static void getIdols(Context c, ActivityCallback cb, int start, int count) {
		send(c, cb, 57, args("start", start, "count", count), null);
	}

	public static void sendFeedback(Context c, ActivityCallback cb, String content) {
		send(c, cb, 58, args("content", content), null);
	}

	private static void send(Context c, final ActivityCallback cb, final int type,
			final Map<String, Object> fields, final File upload) {
		// The application context outlives the caller, and it is what UserManager.getInstance
		// compares against.
		final Application app = (Application) c.getApplicationContext();
		// Bound to the main looper whatever thread calls send, so every reply is delivered on the
		// main thread.
		final Handler main = new Handler(Looper.getMainLooper());
		// Without a network nothing is sent, but the error still arrives later through the main
		// looper, like any other reply.
		if (!BUtils.isNetworkAvailable(app)) {
			main.post(new Runnable() {
				public void run() {
					cb.onError(type, NO_NETWORK);
				}
			});
			return;
		}
		UserManager user = UserManager.getInstance(app);
		// An unregistered user (empty account) sends only the call's own fields, as type 4 does.
		// Each call builds a fresh map through args, so adding to it here affects no other
		// request.
		if (user.getAccount().length() > 0) {
			fields.put("account", user.getAccount());
			fields.put("password", user.getPassword());
		}
		pool.execute(new Runnable() {
			public void run() {
				int code;
				Object result = null;
				try {
					// Encoded for uploads too, where it becomes the query string instead of the
					// body.
					String form = encode(fields);
					HttpURLConnection conn = (HttpURLConnection) new URL(BASE + type
							+ (upload != null ? "?" + form : "")).openConnection();
					// 10 seconds to connect and 20 seconds per read.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", upload != null ? "application/octet-stream"
							: "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					if (upload != null) {
						InputStream in = new FileInputStream(upload);
						copy(in, out);
						in.close();
					} else {
						out.write(form.getBytes("UTF-8"));
					}
					out.close();
					// A status other than 200 leaves result null and is passed to onError as the
					// code; for example, a 404 arrives as onError(type, 404).
					code = conn.getResponseCode();
					if (code == 200) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						copy(conn.getInputStream(), body);
						result = toJava(new JSONObject(body.toString("UTF-8")));
					}
					conn.disconnect();
				} catch (IOException e) {
					// Connection, stream and timeout failures all become NO_NETWORK.
					code = NO_NETWORK;
				} catch (Exception e) {
					// A malformed JSON reply, or any other exception, becomes 500.
					code = 500;
				}
				final int status = code;
				final Object reply = result;
				main.post(new Runnable() {
					public void run() {
						if (status == 200) {
							// keep runs before the callback, so UserManager already holds the
							// reply when onSuccess reads it. The cast holds because a JSON object
							// reply always becomes a HashMap.
							keep(app, type, (HashMap) reply);
							cb.onSuccess(type, reply);
						} else {
							cb.onError(type, status);
						}
					}
				});
			}
		});
	}

	/** Keeps what the app reads back through UserManager: the own account, own profile and voices. */
	private static void keep(Application app, int type, HashMap reply) {
		// Type 4 is registration, 12 the own profile and voices, and 9 a saved profile; every
		// other type is passed on without being stored.
		if (type == 4) {
			UserManager.getInstance(app).setAccount((String) reply.get("account"));
		} else if (type == 12) {
			UserManager.getInstance(app).setUserInfo(reply);
		} else if (type == 9) {
			UserManager.getInstance(app).setProfile(reply);
		}
	}

	private static String encode(Map<String, Object> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys are written as given and only values are URL-encoded; for example, a nickname
			// "a b" becomes nickname=a+b.
			sb.append(e.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}

	/** JSON to the types the screens cast to: HashMap, ArrayList, Integer, String. */
	static Object toJava(Object json) throws Exception {
		// Recurses through nested objects and arrays, so the whole reply tree is made of HashMap
		// and ArrayList.
		if (json instanceof JSONObject) {
			JSONObject o = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, toJava(o.get(k)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray a = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				list.add(toJava(a.get(i)));
			}
			return list;
		}
		// A Long that fits in an int becomes an Integer, so 42L becomes 42, while 3000000000L
		// stays a Long. Doubles, Booleans and Strings pass through unchanged.
		if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
			return ((Long) json).intValue();
		}
		// JSONObject.NULL becomes a Java null, so an explicit JSON null reads the same as a
		// missing key.
		return json == JSONObject.NULL ? null : json;
	}
}
