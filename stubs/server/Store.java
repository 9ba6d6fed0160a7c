// Stand-in for the app's backend: the state it keeps in memory (loaded from data.json) and the rules on it.
package server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entities are org.json objects with the fields of data.json; tests may read and change them directly.
 * Times are milliseconds. Every public method is meant to be called while holding the store's lock.
 */
public class Store {
	/**
	 * Keeps the backend's state in memory as org.json objects. load reads data.json from the
	 * classpath or the stubs folder and replaces each {base} with the given base. The constructor
	 * fills default fields, turns each "ago" in hours into a time before startTime, and indexes
	 * entities by id in insertion-ordered maps, except orders, which are keyed by their number.
	 * Ids from newId and order numbers share the seq counter, and stamp gives creation times that
	 * rise strictly, so newest-first sorts have no ties among stamped items. Figures such as
	 * raised, supporters, sold and hot are recomputed from the maps on each call rather than
	 * stored. Follows, likes, comments, and post replies notify another user by adding to
	 * messages, which message skips when it is addressed to the sender or an unknown user.
	 */
	static final long HOUR = 3600_000L, DAY = 24 * HOUR;
	static final Pattern TAG = Pattern.compile("#([^#\\s]+)#");
	static final String[] PROFILE_FIELDS = {"userName", "userFace", "trueName", "mobile", "zipcode", "Province", "City", "Area",
			"addess", "userMail", "gender", "QQ", "job", "introduction", "b_year", "b_month", "b_day", "visitors"};

	public final String base;
	public final long startTime = System.currentTimeMillis();
	public final JSONObject data;
	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	public final Map<String, Map<String, Long>> follows = new LinkedHashMap<>(); // follower -> followed -> time
	public final Map<String, JSONObject> videos = new LinkedHashMap<>(); // status "published" or "draft"
	public final Map<String, JSONObject> comments = new LinkedHashMap<>(); // on videos; parent_id "0" = topic, else reply
	public final Map<String, JSONObject> tags = new LinkedHashMap<>();
	public final Map<String, JSONObject> projects = new LinkedHashMap<>();
	public final Map<String, JSONObject> pledges = new LinkedHashMap<>();
	public final Map<String, JSONObject> orders = new LinkedHashMap<>(); // by order number
	public final Map<String, JSONObject> posts = new LinkedHashMap<>(); // discussion of url_show_new_comments
	public final Map<String, JSONObject> goods = new LinkedHashMap<>();
	public final Map<String, Long> likes = new HashMap<>(); // "type:id:userId" -> time
	public final Map<String, Map<String, Long>> collects = new HashMap<>(); // user -> goods -> time
	public final List<JSONObject> messages = new ArrayList<>(); // to, from, kind (comment/like/follow), type, text, photo_url, time
	public final List<JSONObject> privateMessages = new ArrayList<>(); // from, to, text, time
	public final Map<String, JSONObject> smsCodes = new HashMap<>(); // phone -> code, sent, wrong
	public final Map<String, String> sessions = new HashMap<>(); // SESSIONID -> user id
	public final Set<String> cosSigns = new HashSet<>();
	public final Map<String, byte[]> files = new HashMap<>(); // request path (/files/.. or /cos/..) -> bytes
	final Random random = new Random();
	int seq = 10000;
	long lastStamp;

	public static Store load(String base) {
		try {
			String text;
			try (InputStream in = Store.class.getResourceAsStream("/server/data.json")) {
				text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
						: new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
			}
			return new Store(base, new JSONObject(text.replace("{base}", base)));
		} catch (Exception e) {
			throw new RuntimeException("cannot load server/data.json", e);
		}
	}

	Store(String base, JSONObject d) {
		this.base = base;
		this.data = d;
		for (JSONObject u : list(d.optJSONArray("users"))) {
			for (String f : PROFILE_FIELDS) if (!u.has(f)) set(u, f, f.equals("visitors") ? "0" : "");
			set(u, "UserBalance", u.optDouble("UserBalance", 0));
			set(u, "time", ago(u));
			users.put(u.optString("id"), u);
		}
		for (JSONObject f : list(d.optJSONArray("follows"))) following(f.optString("from")).put(f.optString("to"), ago(f));
		for (JSONObject t : list(d.optJSONArray("tags"))) tags.put(t.optString("id"), t);
		for (JSONObject v : list(d.optJSONArray("videos"))) {
			String id = v.optString("id");
			if (!v.has("photo")) set(v, "photo", base + "/files/video_" + id + ".jpg");
			if (!v.has("video_url")) set(v, "video_url", base + "/files/video_" + id + ".mp4");
			if (!v.has("status")) set(v, "status", "published");
			set(v, "time", ago(v));
			set(v, "updated", v.optLong("time"));
			videos.put(id, v);
		}
		for (JSONObject c : list(d.optJSONArray("comments"))) {
			set(c, "time", ago(c));
			comments.put(c.optString("id"), c);
		}
		for (JSONObject p : list(d.optJSONArray("projects"))) {
			set(p, "time", ago(p));
			set(p, "end", startTime + p.optLong("end_days") * DAY);
			for (JSONObject t : list(p.optJSONArray("timeline"))) set(t, "time", ago(t));
			for (JSONObject pl : list(p.optJSONArray("pledges"))) {
				set(pl, "project_id", p.optString("id"));
				pledges.put(pl.optString("id"), pl);
			}
			projects.put(p.optString("id"), p);
		}
		for (JSONObject o : list(d.optJSONArray("orders"))) {
			JSONObject u = users.get(o.optString("user_id"));
			for (String[] f : new String[][] {{"contact", "trueName"}, {"tel", "mobile"}, {"addess", "addess"}})
				if (!o.has(f[0])) set(o, f[0], u == null ? "" : u.optString(f[1]));
			if (!o.has("courier")) set(o, "courier", "");
			if (!o.has("courier_no")) set(o, "courier_no", "");
			set(o, "id", String.valueOf(++seq));
			set(o, "time", ago(o));
			orders.put(o.optString("no"), o);
		}
		for (JSONObject p : list(d.optJSONArray("posts"))) {
			set(p, "time", ago(p));
			posts.put(p.optString("id"), p);
		}
		for (JSONObject g : list(d.optJSONArray("goods"))) {
			set(g, "tb_url", base + "/page/goods/" + g.optString("id"));
			goods.put(g.optString("id"), g);
		}
		for (JSONObject c : list(d.optJSONArray("collects"))) collected(c.optString("user_id")).put(c.optString("goods_id"), ago(c));
	}

	// ---- small helpers -------------------------------------------------------------------------

	long ago(JSONObject o) {
		return startTime - (long) (o.optDouble("ago", 0) * HOUR);
	}

	public long now() {
		return Math.max(System.currentTimeMillis(), startTime);
	}

	/** Creation time: the clock, but always later than the previous stamp, so newest-first orders are strict. */
	long stamp() {
		lastStamp = Math.max(now(), lastStamp + 1);
		return lastStamp;
	}

	String newId() {
		return String.valueOf(++seq);
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static void set(JSONObject o, String k, Object v) {
		try {
			o.put(k, v == null ? "" : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Builds an object from key, value pairs. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONArray arr(Collection<?> c) {
		JSONArray a = new JSONArray();
		for (Object o : c) a.put(o);
		return a;
	}

	/** Money as the app shows it: 99, 25.5, 1999.9. */
	static String money(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static <T> List<T> filter(Collection<T> c, Predicate<T> p) {
		List<T> l = new ArrayList<>();
		for (T t : c) if (p.test(t)) l.add(t);
		return l;
	}

	static Comparator<JSONObject> newest() {
		return Comparator.comparingLong((JSONObject o) -> o.optLong("time")).reversed();
	}

	// ---- accounts, sessions, SMS codes ---------------------------------------------------------

	public JSONObject user(String id) {
		return id == null ? null : users.get(id);
	}

	public JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) if (u.optString("phone").equals(phone)) return u;
		return null;
	}

	/** Login names are the phone or the nickname. */
	public JSONObject userByLogin(String name) {
		JSONObject u = userByPhone(name);
		if (u != null) return u;
		for (JSONObject o : users.values()) if (o.optString("userName").equals(name)) return o;
		return null;
	}

	/** The user whose uid and key match, or null. */
	public JSONObject auth(String uid, String key) {
		JSONObject u = user(uid);
		return u != null && key != null && key.equals(u.optString("key")) ? u : null;
	}

	public JSONObject newUser(String phone) {
		String id = String.valueOf(3000 + users.size() + 1);
		while (users.containsKey(id)) id = String.valueOf(Integer.parseInt(id) + 1);
		JSONObject u = obj("id", id, "phone", phone, "password", "", "key", "k" + id + Long.toHexString(random.nextLong()),
				"UserBalance", 0.0, "time", stamp());
		for (String f : PROFILE_FIELDS) set(u, f, f.equals("visitors") ? "0" : "");
		set(u, "userName", "手机用户" + phone.substring(phone.length() - 4));
		users.put(id, u);
		return u;
	}

	public String newSession(String userId) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, userId);
		return token;
	}

	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** url_send_phone_code: 1 sent, 0 already registered (reg=1), -1 bad phone, -3 asked again within 60 s. */
	public int sendCode(String phone, boolean reg) {
		if (!isPhone(phone)) return -1;
		if (reg && userByPhone(phone) != null) return 0;
		JSONObject old = smsCodes.get(phone);
		if (old != null && now() - old.optLong("sent") < 60_000) return -3;
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, obj("code", code, "sent", now(), "wrong", 0));
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return 1;
	}

	/** url_verify_phone_code rules: 1 ok, -1 bad phone, -2 no code sent, -3 five wrong tries, -4 wrong code. */
	public int checkCode(String phone, String code) {
		if (!isPhone(phone)) return -1;
		JSONObject c = smsCodes.get(phone);
		if (c == null) return -2;
		if (c.optInt("wrong") >= 5) return -3;
		if (c.optString("code").equals(code)) return 1;
		set(c, "wrong", c.optInt("wrong") + 1);
		return c.optInt("wrong") >= 5 ? -3 : -4;
	}

	public String lastSmsCode(String phone) {
		JSONObject c = smsCodes.get(phone);
		return c == null ? null : c.optString("code");
	}

	public double balance(String userId) {
		return user(userId).optDouble("UserBalance");
	}

	// ---- follows -------------------------------------------------------------------------------

	Map<String, Long> following(String userId) {
		return follows.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** Ids the user follows, newest first. */
	public List<String> follows(String userId) {
		List<Map.Entry<String, Long>> l = new ArrayList<>(following(userId).entrySet());
		l.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Long> e : l) if (users.containsKey(e.getKey())) ids.add(e.getKey());
		return ids;
	}

	/** Ids of the user's fans, newest first. */
	public List<String> fans(String userId) {
		List<String> ids = new ArrayList<>();
		for (String f : users.keySet()) if (following(f).containsKey(userId)) ids.add(f);
		ids.sort(Comparator.comparingLong((String f) -> following(f).get(userId)).reversed());
		return ids;
	}

	public boolean isFollowing(String from, String to) {
		return from != null && following(from).containsKey(to);
	}

	/** Follows and tells the followed user; false when it is oneself or already followed. */
	public boolean follow(String from, String to) {
		if (from.equals(to) || isFollowing(from, to)) return false;
		following(from).put(to, stamp());
		message(to, from, "follow", "follow", name(from) + "关注了你", "");
		return true;
	}

	public void unfollow(String from, String to) {
		following(from).remove(to);
	}

	// ---- messages ------------------------------------------------------------------------------

	void message(String to, String from, String kind, String type, String text, String photo) {
		if (to == null || to.equals(from) || !users.containsKey(to)) return;
		messages.add(obj("to", to, "from", from, "kind", kind, "type", type, "text", text, "photo_url", photo, "time", stamp()));
	}

	/** Messages of one kind (comment, like, follow) to the user, newest first. */
	public List<JSONObject> messages(String to, String kind) {
		List<JSONObject> l = filter(messages, m -> m.optString("to").equals(to) && m.optString("kind").equals(kind));
		l.sort(newest());
		return l;
	}

	String name(String userId) {
		JSONObject u = user(userId);
		return u == null ? "" : u.optString("userName");
	}

	String face(String userId) {
		JSONObject u = user(userId);
		return u == null ? "" : u.optString("userFace");
	}

	// ---- videos, tags, comments, likes ---------------------------------------------------------

	public List<JSONObject> published() {
		List<JSONObject> l = filter(videos.values(), v -> v.optString("status").equals("published"));
		l.sort(newest());
		return l;
	}

	/** Tag names written as #name# in a title. */
	static List<String> tagNames(String title) {
		Set<String> s = new LinkedHashSet<>();
		Matcher m = TAG.matcher(title == null ? "" : title);
		while (m.find()) s.add(m.group(1));
		return new ArrayList<>(s);
	}

	public JSONObject tagByName(String name) {
		for (JSONObject t : tags.values()) if (t.optString("name").equals(name)) return t;
		return null;
	}

	public List<JSONObject> tagVideos(JSONObject tag) {
		return filter(published(), v -> tagNames(v.optString("title")).contains(tag.optString("name")));
	}

	public int tagViews(JSONObject tag) {
		int n = 0;
		for (JSONObject v : tagVideos(tag)) n += v.optInt("view_times");
		return n;
	}

	/** Tags, most viewed first. */
	public List<JSONObject> hotTags() {
		List<JSONObject> l = new ArrayList<>(tags.values());
		l.sort(Comparator.comparingInt((JSONObject t) -> -tagViews(t)).thenComparingInt(t -> t.optInt("id")));
		return l;
	}

	public List<JSONObject> topics(String videoId) {
		List<JSONObject> l = filter(comments.values(), c -> c.optString("video_id").equals(videoId) && c.optString("parent_id").equals("0"));
		l.sort(newest());
		return l;
	}

	public List<JSONObject> replies(String commentId) {
		List<JSONObject> l = filter(comments.values(), c -> c.optString("parent_id").equals(commentId));
		l.sort(newest().reversed());
		return l;
	}

	/** Comments and replies on a video. */
	public int commentCount(String videoId) {
		return filter(comments.values(), c -> c.optString("video_id").equals(videoId)).size();
	}

	public boolean liked(String type, String id, String userId) {
		return userId != null && likes.containsKey(type + ":" + id + ":" + userId);
	}

	public int hot(JSONObject item) {
		boolean video = item.has("title");
		int comments = video ? commentCount(item.optString("id")) : posts("project", item.optString("id")).size();
		return item.optInt("view_times") + 10 * item.optInt("liked") + 5 * comments + 5 * item.optInt("shares");
	}

	/** A comment on a video, or a reply to a comment when parentId is not "0"; messages the one addressed. */
	public JSONObject addComment(String videoId, String parentId, String userId, String text) {
		JSONObject c = obj("id", newId(), "video_id", videoId, "parent_id", parentId, "user_id", userId, "text", text, "liked", 0, "time", stamp());
		comments.put(c.optString("id"), c);
		JSONObject v = videos.get(videoId);
		if (parentId.equals("0")) {
			message(v.optString("user_id"), userId, "comment", "comment", name(userId) + "评论了你的视频：" + text, v.optString("photo"));
		} else {
			String to = comments.get(parentId).optString("user_id");
			Matcher m = Pattern.compile("^回复(.+?)[:：]").matcher(text);
			if (m.find()) {
				for (JSONObject r : replies(parentId))
					if (name(r.optString("user_id")).equals(m.group(1))) to = r.optString("user_id");
			}
			message(to, userId, "comment", "reply", name(userId) + "回复了你的评论：" + text, v.optString("photo"));
		}
		return c;
	}

	/** click_liked: false when already liked. The owner gets a like message. */
	public boolean like(String type, JSONObject item, String userId) {
		String key = type + ":" + item.optString("id") + ":" + userId;
		if (likes.containsKey(key)) return false;
		likes.put(key, stamp());
		set(item, "liked", item.optInt("liked") + 1);
		String photo, what;
		if (type.equals("comment")) {
			photo = videos.get(item.optString("video_id")).optString("photo");
			what = "评论";
		} else if (type.equals("project")) {
			photo = item.optString("p_photo");
			what = "项目";
		} else {
			photo = item.optString("photo");
			what = "视频";
		}
		message(item.optString("user_id"), userId, "like", type, name(userId) + "赞了你的" + what, photo);
		return true;
	}

	/** submit_ugc_video: a new or updated draft or published video; unknown #tags# of a published one become tags. */
	public JSONObject saveVideo(JSONObject v, String userId, String title, String photo, String url, String goodsId, boolean publish) {
		if (v == null) {
			v = obj("id", newId(), "user_id", userId, "branch", "", "project_id", "", "view_times", 0, "liked", 0, "shares", 0);
			videos.put(v.optString("id"), v);
		}
		set(v, "title", title);
		set(v, "introduction", title); // the app sends its 视频描述 as title alone
		set(v, "photo", photo);
		set(v, "video_url", url);
		set(v, "goods_id", goodsId == null ? "" : goodsId);
		set(v, "status", publish ? "published" : "draft");
		set(v, "updated", stamp());
		set(v, "time", v.optLong("updated"));
		if (publish) {
			for (String name : tagNames(title)) {
				if (tagByName(name) != null) continue;
				String id = newId();
				tags.put(id, obj("id", Integer.parseInt(id), "name", name, "intro", "", "photo_url", photo, "bg_photo_url", photo, "collect_sum", "0"));
			}
		}
		return v;
	}

	// ---- projects, pledges, orders, discussion -------------------------------------------------

	public List<JSONObject> projectPledges(String projectId) {
		return filter(pledges.values(), pl -> pl.optString("project_id").equals(projectId));
	}

	public JSONObject orderProject(JSONObject order) {
		return projects.get(pledges.get(order.optString("pledge_id")).optString("project_id"));
	}

	public static boolean paid(JSONObject order) {
		return order.optString("status").equals("2") || order.optString("status").equals("5");
	}

	List<JSONObject> paidOrders(String projectId) {
		return filter(orders.values(), o -> paid(o) && orderProject(o).optString("id").equals(projectId));
	}

	/** Raised: the amount in data plus the paid orders. */
	public double raised(JSONObject p) {
		double m = p.optDouble("base_money", 0);
		for (JSONObject o : paidOrders(p.optString("id"))) m += unitPrice(o) * o.optInt("amount");
		return m;
	}

	/** Supporters: the number in data plus the users with paid orders. */
	public int supporters(JSONObject p) {
		Set<String> s = new HashSet<>();
		for (JSONObject o : paidOrders(p.optString("id"))) s.add(o.optString("user_id"));
		return p.optInt("base_supporters") + s.size();
	}

	public int percent(JSONObject p) {
		double goal = p.optDouble("goal", 0);
		return goal <= 0 ? 0 : (int) (raised(p) * 100 / goal);
	}

	public int daysLeft(JSONObject p) {
		long left = p.optLong("end") - now();
		return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
	}

	/** Units ordered of a pledge, cancelled and refunded orders left out. */
	public int sold(JSONObject pledge) {
		int n = 0;
		for (JSONObject o : orders.values())
			if (o.optString("pledge_id").equals(pledge.optString("id")) && !o.optString("status").matches("[34]")) n += o.optInt("amount");
		return n;
	}

	double unitPrice(JSONObject order) {
		return pledges.get(order.optString("pledge_id")).optDouble("price");
	}

	public double orderPrice(JSONObject order) {
		return unitPrice(order) * order.optInt("amount") + pledges.get(order.optString("pledge_id")).optDouble("postage", 0);
	}

	public JSONObject order(String orderNo) {
		return orderNo == null ? null : orders.get(orderNo);
	}

	public String orderStatus(String orderNo) {
		JSONObject o = order(orderNo);
		return o == null ? null : o.optString("status");
	}

	public List<JSONObject> userOrders(String userId) {
		List<JSONObject> l = filter(orders.values(), o -> o.optString("user_id").equals(userId));
		l.sort(newest());
		return l;
	}

	/** url_createorder: status 1, -5 sold out; the order waits for payment (status "1"). */
	public JSONObject createOrder(JSONObject user, JSONObject pledge, int amount, String contact, String tel, String addess, String remark) {
		int limit = pledge.optInt("limit");
		if (limit > 0 && sold(pledge) + amount > limit) return null;
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + (++seq);
		JSONObject o = obj("no", no, "id", newId(), "user_id", user.optString("id"), "pledge_id", pledge.optString("id"), "amount", amount,
				"contact", contact, "tel", tel, "addess", addess, "remark", remark, "status", "1", "courier", "", "courier_no", "", "time", stamp());
		orders.put(no, o);
		return o;
	}

	/** url_payorder from the balance: 1 paid, -2 no such order of the user, -3 not waiting for payment, -4 balance too low. */
	public int payFromBalance(JSONObject user, String orderNo) {
		JSONObject o = order(orderNo);
		if (o == null || !o.optString("user_id").equals(user.optString("id"))) return -2;
		if (!o.optString("status").matches("[01]")) return -3;
		double price = orderPrice(o), balance = user.optDouble("UserBalance");
		if (balance + 1e-9 < price) return -4;
		set(user, "UserBalance", Double.parseDouble(money(balance - price)));
		set(o, "status", "2");
		set(o, "paid_time", stamp());
		return 1;
	}

	public List<JSONObject> posts(String type, String topId) {
		List<JSONObject> l = filter(posts.values(), p -> p.optString("type").equals(type) && p.optString("top_id").equals(topId));
		l.sort(newest());
		return l;
	}

	/** The discussion in reading order: posts newest first, each followed by its replies (and theirs) oldest first. */
	public List<JSONObject> thread(String type, String topId) {
		List<JSONObject> all = posts(type, topId), out = new ArrayList<>();
		for (JSONObject p : all) {
			if (!p.optString("pid").equals("0")) continue;
			out.add(p);
			Set<String> ids = new HashSet<>(Arrays.asList(p.optString("id")));
			List<JSONObject> rest = new ArrayList<>(all);
			rest.sort(newest().reversed());
			for (JSONObject r : rest) {
				if (ids.contains(r.optString("pid"))) {
					ids.add(r.optString("id"));
					out.add(r);
				}
			}
		}
		return out;
	}

	public JSONObject addPost(String type, String topId, String userId, String pid, String text) {
		JSONObject p = obj("id", newId(), "type", type, "top_id", topId, "user_id", userId, "pid", pid, "text", text, "time", stamp());
		posts.put(p.optString("id"), p);
		if (!pid.equals("0")) {
			JSONObject project = type.equals("project") ? projects.get(topId) : null;
			message(posts.get(pid).optString("user_id"), userId, "comment", "reply", name(userId) + "回复了你的评论：" + text,
					project == null ? "" : project.optString("p_photo"));
		}
		return p;
	}

	// ---- goods ---------------------------------------------------------------------------------

	Map<String, Long> collected(String userId) {
		return collects.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** Goods ids the user collected, newest first. */
	public List<String> collectedGoods(String userId) {
		List<Map.Entry<String, Long>> l = new ArrayList<>(collected(userId).entrySet());
		l.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Long> e : l) ids.add(e.getKey());
		return ids;
	}

	public boolean isCollected(String userId, String goodsId) {
		return userId != null && collected(userId).containsKey(goodsId);
	}

	// ---- files ---------------------------------------------------------------------------------

	public String issueCosSign() {
		String sign = "cos" + Long.toHexString(random.nextLong()) + Long.toHexString(now());
		cosSigns.add(sign);
		return sign;
	}
}
