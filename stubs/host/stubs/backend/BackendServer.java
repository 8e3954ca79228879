// Stand-in for the app's backend server (ganli-app): a small in-memory replacement built on the JDK
// HttpServer and fastjson (stubs/, not the real server).
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	// ---- data store (every row is a JSONObject; guarded by "this") ----
	final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	// purpose:mobile -> {code, expiresMillis}, oldest first
	final Map<String, String[]> captchas = new LinkedHashMap<String, String[]>();
	final List<JSONObject> records = new ArrayList<JSONObject>();
	final List<JSONObject> targets = new ArrayList<JSONObject>();
	final List<JSONObject> reminds = new ArrayList<JSONObject>();
	final List<JSONObject> diets = new ArrayList<JSONObject>();
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	final List<JSONObject> reviews = new ArrayList<JSONObject>();
	final List<JSONObject> lauds = new ArrayList<JSONObject>();
	final List<JSONObject> collects = new ArrayList<JSONObject>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> dictionary = new ArrayList<JSONObject>();
	final List<JSONObject> manuals = new ArrayList<JSONObject>();
	final JSONObject systemTarget = new JSONObject(true);
	private final Map<String, Integer> seq = new HashMap<String, Integer>();
	private final Random random = new Random();
	String version = "1.0";
	String versionUrl = "apk/ganli.apk";

	private HttpServer server;
	private Path root;

	public BackendServer() {
		String[][] dict = { { "1", "散步", "1" }, { "2", "慢跑", "1" }, { "3", "游泳", "1" }, { "4", "骑自行车", "1" },
				{ "10", "门冬胰岛素", "2" }, { "11", "甘精胰岛素", "2" }, { "12", "赖脯胰岛素", "2" },
				{ "20", "二甲双胍", "3" }, { "21", "阿卡波糖", "3" }, { "22", "格列美脲", "3" } };
		for (String[] d : dict) {
			dictionary.add(row("id", d[0], "name", d[1], "type", d[2]));
		}
		String[] goal = { "sugarValue", "6.9", "mealBeforeMin", "3.9", "mealBeforeMax", "6.1", "mealAfterMin", "3.9",
				"mealAfterMax", "7.8", "sleepBeforeMin", "3.9", "sleepBeforeMax", "7.8" };
		for (int k = 0; k < goal.length; k += 2) {
			systemTarget.put(goal[k], goal[k + 1]);
		}
	}

	// ---- lifecycle ----

	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = Files.createTempDirectory("ganli-app");
		CommunityApi.writeManuals(this, root.toFile());
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		System.out.println("[BackendServer] listening on " + baseUrl());
	}

	/** Stops the server and deletes its temporary file directory; holds no lock that serve() waits for. */
	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			try {
				List<Path> paths = new ArrayList<Path>();
				for (Iterator<Path> it = Files.walk(root).iterator(); it.hasNext();) {
					paths.add(0, it.next());
				}
				for (Path p : paths) {
					Files.deleteIfExists(p);
				}
			} catch (IOException e) {
				System.out.println("[BackendServer] could not delete " + root + ": " + e);
			}
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:port", the value for AppConfig's serverAddress. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	// ---- accessors for tests ----

	/** The code last texted to mobile that is not used up yet, or null. */
	public synchronized String lastCaptcha(String mobile) {
		String code = null;
		for (Map.Entry<String, String[]> e : captchas.entrySet()) {
			if (e.getKey().endsWith(":" + mobile)) code = e.getValue()[0];
		}
		return code;
	}

	public synchronized JSONObject findUser(String mobile) {
		for (JSONObject u : users.values()) {
			if (mobile.equals(u.getString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	/** Creates a user directly (password = the MD5 text the app sends); returns its uid. */
	public synchronized int addUser(String mobile, String passwordMd5) {
		return AccountApi.createUser(this, mobile, passwordMd5);
	}

	public synchronized List<JSONObject> records(int uid) {
		return ofUser(records, uid);
	}

	public synchronized List<JSONObject> diets(int uid) {
		return ofUser(diets, uid);
	}

	public synchronized List<JSONObject> posts(int uid) {
		return ofUser(posts, uid);
	}

	public synchronized List<JSONObject> reviews(int uid) {
		return ofUser(reviews, uid);
	}

	public synchronized List<JSONObject> lauds(int uid) {
		return ofUser(lauds, uid);
	}

	public synchronized List<JSONObject> collects(int uid) {
		return ofUser(collects, uid);
	}

	public synchronized List<JSONObject> reminds(int uid) {
		return ofUser(reminds, uid);
	}

	public synchronized List<JSONObject> feedback(int uid) {
		return ofUser(feedback, uid);
	}

	public synchronized List<JSONObject> manuals() {
		return new ArrayList<JSONObject>(manuals);
	}

	public synchronized JSONObject target(int uid) {
		List<JSONObject> l = ofUser(targets, uid);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Latest version reported by newVersion.do; null version means no version key (no update prompt). */
	public synchronized void setVersion(String version, String url) {
		this.version = version;
		this.versionUrl = url;
	}

	static List<JSONObject> ofUser(List<JSONObject> rows, int uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (r.getIntValue("uid") == uid) {
				out.add(r);
			}
		}
		return out;
	}

	// ---- HTTP ----

	static class Part {
		String name, filename;
		byte[] data;
	}

	static class Req {
		JSONObject info = new JSONObject(), auth = new JSONObject();
		List<Part> files = new ArrayList<Part>();

		String str(String k) {
			Object v = info.get(k);
			return v == null ? null : v.toString();
		}

		Integer num(String k) {
			return toInt(info.get(k));
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.endsWith(".do")) {
				Req r = parse(ex);
				JSONObject reply;
				try {
					synchronized (this) {
						String op = path.substring(path.lastIndexOf('/') + 1, path.length() - 3);
						reply = AccountApi.handle(this, op, r);
						if (reply == null) reply = RecordApi.handle(this, op, r);
						if (reply == null) reply = CommunityApi.handle(this, op, r);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = err("服务器错误");
				}
				if (reply == null) {
					send(ex, 404, "application/json;charset=UTF-8", err("接口不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json;charset=UTF-8",
							JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			File f = path.startsWith("/ganli-app/") ? root.resolve(path.substring(11)).normalize().toFile() : null;
			if (f == null || !f.toPath().startsWith(root) || !f.isFile()) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String n = f.getName();
			String type = n.endsWith(".html") ? "text/html;charset=UTF-8" : n.endsWith(".png") ? "image/png"
					: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Req r = new Req();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) formDecode(q, params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
		if (ct != null && ct.toLowerCase().startsWith("multipart/") && m.find()) {
			for (Part p : multipart(body, m.group(1))) {
				if (p.filename != null) r.files.add(p);
				else params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
			}
		} else if (body.length > 0) {
			formDecode(new String(body, StandardCharsets.UTF_8), params);
		}
		r.info = toJson(params.get("info"));
		r.auth = toJson(params.get("auth"));
		return r;
	}

	private static JSONObject toJson(String s) {
		try {
			JSONObject o = s == null ? null : JSON.parseObject(s);
			return o == null ? new JSONObject() : o;
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	private static void formDecode(String s, Map<String, String> out) throws IOException {
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				out.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** Splits a multipart/form-data body into its parts. */
	static List<Part> multipart(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2; // the CRLF before the delimiter
			Part p = new Part();
			Matcher n = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
			Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			Matcher cs = Pattern.compile("(?i)charset=([\\w-]+)").matcher(headers);
			p.name = n.find() ? n.group(1) : "";
			p.filename = f.find() ? f.group(1) : null;
			byte[] data = new byte[Math.max(0, end - headEnd - 4)];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			if (p.filename == null && cs.find() && !"UTF-8".equalsIgnoreCase(cs.group(1))) {
				data = new String(data, Charset.forName(cs.group(1))).getBytes(StandardCharsets.UTF_8);
			}
			p.data = data;
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---- helpers shared by the API classes ----

	static JSONObject ok(String msg) {
		return row("errCode", 0, "msg", msg);
	}

	static JSONObject err(String msg) {
		return row("errCode", 1, "msg", msg);
	}

	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int k = 0; k < kv.length; k += 2) {
			o.put((String) kv[k], kv[k + 1]);
		}
		return o;
	}

	static Integer toInt(Object v) {
		if (v instanceof Number) return ((Number) v).intValue();
		try {
			return v == null || v.toString().trim().isEmpty() ? null : Integer.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Double toDouble(Object v) {
		try {
			return v == null || v.toString().trim().isEmpty() ? null : Double.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return fmt(new Date());
	}

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** Parses a full "yyyy-MM-dd HH:mm:ss" time, or "yyyy-MM-dd" when dateOnly; null if malformed. */
	static Date parseTime(String s, boolean dateOnly) {
		String p = dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
		if (s == null || s.length() != p.length()) return null;
		SimpleDateFormat f = new SimpleDateFormat(p);
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	synchronized int nextId(String table) {
		Integer n = seq.get(table);
		n = n == null ? 1 : n + 1;
		seq.put(table, n);
		return n;
	}

	/** The calling user: info.uid, else auth.uid; null if unknown. */
	JSONObject user(Req r) {
		Integer uid = toInt(r.info.get("uid"));
		if (uid == null) uid = toInt(r.auth.get("uid"));
		return uid == null ? null : users.get(uid);
	}

	static String name(JSONObject user) {
		if (user == null) return "";
		String n = user.getString("username");
		return empty(n) ? user.getString("mobile") : n;
	}

	static String img(JSONObject user) {
		String i = user == null ? null : user.getString("img");
		return i == null ? "" : i;
	}

	static JSONObject byId(List<JSONObject> rows, Integer id) {
		for (JSONObject r : rows) {
			if (id != null && r.getIntValue("id") == id) return r;
		}
		return null;
	}

	/** Rows (page-1)*size .. page*size-1; page defaults to 1, size to defSize (0 = all). */
	static <T> List<T> page(List<T> rows, Req r, int defSize) {
		Integer page = r.num("page"), size = r.num("size");
		int p = page == null || page < 1 ? 1 : page;
		int s = size == null || size < 1 ? (defSize > 0 ? defSize : Math.max(1, rows.size())) : size;
		long from = (long) (p - 1) * s;
		if (from >= rows.size()) return new ArrayList<T>();
		return new ArrayList<T>(rows.subList((int) from, (int) Math.min(rows.size(), from + s)));
	}

	/** Saves uploaded parts under dir (relative to the static root) and returns their comma-joined paths. */
	String saveFiles(List<Part> parts, String dir, int uid) {
		StringBuilder sb = new StringBuilder();
		for (Part p : parts) {
			String fn = p.filename;
			int dot = fn.lastIndexOf('.');
			String ext = dot >= 0 && fn.length() - dot <= 5 ? fn.substring(dot).toLowerCase() : ".jpg";
			String rel = dir + "/" + uid + "_" + System.currentTimeMillis() + "_" + nextId("file") + ext;
			try {
				Path target = root.resolve(rel);
				Files.createDirectories(target.getParent());
				Files.write(target, p.data);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			sb.append(sb.length() > 0 ? "," : "").append(rel);
		}
		return sb.toString();
	}

	void putCaptcha(String purpose, String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.remove(purpose + ":" + mobile);
		captchas.put(purpose + ":" + mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + 30 * 60 * 1000L) });
		System.out.println("[BackendServer] SMS captcha (" + purpose + ") for " + mobile + ": " + code);
	}

	boolean captchaOk(String purpose, String mobile, String code) {
		String[] c = captchas.get(purpose + ":" + mobile);
		return c != null && c[0].equals(code == null ? null : code.trim()) && Long.parseLong(c[1]) > System.currentTimeMillis();
	}

	static List<JSONObject> sorted(List<JSONObject> rows, final String key, final boolean desc) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new java.util.Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = String.valueOf(a.getString(key)).compareTo(String.valueOf(b.getString(key)));
				if (c == 0) c = Integer.compare(a.getIntValue("id"), b.getIntValue("id"));
				return desc ? -c : c;
			}
		});
		return out;
	}
}
