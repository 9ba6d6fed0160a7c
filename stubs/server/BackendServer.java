// Stand-in for the app's backend: the HTTP server (JDK com.sun.net.httpserver) with its routing, parameter and
// multipart parsing, the url_base signature check, the SESSIONID cookie, and the /cos and /files storage.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Routes: POST /service (url_base, "service" names the call, signed), /api/<name> (url_X, GET or POST),
 * /page/<name>/<args> (HTML), POST|GET /cos/<bucket><path> (COS upload and download), GET /files/<name>.
 */
public class BackendServer {
	public static final String SECRET = "H5AF334AE-stand-in-secret";
	private static HttpServer server;
	private static Store store;
	private static int port;

	public static void main(String[] args) {
		int p = Integer.getInteger("backend.port", 8765);
		start(p);
		System.out.println("[backend] stand-in ready on http://localhost:" + p);
	}

	/** Starts on the port unless already running; the state is loaded fresh from data.json on the first start. */
	public static synchronized void start(int p) {
		if (server != null) return;
		try {
			port = p;
			store = Store.load(base());
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 50);
			server.createContext("/", BackendServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (IOException e) {
			server = null;
			throw new RuntimeException("backend stand-in cannot listen on port " + p, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Throws away everything made since the start and reloads data.json. */
	public static synchronized void reset() {
		store = Store.load(base());
	}

	/** The state, for tests to read (and to lock on while reading). */
	public static synchronized Store store() {
		return store;
	}

	static String base() {
		return "http://localhost:" + port;
	}

	/** lowercase hex MD5 of the params except sign, sorted by key, joined k=v&..., plus "&secret=" + SECRET. */
	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (e.getKey().equals("sign")) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append("&secret=").append(SECRET);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, params, files);
			else if (!path.startsWith("/cos/")) parseForm(new String(body, StandardCharsets.UTF_8), params);
			Store s = store();
			synchronized (s) {
				if (path.equals("/service")) {
					if (!sign(params).equals(params.get("sign"))) send(ex, 200, "application/json", Store.obj("res", false, "msg", "签名错误"));
					else send(ex, 200, "application/json", new Api(s).service(String.valueOf(params.get("service")), params));
				} else if (path.startsWith("/api/")) {
					JSONObject r = new Api(s).api(path.substring(5), params, s.sessions.get(cookie(ex, "SESSIONID")), files.get("file"));
					if (r == null) send(ex, 404, "text/plain", "no such endpoint");
					else {
						if (path.equals("/api/login") && r.optInt("status") == 1)
							ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + s.newSession(r.optJSONObject("data").optString("uid")) + "; Path=/");
						send(ex, 200, "application/json", r);
					}
				} else if (path.startsWith("/page/")) {
					String html = Pages.render(s, path.substring(6));
					if (html == null) send(ex, 404, "text/html", "<html><body>页面不存在</body></html>");
					else send(ex, 200, "text/html", html);
				} else if (path.startsWith("/cos/") && ex.getRequestMethod().equals("POST")) {
					if (!s.cosSigns.contains(params.get("sign"))) send(ex, 200, "application/json", Store.obj("code", -1, "message", "签名无效"));
					else {
						s.files.put(path, body);
						send(ex, 200, "application/json", Store.obj("code", 0, "url", s.base + path));
					}
				} else if (s.files.containsKey(path)) {
					send(ex, 200, contentType(path), s.files.get(path));
				} else {
					send(ex, 404, "text/plain", "not found");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) return kv[1];
			}
		return null;
	}

	static void parseForm(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	/** Text parts go to params, file parts (with a filename) to files, each by its part name. */
	static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) files.put(name.group(1), bytes);
			else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type.startsWith("image") || type.startsWith("video") || type.contains("octet") ? type : type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
