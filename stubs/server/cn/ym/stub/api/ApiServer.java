/*
 * Stand-in for the video app's HTTP API server (http://api.service.example/app/<name>.action, which
 * can't be had): com.sun.net.httpserver on 127.0.0.1:80 (the host resolves there through stubs/hosts).
 * It decodes the one form field "method" (IFACE + "HB" + R + LLLLL + JSON + TAIL, see
 * HttpPostContentUtil.sendJSONData), dispatches on the URL path and answers JSON computed from the
 * state in ApiState. The account part serves its codes from AccountApi; the other parts register
 * theirs from cn.ym.stub.api.RoomApi / MessageApi / ProfileApi / PayApi (static register(ApiServer)),
 * loaded if present. It also serves /img/<name> (a drawable of the app, for image URLs it hands out), the
 * avatars uploaded with 1004 under /head/ and the update download /download/showvideo.apk; other paths: 404.
 */
package cn.ym.stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiServer {
	public static final String HOST = "http://api.service.example";

	/** One request code's handler: returns the reply (a Map/object written as JSON, or a String as is). */
	public interface Handler {
		Object handle(Request rq) throws Exception;
	}

	/** A decoded request: the JSON of "method" (or, for a plain form, the form fields). */
	public static final class Request {
		public final String path;
		public final String iface;
		public final JsonObject json;
		public final Map<String, String> form;
		public final ApiState state;

		Request(String path, String iface, JsonObject json, Map<String, String> form, ApiState state) {
			this.path = path;
			this.iface = iface;
			this.json = json;
			this.form = form;
			this.state = state;
		}

		/** A request field as text ("" when absent). */
		public String get(String key) {
			if (json != null && json.has(key) && !json.get(key).isJsonNull()) {
				return json.get(key).getAsString();
			}
			String v = form.get(key);
			return v == null ? "" : v;
		}

		public long num(String key) {
			try {
				return Long.parseLong(get(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** The user named by the field (null if unknown or the guest "10000"). */
		public ApiState.User user(String key) {
			return state.users.get(get(key));
		}
	}

	private static ApiServer instance;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final HttpServer http;
	private volatile ApiState state;

	private ApiServer() throws IOException {
		state = ApiState.load();
		http = bind();
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	/** Binds port 80 of the loopback address api.service.example resolves to (127.0.0.1 by stubs/hosts),
	 * waiting up to 3 minutes while another test JVM holds it. */
	private static HttpServer bind() throws IOException {
		InetAddress a = InetAddress.getByName("api.service.example");
		InetSocketAddress at = new InetSocketAddress(a.isLoopbackAddress() ? a : InetAddress.getLoopbackAddress(), 80);
		for (long end = System.currentTimeMillis() + 180000;; ) {
			try {
				return HttpServer.create(at, 50);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException i) {
					throw e;
				}
			}
		}
	}

	/** Starts the server once per JVM (later calls return the same one). */
	public static synchronized ApiServer start() throws IOException {
		if (instance == null) {
			ApiServer s = new ApiServer();
			AccountApi.register(s);
			for (String name : new String[] {"RoomApi", "MessageApi", "ProfileApi", "PayApi"}) {
				try {
					Class.forName("cn.ym.stub.api." + name).getMethod("register", ApiServer.class).invoke(null, s);
				} catch (ClassNotFoundException e) {
					// that part serves nothing yet
				} catch (ReflectiveOperationException e) {
					throw new IOException(e);
				}
			}
			s.http.start();
			instance = s;
		}
		return instance;
	}

	/** Serves a URL path: "/app/register.action" may be given as "register". */
	public void on(String action, Handler h) {
		handlers.put(action.startsWith("/") ? action : "/app/" + action + ".action", h);
	}

	public ApiState state() {
		return state;
	}

	/** Fresh state from the data file (test hook). */
	public ApiState reset() throws IOException {
		synchronized (this) {
			state = ApiState.load();
		}
		return state;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("video API stand-in on " + HOST);
	}

	/** Decodes the "method" payload to its JSON text (the IFACE is v[0,2), "HB", R, LLLLL, JSON, R chars). */
	public static String payloadJson(String v) {
		if (v.length() < 6 || !v.startsWith("HB", 2)) {
			throw new IllegalArgumentException("not a method payload: " + v);
		}
		int r = v.charAt(4) - '0';
		int j0 = v.indexOf('{', 5);
		String json = v.substring(j0, v.length() - r);
		if (json.length() != Integer.parseInt(v.substring(5, j0))) {
			throw new IllegalArgumentException("length mismatch: " + v);
		}
		return json;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.startsWith("/img/")) {
				out = image(path.substring(5));
				type = "image/png";
			} else if (path.startsWith("/head/")) {
				out = ProfileApi.heads(state).get(HOST + path);
				type = "image/jpeg";
			} else if (path.startsWith("/download/")) {
				out = download(path.substring(10));
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> form = form(new String(readAll(ex.getRequestBody()), "UTF-8"));
				String method = form.get("method");
				JsonObject json = null;
				String iface = "";
				if (method != null) {
					json = JsonParser.parseString(payloadJson(method)).getAsJsonObject();
					iface = method.substring(0, 2);
				}
				Handler h = handlers.get(path);
				Object reply;
				if (h == null) {
					status = 404;
					reply = ApiState.fail("未知接口");
				} else {
					synchronized (this) {
						reply = h.handle(new Request(path, iface, json, form, state));
					}
				}
				out = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes("UTF-8");
			}
			if (out == null) {
				status = 404;
				out = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] image(String name) throws IOException {
		File f = new File("src/main/res/drawable", name.replaceAll("[^a-z0-9_.]", ""));
		return Files.readAllBytes(f.isFile() ? f.toPath() : new File("src/main/res/drawable/ic_launcher.png").toPath());
	}

	/** showvideo.apk: the app's own package as this build made it (aapt's resources.ap_, named in test_config.properties). */
	private static byte[] download(String name) throws IOException {
		Properties p = new Properties();
		try (InputStream in = ApiServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			if (!name.equals("showvideo.apk") || in == null) {
				return null;
			}
			p.load(in);
		}
		return Files.readAllBytes(new File(p.getProperty("android_resource_apk")).toPath());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
