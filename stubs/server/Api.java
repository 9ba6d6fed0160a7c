// Stand-in for the app's backend: the url_X endpoints (int "status") and the url_base services (boolean "res"),
// with the parameter names the app sends and the JSON keys utils/JsonUtils reads.
package server;

import static server.Store.arr;
import static server.Store.filter;
import static server.Store.list;
import static server.Store.money;
import static server.Store.obj;
import static server.Store.page;
import static server.Store.set;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds every backend reply as a JSONObject from the data held in the Store field, and never
 * touches HTTP itself. The url_X handlers answer with an integer "status": 1 on success in each
 * handler here, and 0 or a negative number that names the failure. The url_base services answer
 * with a boolean "res", plus "msg" when it is false. Writes change the Store's JSONObjects in
 * place, so a later call sees them at once.
 */
public class Api {
	static final int PAGE = 10; // page size where the app sends none
	/**
	 * Profile keys that changeInfo copies as sent. Each key is copied only when the request
	 * contains it, so a key sent empty stores "" over the old value.
	 */
	static final String[] CHANGE_FIELDS = {"trueName", "mobile", "Province", "City", "Area", "addess", "gender", "introduction",
			"b_year", "b_month", "b_day", "QQ", "job", "zipcode", "userMail"};

	/**
	 * All handlers read and change this one Store. Api has no other instance state.
	 */
	final Store s;

	Api(Store s) {
		this.s = s;
	}

	/**
	 * Null, empty and whitespace-only values all count as missing, so a parameter of "  " fails
	 * the same checks as an absent one.
	 */
	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	/**
	 * Any value that does not parse falls back to def, e.g. "1.5", "abc", or null (the
	 * NullPointerException from trim is caught). Surrounding spaces are allowed, so " 3 " gives 3.
	 */
	static int num(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Success reply for url_base services: the given key/value pairs followed by res=true.
	 */
	static JSONObject ok(Object... kv) {
		JSONObject o = obj(kv);
		set(o, "res", true);
		return o;
	}

	/**
	 * Failure reply for url_base services: res=false with the reason in msg.
	 */
	static JSONObject fail(String msg) {
		return obj("res", false, "msg", msg);
	}

	/**
	 * url_X reply: the given pairs plus the status code, e.g. status(1, "count", 3) carries both
	 * count and status.
	 */
	static JSONObject status(int status, Object... kv) {
		JSONObject o = obj(kv);
		set(o, "status", status);
		return o;
	}

	// ---- url_X endpoints -----------------------------------------------------------------------

	/** An /api/<name> call; null when there is no such endpoint. sessionUser comes from the SESSIONID cookie. */
	JSONObject api(String name, Map<String, String> p, String sessionUser, byte[] file) {
		// Each case maps an endpoint name to its handler. Several cases pass a parameter straight
		// through, so an absent one reaches the Store as null.
		switch (name) {
			case "login": return login(p);
			// Only the exact string "1" marks a registration; any other value, or no reg parameter
			// at all, passes false.
			case "send_phone_code": return status(s.sendCode(p.get("phone"), "1".equals(p.get("reg"))));
			// Whatever checkCode returns becomes the status unchanged.
			case "verify_phone_code": return status(s.checkCode(p.get("phone"), p.get("code")));
			case "phone_code_login": return phoneCodeLogin(p);
			case "edit_password": return editPassword(p);
			case "changeinfo": return changeInfo(p);
			case "setface": return setFace(p, file);
			case "myinfo": return myInfo(p);
			// get_followers lists the people userId follows and fan_list the people following
			// userId. The flag tells userList which user's following map holds each follow time.
			case "get_followers": return userList(s.follows(p.get("userId")), p.get("userId"), true);
			case "fan_list": return userList(s.fans(p.get("userId")), p.get("userId"), false);
			case "set_follow": return setFollow(p);
			case "jpush": return jpush(p);
			case "project_class": return status(1, "data", s.data.optJSONArray("project_classes"));
			case "project_list": return projectList(p);
			case "project": return project(p.get("id"));
			case "project_timeline": return timeline(p.get("pid"));
			case "get_supporter": return supporters(p.get("topId"));
			case "send_message": return sendMessage(p, sessionUser);
			case "show_new_comments": return showPosts(p);
			case "add_new_comments": return addPost(p);
			case "createorder": return createOrder(p);
			case "payorder": return payOrder(p);
			case "my_order_list": return myOrders(p);
			case "order_info": return orderInfo(p);
			// Returning null lets the caller tell an unknown endpoint apart from a failure reply.
			default: return null;
		}
	}

	JSONObject login(Map<String, String> p) {
		String name = p.get("user_name"), pass = p.get("user_pass");
		// Status 0 is kept for a blank name or password, before any user lookup.
		if (blank(name) || blank(pass)) return status(0);
		JSONObject u = s.userByLogin(name);
		// A stored password that is empty never matches, so an account without one cannot sign in
		// here. Unknown users and wrong passwords both give -1.
		if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(pass)) return status(-1);
		// On success uid and key are nested under "data", unlike phoneCodeLogin, which puts them
		// at the top level.
		return status(1, "data", obj("uid", u.optString("id"), "key", u.optString("key")));
	}

	JSONObject phoneCodeLogin(Map<String, String> p) {
		String phone = p.get("phone");
		int st = s.checkCode(phone, p.get("code"));
		// Any checkCode result other than 1 is handed back as the status.
		if (st != 1) return status(st);
		JSONObject u = s.userByPhone(phone);
		// A phone with no account gets a new user, so a successful code login also registers the
		// number.
		if (u == null) u = s.newUser(phone);
		return status(1, "uid", u.optString("id"), "key", u.optString("key"));
	}

	JSONObject editPassword(Map<String, String> p) {
		// The order of checks sets the code: -1 for a missing field, -2 for a uid/key pair that
		// auth rejects, -3 for a new password under 6 characters. For example "12345" gives -3 and
		// "123456" is accepted.
		if (blank(p.get("uid")) || blank(p.get("key")) || blank(p.get("newpass"))) return status(-1);
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-2);
		if (p.get("newpass").length() < 6) return status(-3);
		set(u, "password", p.get("newpass"));
		return status(1, "uid", u.optString("id"), "key", u.optString("key"));
	}

	JSONObject changeInfo(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		// Bad credentials give -1 here, not the -2 that editPassword uses.
		if (u == null) return status(-1);
		String name = p.get("userName");
		// The app sends the stored login name here too, which is the phone right after a login: that keeps the nickname.
		if (name != null && !name.equals(u.optString("phone")) && !name.equals(u.optString("userName"))) {
			// 2 to 20 characters, each a Han character, an ASCII letter, a digit, _ or -. For
			// example "ab" passes, while "a" or "a b" gives -3.
			if (!name.matches("[\\p{IsHan}A-Za-z0-9_\\-]{2,20}")) return status(-3);
			// -4 when another user already has the name. The caller's own record is skipped by
			// identity, so keeping one's own name is not a clash.
			for (JSONObject o : s.users.values()) if (o != u && o.optString("userName").equals(name)) return status(-4);
			set(u, "userName", name);
		}
		// The capitalised "Addess" parameter is stored under "addess". If both are sent, the
		// CHANGE_FIELDS loop runs after this line, so the lowercase value wins.
		if (p.containsKey("Addess")) set(u, "addess", p.get("Addess"));
		for (String f : CHANGE_FIELDS) if (p.containsKey(f)) set(u, f, p.get(f));
		return status(1);
	}

	JSONObject setFace(Map<String, String> p, byte[] file) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1);
		// A missing or zero-length upload gives -2 before anything is stored.
		if (file == null || file.length == 0) return status(-2);
		// The path is built from the user id and s.newId(), e.g. /files/face_7_<new id>.jpg. The
		// file is kept in the Store's files map under that path, and userFace becomes the path
		// prefixed with s.base.
		String path = "/files/face_" + u.optString("id") + "_" + s.newId() + ".jpg";
		s.files.put(path, file);
		set(u, "userFace", s.base + path);
		return status(1, "userFace", s.base + path);
	}

	JSONObject myInfo(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1);
		String id = u.optString("id");
		// Counts go out as strings, while UserBalance is sent as the stored number.
		JSONObject d = obj("userId", id, "fans", "" + s.fans(id).size(), "follow", "" + s.follows(id).size(),
				"UserBalance", u.optDouble("UserBalance"), "orders", "" + s.userOrders(id).size(),
				"participate", "" + participated(id), "projects", "" + myProjects(id).size());
		// Empty b_year, b_month and b_day values are sent as "0". Every other profile field is
		// sent as stored, or "" when absent.
		for (String f : Store.PROFILE_FIELDS) set(d, f, f.startsWith("b_") && u.optString(f).isEmpty() ? "0" : u.optString(f));
		return status(1, "data", d);
	}

	/**
	 * Counts distinct projects that have at least one paid order by the user. For example, two
	 * paid orders on project 3 plus an unpaid one on project 5 give 1.
	 */
	int participated(String userId) {
		List<String> ids = new ArrayList<>();
		for (JSONObject o : s.userOrders(userId)) {
			String pid = s.orderProject(o).optString("id");
			if (Store.paid(o) && !ids.contains(pid)) ids.add(pid);
		}
		return ids.size();
	}

	/** url_get_followers (the people userId follows) and url_fan_list (userId's fans). */
	JSONObject userList(List<String> ids, String userId, boolean followed) {
		JSONArray a = new JSONArray();
		for (String id : ids) {
			// For followed lists the time comes from userId's own following map. For fans it comes
			// from each fan's map, keyed by userId.
			long time = followed ? s.following(userId).get(id) : s.following(id).get(userId);
			a.put(obj("userId", id, "userName", s.name(id), "userFace", s.face(id), "fans", "" + s.fans(id).size(),
					"follow", "" + s.follows(id).size(), "addTime", "" + time));
		}
		// count is the number of rows built, which equals ids.size().
		return status(1, "count", a.length(), "data", a);
	}

	JSONObject setFollow(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1);
		String target = p.get("userId");
		// -2 for an unknown target and -3 for following oneself, checked in that order.
		if (s.user(target) == null) return status(-2);
		if (target.equals(u.optString("id"))) return status(-3);
		// A type of "cancel" unfollows; any other type, or none, follows.
		if ("cancel".equals(p.get("type"))) s.unfollow(u.optString("id"), target);
		else s.follow(u.optString("id"), target);
		// The reply carries the target's fan count after the change.
		return status(1, "fans", s.fans(target).size());
	}

	JSONObject jpush(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		// A blank cid is answered like bad credentials: -1 with an empty "re".
		if (u == null || blank(p.get("cid"))) return status(-1, "re", "");
		set(u, "jpush_id", p.get("cid"));
		set(u, "jpush_system", p.get("system"));
		return status(1, "re", "ok");
	}

	JSONObject projectList(Map<String, String> p) {
		String cls = p.get("class"), st = p.get("status");
		// A class of "all" or a blank class keeps every class. A status of "1" keeps projects with
		// days left; any other non-blank status except "all" keeps those with daysLeft of 0 or
		// less, so "2" lists ended projects.
		List<JSONObject> l = filter(s.projects.values(), pr -> (blank(cls) || cls.equals("all") || pr.optString("class").equals(cls))
				&& (blank(st) || st.equals("all") || (st.equals("1") == (s.daysLeft(pr) > 0))));
		l.sort(Store.newest());
		JSONArray a = new JSONArray();
		// The page number defaults to 1 when it is absent or not a number.
		for (JSONObject pr : page(l, num(p.get("page"), 1), PAGE)) {
			List<JSONObject> pls = s.projectPledges(pr.optString("id"));
			// A project without pledges gets an empty object, so its first pledge text is "" and
			// its price is money(0).
			JSONObject first = pls.isEmpty() ? obj() : pls.get(0);
			a.put(obj("Id", pr.optString("id"), "p_name", pr.optString("p_name"), "p_photo", pr.optString("p_photo"),
					"p_total_money", money(pr.optDouble("goal")), "p_current_money", money(s.raised(pr)),
					"percentage", "" + s.percent(pr), "lastDay", "" + s.daysLeft(pr), "p_status", s.daysLeft(pr) > 0 ? "1" : "2",
					"first_pledge_introduction", first.optString("introduction"), "first_pledge_price", money(first.optDouble("price", 0))));
		}
		// count is the filtered total before paging; data holds only the requested page.
		return status(1, "count", l.size(), "data", a);
	}

	JSONObject project(String id) {
		JSONObject pr = s.projects.get(id);
		// An unknown id gives status 0 with a message instead of a negative code.
		if (pr == null) return status(0, "msg", "项目不存在");
		JSONArray pledges = new JSONArray();
		for (JSONObject pl : s.projectPledges(id)) pledges.put(pledgeJson(pl));
		JSONArray comments = new JSONArray();
		// Only top-level posts (pid "0") are listed, at most three, in the order posts() returns
		// them. Replies still count in p_comments and total_comments, which use the unfiltered
		// size.
		for (JSONObject c : filter(s.posts("project", id), c -> c.optString("pid").equals("0"))) {
			if (comments.length() == 3) break;
			String uid = c.optString("user_id");
			comments.put(obj("id", c.optString("id"), "comment", c.optString("text"), "user_id", uid, "user_name", s.name(uid),
					"user_tittle", "", "user_face", s.face(uid), "liked", "0", "time", "" + c.optLong("time"), "photo", new JSONArray()));
		}
		String owner = pr.optString("user_id");
		int total = s.posts("project", id).size();
		// p_introduction2 is a page URL on s.base rather than text. Here percentage and lastDay go
		// out as numbers, while projectList sends them as strings.
		JSONObject d = obj("Id", id, "p_name", pr.optString("p_name"), "p_photo", pr.optString("p_photo"), "p_video", pr.optString("p_video"),
				"p_endtime", "" + pr.optLong("end"), "p_total_money", money(pr.optDouble("goal")), "p_current_money", money(s.raised(pr)),
				"p_supporters", "" + s.supporters(pr), "p_summary", pr.optString("p_summary"),
				"p_introduction2", s.base + "/page/project_content/" + id, "p_comments", "" + total,
				"p_updates", "" + list(pr.optJSONArray("timeline")).size(), "p_status", s.daysLeft(pr) > 0 ? "1" : "2",
				"percentage", s.percent(pr), "lastDay", s.daysLeft(pr),
				"user", obj("userId", owner, "userFace", s.face(owner), "userName", s.name(owner), "fans", "" + s.fans(owner).size(),
						"follow", "" + s.follows(owner).size()),
				"pledges", pledges, "total_comments", "" + total, "commentslist", comments);
		return status(1, "data", d);
	}

	/** Pledge as url_project and url_order_info give it: quantity is what is left of the limit ("0" = no limit), buy_amount the units ordered. */
	JSONObject pledgeJson(JSONObject pl) {
		// Ids go out as ints through num, so a non-numeric id becomes 0. A limit of 0 gives
		// quantity "0"; otherwise quantity is the limit minus units sold, e.g. limit 50 with 12
		// sold gives "38". The userId lookup needs the pledge's project to exist.
		return obj("Id", num(pl.optString("id"), 0), "topId", num(pl.optString("project_id"), 0),
				"userId", num(s.projects.get(pl.optString("project_id")).optString("user_id"), 0), "title", pl.optString("title"),
				"price", money(pl.optDouble("price")), "quantity", "" + (pl.optInt("limit") == 0 ? 0 : pl.optInt("limit") - s.sold(pl)), "photo", pl.optString("photo"),
				"introduction", pl.optString("introduction"), "buy_amount", "" + s.sold(pl), "shipping_days", pl.optString("shipping_days"),
				"postage", money(pl.optDouble("postage", 0)), "display", "1");
	}

	JSONObject timeline(String pid) {
		JSONObject pr = s.projects.get(pid);
		// An unknown project answers status 0 with an empty list, keeping the same keys as a
		// success.
		if (pr == null) return status(0, "count", 0, "list", new JSONArray());
		List<JSONObject> l = list(pr.optJSONArray("timeline"));
		l.sort(Store.newest());
		String owner = pr.optString("user_id");
		JSONArray a = new JSONArray();
		// Every entry is attributed to the project owner, because timeline entries carry no author
		// of their own.
		for (JSONObject t : l)
			a.put(obj("Id", t.optString("id"), "userId", owner, "topId", pid, "addTime", "" + t.optLong("time"), "userName", s.name(owner),
					"userFace", s.face(owner), "feedContent", obj("video", t.optString("video"), "content", t.optString("content"),
							"photo", t.optString("photo"))));
		return status(1, "count", a.length(), "list", a);
	}

	JSONObject supporters(String projectId) {
		List<JSONObject> people = new ArrayList<>();
		// Paid orders are folded into one row per user: units and order prices are summed, and
		// time keeps the latest order. For example, orders of 2 units at 30 and 1 unit at 15 give
		// allamount "3" and allorderPrice money(45.0).
		for (JSONObject o : s.paidOrders(projectId)) {
			JSONObject row = null;
			// A new row is added only when no row for that user exists, so each user has at most
			// one row.
			for (JSONObject r : people) if (r.optString("Id").equals(o.optString("user_id"))) row = r;
			if (row == null) {
				String uid = o.optString("user_id");
				people.add(row = obj("Id", uid, "userName", s.name(uid), "userFace", s.face(uid), "allamount", 0, "price", 0.0, "time", 0L));
			}
			set(row, "allamount", row.optInt("allamount") + o.optInt("amount"));
			set(row, "price", row.optDouble("price") + s.orderPrice(o));
			set(row, "time", Math.max(row.optLong("time"), o.optLong("time")));
		}
		people.sort(Store.newest());
		JSONArray a = new JSONArray();
		for (JSONObject r : people)
			a.put(obj("Id", r.optString("Id"), "userName", r.optString("userName"), "userFace", r.optString("userFace"),
					"allamount", "" + r.optInt("allamount"), "allorderPrice", money(r.optDouble("price")), "addTime", "" + r.optLong("time")));
		return status(1, "count", a.length(), "people", a);
	}

	JSONObject sendMessage(Map<String, String> p, String sessionUser) {
		// The sender comes from the session cookie, not from uid/key. The checks run in order: no
		// session (-1), unknown receiver (-2), blank text (-3).
		if (sessionUser == null) return status(-1, "msg", "请先登录");
		if (s.user(p.get("ReceiveUserId")) == null) return status(-2, "msg", "用户不存在");
		if (blank(p.get("Message"))) return status(-3, "msg", "消息不能为空");
		// Messages are appended to privateMessages, stamped with s.stamp().
		s.privateMessages.add(obj("from", sessionUser, "to", p.get("ReceiveUserId"), "text", p.get("Message"), "time", s.stamp()));
		return status(1);
	}

	static String postType(String type) {
		// A blank type falls back to "videonew", so showPosts and addPost resolve an omitted type
		// to the same thread.
		return blank(type) ? "videonew" : type;
	}

	JSONObject showPosts(Map<String, String> p) {
		// This handler pages by cur_page, not page. listRows is the whole thread's size.
		List<JSONObject> all = s.thread(postType(p.get("type")), p.get("topId"));
		JSONArray a = new JSONArray();
		for (JSONObject c : page(all, num(p.get("cur_page"), 1), PAGE)) {
			String uid = c.optString("user_id");
			a.put(obj("Id", c.optString("id"), "comment", c.optString("text"), "userId", uid, "addTime", "" + c.optLong("time"),
					"userName", s.name(uid), "userFace", s.face(uid), "pId", c.optString("pid"), "photo", new JSONArray()));
		}
		return status(1, "listRows", all.size(), "list", a);
	}

	JSONObject addPost(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1, "msg", "请先登录");
		// A blank pId means a top-level post and is stored as pid "0".
		String type = postType(p.get("type")), topId = p.get("topId"), pid = blank(p.get("pId")) ? "0" : p.get("pId");
		if (blank(topId) || blank(p.get("comment"))) return status(-2, "msg", "评论内容不能为空");
		JSONObject parent = s.posts.get(pid);
		// A reply must name an existing post with the same top_id. A parent that belongs to
		// another topic gives -3, just like a missing one.
		if (!pid.equals("0") && (parent == null || !parent.optString("top_id").equals(topId))) return status(-3, "msg", "回复的评论不存在");
		JSONObject c = s.addPost(type, topId, u.optString("id"), pid, p.get("comment"));
		return status(1, "Id", c.optString("id"));
	}

	JSONObject createOrder(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1);
		// -3 if any required field is blank, checked before amount is parsed.
		for (String f : new String[] {"pledgeid", "amount", "contact", "tel", "addess"}) if (blank(p.get(f))) return status(-3);
		// A non-numeric amount parses to 0 and so falls into the -4 case with amounts under 1.
		int amount = num(p.get("amount"), 0);
		if (amount < 1) return status(-4);
		// -6 unless the trimmed pledgeid is all digits, e.g. " 12 " passes and "12a" fails. The
		// lookup that follows uses the trimmed value too.
		if (!p.get("pledgeid").trim().matches("\\d+")) return status(-6);
		JSONObject pl = s.pledges.get(p.get("pledgeid").trim());
		if (pl == null) return status(-8);
		// -7 when the pledge exists but its project does not.
		if (s.projects.get(pl.optString("project_id")) == null) return status(-7);
		JSONObject o = s.createOrder(u, pl, amount, p.get("contact"), p.get("tel"), p.get("addess"), p.getOrDefault("introduction", ""));
		// -5 when Store.createOrder returns null.
		if (o == null) return status(-5);
		return status(1, "orderno", o.optString("no"), "orderPrice", money(s.orderPrice(o)));
	}

	JSONObject payOrder(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1, "msg", "请先登录");
		int st = s.payFromBalance(u, p.get("orderNo"));
		String[] msgs = {"", "", "订单不存在", "订单不是待付款状态", "余额不足"};
		// Negative codes from payFromBalance index msgs by their magnitude: -2 order not found, -3
		// order not awaiting payment, -4 balance too low. Codes 0 and -1 map to an empty msg. On 1
		// the reply carries the user's balance after the payment.
		return st == 1 ? status(1, "balance", u.optDouble("UserBalance")) : status(st, "msg", msgs[-st]);
	}

	JSONObject myOrders(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		// Even the failure reply carries total 0.
		if (u == null) return status(-1, "total", 0);
		List<JSONObject> l = s.userOrders(u.optString("id"));
		JSONArray a = new JSONArray();
		for (JSONObject o : page(l, num(p.get("page"), 1), PAGE)) {
			JSONObject pr = s.orderProject(o);
			// fitness carries the order's raw status, and isPay is "1" only for paid orders.
			a.put(obj("number", o.optString("no"), "fitness", o.optString("status"), "topId", pr.optString("id"), "isPay", Store.paid(o) ? "1" : "0",
					"title", pr.optString("p_name"), "price", money(s.orderPrice(o)), "pic_url", pr.optString("p_photo"),
					"Courier", o.optString("courier"), "CourierNo", o.optString("courier_no")));
		}
		// total counts all of the user's orders before paging.
		return status(1, "total", l.size(), "data", a);
	}

	JSONObject orderInfo(Map<String, String> p) {
		JSONObject u = s.auth(p.get("uid"), p.get("key"));
		if (u == null) return status(-1);
		JSONObject o = s.order(p.get("orderno"));
		// An order that belongs to another user gets the same -2 as a missing one.
		if (o == null || !o.optString("user_id").equals(u.optString("id"))) return status(-2, "msg", "订单不存在");
		JSONObject pr = s.orderProject(o), pl = s.pledges.get(o.optString("pledge_id"));
		String owner = pr.optString("user_id");
		JSONObject project = obj("Id", pr.optString("id"), "userId", owner, "p_photo", pr.optString("p_photo"), "p_name", pr.optString("p_name"),
				"p_supporters", "" + s.supporters(pr), "p_total_money", money(pr.optDouble("goal")), "p_current_money", money(s.raised(pr)),
				"p_endtime", "" + pr.optLong("end"), "percentage", "" + s.percent(pr), "bar_percentage", Math.min(100, s.percent(pr)) + "%",
				"lastDay", "" + s.daysLeft(pr));
		// p_fullprice and orderPrice carry the same value, and mail comes from the caller's
		// profile rather than from the order.
		JSONObject d = obj("Id", o.optString("id"), "orderNo", o.optString("no"), "topId", pr.optString("id"), "userId", o.optString("user_id"),
				"amount", "" + o.optInt("amount"), "tel", o.optString("tel"), "mail", u.optString("userMail"), "contact", o.optString("contact"),
				"addess", o.optString("addess"), "p_price", money(pl.optDouble("price")), "p_fullprice", money(s.orderPrice(o)),
				"orderPrice", money(s.orderPrice(o)), "postage", money(pl.optDouble("postage", 0)), "isPay", Store.paid(o) ? "1" : "0",
				"orderStatus", o.optString("status"), "Courier", o.optString("courier"), "CourierNo", o.optString("courier_no"),
				"saleRemark", o.optString("remark"), "project", project, "pledges", pledgeJson(pl),
				"maker", obj("userId", owner, "userName", s.name(owner)));
		return status(1, "data", d);
	}

	// ---- url_base services ---------------------------------------------------------------------

	/** A url_base call by its "service" parameter; the signature is already checked. */
	JSONObject service(String name, Map<String, String> p) {
		// A my_user_id that names no user is treated as null, so any handler that needs a login
		// fails with its message.
		String me = s.user(p.get("my_user_id")) == null ? null : p.get("my_user_id");
		// current_page defaults to 1 and page_size to PAGE. topic_list and comment_list read
		// page_size again with their own defaults of 20 and 50.
		int cur = num(p.get("current_page"), 1), size = num(p.get("page_size"), PAGE);
		switch (name) {
			case "discovery": return discovery(p, me, cur);
			case "goods_shop": return goodsShop(me);
			case "goods_list": return goodsList(p.get("goods_type"), me, cur);
			case "goods_collect_list": return collectList(me, cur);
			case "collect_goods": return collect(me, p.get("goods_id"), true);
			case "uncollect_goods": return collect(me, p.get("goods_id"), false);
			case "search_video_project": return search(p.get("keyword"), p.get("type"), me, cur);
			// Keywords exist only for goods; any other type gets an empty array with res true.
			case "search_keyword": return ok("data", "goods".equals(p.get("type")) ? s.data.optJSONArray("goods_keywords") : new JSONArray());
			case "hot_projects": return hotProjects();
			case "hot_videos": return hotVideos(me, cur);
			case "top_maker_list": return topMakers(me);
			case "recommend_maker_list": return recommendMakers();
			case "follow_list_maker": return followMakers(me, p.get("follow_user_ids"));
			case "maker_center": return makerCenter(p.get("other_user_id"), me);
			case "my_center": return myCenter(me);
			case "my_project_list": return myProjectList(me, cur, size);
			case "my_video_list": return myVideoList(me, cur, size);
			case "video_detail": return videoDetail(p.get("video_id"), me);
			case "click_liked": return clickLiked(me, p.get("type"), p.get("relation_id"));
			case "click_share": return clickShare(p.get("type"), p.get("relation_id"));
			case "topic_list": return topicList(p.get("relation_id"), me, cur, num(p.get("page_size"), 20));
			case "write_topic": return writeTopic(me, p.get("relation_id"), p.get("comment"));
			case "comment_list": return commentList(p.get("relation_id"), me, cur, num(p.get("page_size"), 50));
			case "write_comment": return writeComment(me, p.get("relation_id"), p.get("comment"));
			case "submit_ugc_video": return submitVideo(p, me);
			case "search_ugc_tags": return searchTags(p.get("tag"));
			case "list_draft_ugc_videos": return drafts(me);
			case "hot_tags": return hotTags(cur);
			case "tag_detail": return tagDetail(p.get("tag_id"), me, cur);
			case "my_message": return myMessage(me);
			case "comment_message_list": return messageList(me, "comment", cur);
			case "like_message_list": return messageList(me, "like", cur);
			case "follow_message_list": return messageList(me, "follow", cur);
			case "cos_sign": return ok("data", s.issueCosSign());
			// An unknown service answers with a failure reply instead of null, unlike api().
			default: return fail("未知的服务：" + name);
		}
	}

	JSONObject videoJson(JSONObject v, String me) {
		String id = v.optString("id"), uid = v.optString("user_id");
		// collection carries the share counter. comments uses commentCount, whereas projectJson
		// counts posts.
		return obj("type", "video", "id", id, "title", v.optString("title"), "photo", v.optString("photo"), "video_url", v.optString("video_url"),
				"user_id", uid, "user_name", s.name(uid), "user_avatar", s.face(uid), "pub_time", "" + v.optLong("time"),
				"introduction", v.optString("introduction"), "view_times", v.optInt("view_times"), "comments", s.commentCount(id),
				"liked", v.optInt("liked"), "collection", v.optInt("shares"), "hot", s.hot(v), "is_liked", s.liked("video", id, me));
	}

	JSONObject projectJson(JSONObject pr, String me) {
		String id = pr.optString("id"), uid = pr.optString("user_id");
		// progress is a percent string like "85%"; hotGroup later replaces it with the bare
		// number.
		return obj("type", "project", "id", id, "p_name", pr.optString("p_name"), "p_photo", pr.optString("p_photo"),
				"video_url", pr.optString("p_video"), "p_current_money", money(s.raised(pr)), "p_summary", pr.optString("p_summary"),
				"progress", s.percent(pr) + "%", "p_days", s.daysLeft(pr), "user_id", uid, "user_name", s.name(uid),
				"user_avatar", s.face(uid), "pub_time", "" + pr.optLong("time"), "view_times", pr.optInt("view_times"),
				"comments", s.posts("project", id).size(), "liked", pr.optInt("liked"), "collection", pr.optInt("shares"), "hot", s.hot(pr),
				"is_liked", s.liked("project", id, me));
	}

	JSONObject goodsJson(JSONObject g, String me) {
		return obj("id", g.optString("id"), "name", g.optString("name"), "photo", g.optString("photo"), "price", money(g.optDouble("price")),
				"tb_url", g.optString("tb_url"), "is_collected", s.isCollected(me, g.optString("id")));
	}

	JSONArray videoArray(List<JSONObject> l, String me) {
		JSONArray a = new JSONArray();
		for (JSONObject v : l) a.put(videoJson(v, me));
		return a;
	}

	JSONArray projectArray(List<JSONObject> l, String me) {
		JSONArray a = new JSONArray();
		for (JSONObject pr : l) a.put(projectJson(pr, me));
		return a;
	}

	JSONObject discovery(Map<String, String> p, String me, int cur) {
		String branch = p.get("branch"), sort = p.get("sort_type");
		// Videos from published() and all projects are merged into one list. At 1148 an item with
		// a "title" key is rendered as a video and any other item as a project.
		List<JSONObject> items = new ArrayList<>(s.published());
		items.addAll(s.projects.values());
		// branches are chosen on the newest sort alone: the app hides them on the others
		boolean byBranch = !"2".equals(sort) && !"3".equals(sort) && !blank(branch) && !branch.equals("all");
		items = filter(items, i -> !byBranch || i.optString("branch").equals(branch));
		// sort_type "3" keeps only items whose author me follows.
		if ("3".equals(sort)) items = filter(items, i -> s.isFollowing(me, i.optString("user_id")));
		// sort_type "2" orders by hot, highest first, with ties newest first. Every other sort is
		// newest first.
		if ("2".equals(sort)) items.sort(Comparator.comparingInt((JSONObject i) -> -s.hot(i)).thenComparing(Store.newest()));
		else items.sort(Store.newest());
		JSONArray a = new JSONArray();
		for (JSONObject i : page(items, cur, PAGE)) a.put(i.has("title") ? videoJson(i, me) : projectJson(i, me));
		return ok("count", items.size(), "banner2", s.data.optJSONArray("discovery_banner"), "branch", s.data.optJSONArray("discovery_branches"),
				"data", a);
	}

	JSONObject goodsShop(String me) {
		JSONArray branch = new JSONArray();
		for (JSONObject b : list(s.data.optJSONArray("mall_branches"))) branch.put(obj("name", b.optString("name"), "image", b.optString("image")));
		JSONObject theme = new JSONObject();
		for (JSONObject t : list(s.data.optJSONArray("mall_themes"))) {
			JSONArray a = new JSONArray(), ids = t.optJSONArray("goods");
			// Goods appear in the order the theme's id list gives them, under a key named after
			// the theme.
			for (int i = 0; i < ids.length(); i++) a.put(goodsJson(s.goods.get(ids.optString(i)), me));
			set(theme, t.optString("name"), a);
		}
		// collect_sum is "0" for a caller who is not logged in.
		return ok("data", obj("collect_sum", "" + (me == null ? 0 : s.collectedGoods(me).size()), "banner", s.data.optJSONArray("mall_banner"),
				"branch", branch, "theme", theme));
	}

	JSONObject goodsList(String type, String me, int cur) {
		// A blank type keeps every category.
		List<JSONObject> l = filter(s.goods.values(), g -> blank(type) || g.optString("category").equals(type));
		JSONArray a = new JSONArray();
		for (JSONObject g : page(l, cur, PAGE)) a.put(goodsJson(g, me));
		return ok("collect_sum", "" + (me == null ? 0 : s.collectedGoods(me).size()), "count", l.size(), "data", a);
	}

	JSONObject collectList(String me, int cur) {
		if (me == null) return fail("请先登录");
		List<String> ids = s.collectedGoods(me);
		JSONArray a = new JSONArray();
		for (String id : page(ids, cur, PAGE)) a.put(goodsJson(s.goods.get(id), me));
		return ok("count", ids.size(), "data", a);
	}

	JSONObject collect(String me, String goodsId, boolean add) {
		if (me == null) return fail("请先登录");
		if (s.goods.get(goodsId) == null) return fail("商品不存在");
		// Collecting an item twice, or removing one that was never collected, fails instead of
		// doing nothing.
		if (add == s.isCollected(me, goodsId)) return fail(add ? "已经收藏过了" : "还没有收藏");
		// The stored value is the time from s.stamp().
		if (add) s.collected(me).put(goodsId, s.stamp());
		else s.collected(me).remove(goodsId);
		return ok("collect_sum", "" + s.collectedGoods(me).size());
	}

	JSONObject search(String keyword, String type, String me, int cur) {
		// Matching is a case-insensitive substring test, so a missing or empty keyword matches
		// everything of that type.
		String k = keyword == null ? "" : keyword.trim().toLowerCase();
		JSONArray a = new JSONArray();
		int count;
		if ("video".equals(type)) {
			List<JSONObject> l = filter(s.published(), v -> v.optString("title").toLowerCase().contains(k));
			count = l.size();
			a = videoArray(page(l, cur, PAGE), me);
		} else if ("project".equals(type)) {
			List<JSONObject> l = filter(s.projects.values(), pr -> pr.optString("p_name").toLowerCase().contains(k));
			// Only projects are re-sorted newest first; videos and goods keep the order their
			// collections give.
			l.sort(Store.newest());
			count = l.size();
			a = projectArray(page(l, cur, PAGE), me);
		} else if ("goods".equals(type)) {
			List<JSONObject> l = filter(s.goods.values(), g -> g.optString("name").toLowerCase().contains(k));
			count = l.size();
			for (JSONObject g : page(l, cur, PAGE)) a.put(goodsJson(g, me));
		} else {
			// Any type other than video, project or goods fails.
			return fail("类型错误");
		}
		return ok("count", count, "data", a);
	}

	JSONObject hotProjects() {
		double money = 0;
		int support = 0;
		for (JSONObject pr : s.projects.values()) {
			money += s.raised(pr);
			support += s.supporters(pr);
		}
		JSONObject names = new JSONObject(), images = new JSONObject();
		for (JSONObject b : list(s.data.optJSONArray("hot_branches"))) {
			set(names, b.optString("key"), b.optString("name"));
			set(images, b.optString("key"), obj("ndr", s.base + "/files/class_" + b.optString("key") + ".png"));
		}
		JSONObject bottom = s.data.optJSONObject("hot_bottom");
		// Totals are given in units of ten thousand with one decimal, e.g. 123456 raised gives
		// "12.3" and 8600 supporters gives "0.9". Locale.ROOT keeps the decimal point a dot.
		JSONObject d = obj("total", obj("money", String.format(Locale.ROOT, "%.1f", money / 10000), "support", String.format(Locale.ROOT, "%.1f", support / 10000.0)),
				"bottom", obj("photo_url", bottom.optString("photo_url"), "jump_url", bottom.optString("jump_url")),
				"branch_name", names, "branch_image", images, "hot", hotGroup("all"));
		// Each fixed reply key gets the hot group of the class id paired with it.
		for (String[] g : new String[][] {{"smart_hardware", "1"}, {"virtual_reality", "16"}, {"robot", "14"}, {"designe", "2"}})
			set(d, g[0], hotGroup(g[1]));
		return ok("data", d);
	}

	/** A featured group: the class's projects (all for "all"), most raised first, four at most; the overview reads progress as a bare number. */
	JSONArray hotGroup(String cls) {
		List<JSONObject> l = filter(s.projects.values(), pr -> cls.equals("all") || pr.optString("class").equals(cls));
		// Most money raised comes first, and page(l, 1, 4) keeps four at most.
		l.sort(Comparator.comparingDouble((JSONObject pr) -> -s.raised(pr)));
		JSONArray a = projectArray(page(l, 1, 4), null);
		// Items are built with a null caller, then progress is replaced by the percent looked up
		// again by id, e.g. "85%" becomes "85".
		for (JSONObject o : list(a)) set(o, "progress", "" + s.percent(s.projects.get(o.optString("id"))));
		return a;
	}

	JSONObject hotVideos(String me, int cur) {
		List<JSONObject> l = new ArrayList<>(s.published());
		// Highest hot first, with ties newest first.
		l.sort(Comparator.comparingInt((JSONObject v) -> -s.hot(v)).thenComparing(Store.newest()));
		return ok("count", l.size(), "data", videoArray(page(l, cur, PAGE), me));
	}

	JSONObject topMakers(String me) {
		List<JSONObject> l = filter(s.users.values(), u -> u.optBoolean("maker"));
		// Only users flagged maker are listed, most fans first, with ties ordered by id string.
		// The list is not paged.
		l.sort(Comparator.comparingInt((JSONObject u) -> -s.fans(u.optString("id")).size()).thenComparing(u -> u.optString("id")));
		JSONArray a = new JSONArray();
		for (JSONObject u : l) {
			String id = u.optString("id");
			a.put(obj("user_id", id, "user_name", u.optString("userName"), "user_avatar", u.optString("userFace"), "fans", s.fans(id).size(),
					"is_follow", s.isFollowing(me, id), "introduction", u.optString("introduction")));
		}
		return ok("data", a);
	}

	JSONObject recommendMakers() {
		JSONArray a = new JSONArray();
		for (JSONObject u : filter(s.users.values(), u -> u.optBoolean("recommend")))
			a.put(obj("user_id", u.optString("id"), "user_name", u.optString("userName"), "user_avatar", u.optString("userFace"),
					"introduction", u.optString("introduction")));
		return ok("data", a);
	}

	JSONObject followMakers(String me, String ids) {
		if (me == null) return fail("请先登录");
		// Ids may be separated by commas, semicolons, bars or whitespace. Unknown ids and me
		// itself are dropped, e.g. "3, 9" keeps 3 and 9 if both users exist.
		List<String> targets = filter(List.of((ids == null ? "" : ids).split("[,;|\\s]+")), id -> s.user(id) != null && !id.equals(me));
		if (targets.isEmpty()) return fail("请选择要关注的创客");
		for (String id : targets) s.follow(me, id);
		// follow is the caller's follow count after the new follows.
		return ok("follow", s.follows(me).size());
	}

	JSONObject makerCenter(String other, String me) {
		JSONObject u = s.user(other);
		if (u == null) return fail("用户不存在");
		List<JSONObject> videos = filter(s.published(), v -> v.optString("user_id").equals(other));
		return ok("data", obj("user_id", other, "user_name", u.optString("userName"), "user_avatar", u.optString("userFace"),
				"fans", "" + s.fans(other).size(), "follow", "" + s.follows(other).size(), "introduction", u.optString("introduction"),
				"creative", "" + (videos.size() + myProjects(other).size()), "is_followed", s.isFollowing(me, other)),
				"video", videoArray(videos, me));
	}

	List<JSONObject> myProjects(String userId) {
		List<JSONObject> l = filter(s.projects.values(), pr -> pr.optString("user_id").equals(userId));
		l.sort(Store.newest());
		return l;
	}

	List<JSONObject> myVideos(String userId, String status) {
		// The status must match exactly, e.g. "published" or "draft". Results are ordered by the
		// updated time, latest first.
		List<JSONObject> l = filter(s.videos.values(), v -> v.optString("user_id").equals(userId) && v.optString("status").equals(status));
		l.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("updated")).reversed());
		return l;
	}

	JSONObject myCenter(String me) {
		// A caller who is not logged in gets "user not found" here rather than a login prompt.
		if (me == null) return fail("用户不存在");
		JSONObject u = s.user(me);
		List<JSONObject> videos = myVideos(me, "published"), projects = myProjects(me);
		return ok("data", obj("user_id", me, "user_name", u.optString("userName"), "user_avatar", u.optString("userFace"),
				"province", u.optString("Province"), "gender", u.optString("gender"), "fans", "" + s.fans(me).size(),
				"follow", "" + s.follows(me).size(), "introduction", u.optString("introduction"),
				"creative", "" + (videos.size() + projects.size()), "videos", "" + videos.size(), "projects", "" + projects.size(),
				"orders", "" + s.userOrders(me).size(), "ugc_draft_sum", myVideos(me, "draft").size(),
				"collect_sum", s.collectedGoods(me).size()),
				"video", videoArray(videos, me), "project", projectArray(projects, me));
	}

	JSONObject myProjectList(String me, int cur, int size) {
		if (me == null) return fail("用户不存在");
		List<JSONObject> l = myProjects(me);
		return ok("count", l.size(), "data", projectArray(page(l, cur, size), me));
	}

	JSONObject myVideoList(String me, int cur, int size) {
		if (me == null) return fail("用户不存在");
		List<JSONObject> l = myVideos(me, "published");
		return ok("count", l.size(), "video", videoArray(page(l, cur, size), me));
	}

	JSONObject commentJson(JSONObject c, String me, boolean withReplies) {
		String uid = c.optString("user_id");
		// A top-level comment (parent_id "0") points to its video, with type "video". A reply
		// points to its topic comment, with type "comment".
		String topId = c.optString("parent_id").equals("0") ? c.optString("video_id") : c.optString("parent_id");
		JSONObject o = obj("id", c.optString("id"), "text", c.optString("text"), "type", c.optString("parent_id").equals("0") ? "video" : "comment",
				"topid", topId, "user_id", uid, "user_name", s.name(uid), "user_avatar", s.face(uid), "pub_time", "" + c.optLong("time"),
				"liked", "" + c.optInt("liked"), "is_liked", s.liked("comment", c.optString("id"), me));
		if (withReplies) set(o, "reply_count", s.replies(c.optString("id")).size());
		return o;
	}

	JSONObject videoDetail(String id, String me) {
		JSONObject v = s.videos.get(id);
		// A video that is not published is shown only to its author; anyone else gets the same
		// failure as for a missing id.
		if (v == null || (!v.optString("status").equals("published") && !v.optString("user_id").equals(me))) return fail("视频不存在");
		String uid = v.optString("user_id");
		JSONObject video = videoJson(v, me);
		set(video, "video", v.optString("video_url"));
		set(video, "is_followed", s.isFollowing(me, uid));
		set(video, "content_url", s.base + "/page/store_detail/" + id);
		set(video, "comments", "" + s.commentCount(id));
		set(video, "tags", arr(Store.tagNames(v.optString("title"))));
		List<String> fans = s.fans(uid);
		set(video, "fan_sum", fans.size());
		JSONArray fanList = new JSONArray();
		// The first eight of the author's fans are listed, while fan_sum counts all of them.
		for (String f : page(fans, 1, 8)) fanList.put(obj("user_id", f, "user_name", s.name(f), "user_avatar", s.face(f)));
		set(video, "fan_list", fanList);
		JSONObject pr = s.projects.get(v.optString("project_id"));
		JSONObject g = s.goods.get(v.optString("goods_id"));
		List<String> myTags = Store.tagNames(v.optString("title"));
		List<JSONObject> like = filter(s.published(), o -> !o.optString("id").equals(id));
		// you_may_like ranks the other published videos by how many title tags they share with
		// this one, then by hot, and keeps four.
		like.sort(Comparator.comparingInt((JSONObject o) -> -shared(myTags, o)).thenComparingInt(o -> -s.hot(o)));
		JSONArray comments = new JSONArray();
		for (JSONObject c : page(s.topics(id), 1, 3)) comments.put(commentJson(c, me, true));
		// project and goods are each arrays of zero or one item.
		return ok("video", video, "project", pr == null ? new JSONArray() : projectArray(List.of(pr), me),
				"you_may_like", videoArray(page(like, 1, 4), me), "comment", comments,
				"goods", g == null ? new JSONArray() : arr(List.of(goodsJson(g, me))));
	}

	static int shared(List<String> tags, JSONObject v) {
		// Counts this video's title tags that also appear in tags, e.g. tags [a, b] against title
		// tags [b, c] give 1.
		return filter(Store.tagNames(v.optString("title")), tags::contains).size();
	}

	JSONObject clickLiked(String me, String type, String id) {
		if (me == null) return fail("请先登录");
		// "videonew" is treated as "video". Any type other than video, project or comment fails as
		// missing content.
		String t = "videonew".equals(type) ? "video" : type;
		JSONObject item = "video".equals(t) ? s.videos.get(id) : "project".equals(t) ? s.projects.get(id) : "comment".equals(t) ? s.comments.get(id) : null;
		if (item == null) return fail("内容不存在");
		// like() returning false is reported as a repeat like.
		if (!s.like(t, item, me)) return fail("已经赞过了");
		return ok("liked", item.optInt("liked"));
	}

	JSONObject clickShare(String type, String id) {
		// Any type other than "project" is looked up as a video. No login is needed, and every
		// call adds one share.
		JSONObject item = "project".equals(type) ? s.projects.get(id) : s.videos.get(id);
		if (item == null) return fail("内容不存在");
		set(item, "shares", item.optInt("shares") + 1);
		return ok("shares", item.optInt("shares"));
	}

	JSONObject topicList(String videoId, String me, int cur, int size) {
		List<JSONObject> l = s.topics(videoId);
		JSONArray a = new JSONArray();
		for (JSONObject c : page(l, cur, size)) a.put(commentJson(c, me, true));
		return ok("count", l.size(), "data", a);
	}

	JSONObject writeTopic(String me, String videoId, String text) {
		if (me == null) return fail("请先登录");
		JSONObject v = s.videos.get(videoId);
		if (v == null) return fail("视频不存在");
		if (blank(text)) return fail("评论内容不能为空");
		// A topic is a top-level comment stored with parent "0".
		return ok("id", s.addComment(videoId, "0", me, text).optString("id"));
	}

	JSONObject commentList(String commentId, String me, int cur, int size) {
		List<JSONObject> l = s.replies(commentId);
		JSONArray a = new JSONArray();
		for (JSONObject c : page(l, cur, size)) a.put(commentJson(c, me, false));
		return ok("count", l.size(), "data", a);
	}

	JSONObject writeComment(String me, String commentId, String text) {
		if (me == null) return fail("请先登录");
		JSONObject c = s.comments.get(commentId);
		if (c == null) return fail("评论不存在");
		if (blank(text)) return fail("评论内容不能为空");
		// A reply to a reply is attached to that reply's topic, so threads stay one level deep.
		String topic = c.optString("parent_id").equals("0") ? commentId : c.optString("parent_id");
		return ok("id", s.addComment(c.optString("video_id"), topic, me, text).optString("id"));
	}

	JSONObject submitVideo(Map<String, String> p, String me) {
		if (me == null) return fail("请先登录");
		String title = p.get("title"), gid = p.get("gid"), vid = p.get("video_id");
		if (blank(title)) return fail("标题不能为空");
		// Both the photo and video URLs are required before anything is saved.
		if (blank(p.get("photo_url")) || blank(p.get("video_url"))) return fail("请先上传视频");
		if (!blank(gid) && s.goods.get(gid) == null) return fail("商品不存在");
		JSONObject v = blank(vid) ? null : s.videos.get(vid);
		// A given video_id must name a video owned by the caller, and that video is then updated.
		// An empty video_id creates a new one.
		if (!blank(vid) && (v == null || !v.optString("user_id").equals(me))) return fail("视频不存在");
		// Only type "finalize" passes true to saveVideo; every other type passes false.
		v = s.saveVideo(v, me, title, p.get("photo_url"), p.get("video_url"), gid, "finalize".equals(p.get("type")));
		return ok("video_id", v.optString("id"));
	}

	JSONObject searchTags(String tag) {
		// "#" is stripped, so a search for "#" alone matches every hot tag.
		String k = tag == null ? "" : tag.replace("#", "").trim().toLowerCase();
		JSONArray a = new JSONArray();
		for (JSONObject t : s.hotTags())
			if (t.optString("name").toLowerCase().contains(k)) a.put(obj("id", t.optInt("id"), "name", t.optString("name")));
		return ok("tags", a);
	}

	JSONObject drafts(String me) {
		if (me == null) return fail("请先登录");
		JSONArray a = new JSONArray();
		for (JSONObject v : myVideos(me, "draft")) {
			JSONObject g = s.goods.get(v.optString("goods_id"));
			a.put(obj("id", v.optString("id"), "title", v.optString("title"), "photo", v.optString("photo"), "video_url2", v.optString("video_url"),
					"update_time", "" + v.optLong("updated"), "gid", g == null ? "0" : g.optString("id"), "gname", g == null ? "" : g.optString("name")));
		}
		return ok("count", a.length(), "data", a);
	}

	JSONObject tagJson(JSONObject t) {
		return obj("id", t.optInt("id"), "name", t.optString("name"), "intro", t.optString("intro"), "photo_url", t.optString("photo_url"),
				"view_sum", "" + s.tagViews(t), "bg_photo_url", t.optString("bg_photo_url"), "collect_sum", t.optString("collect_sum"));
	}

	JSONObject hotTags(int cur) {
		List<JSONObject> l = s.hotTags();
		JSONArray a = new JSONArray();
		for (JSONObject t : page(l, cur, PAGE)) a.put(tagJson(t));
		return ok("count", l.size(), "data", a);
	}

	JSONObject tagDetail(String idOrName, String me, int cur) {
		JSONObject t = idOrName == null ? null : s.tags.get(idOrName.trim());
		// tag_id is tried as an id first, then as a name with "#" removed.
		if (t == null && idOrName != null) t = s.tagByName(idOrName.replace("#", "").trim());
		if (t == null) return fail("话题不存在");
		List<JSONObject> l = s.tagVideos(t);
		return ok("tag", tagJson(t), "count", l.size(), "video", videoArray(page(l, cur, PAGE), me));
	}

	JSONObject myMessage(String me) {
		if (me == null) return fail("请先登录");
		JSONObject d = obj();
		int sum = 0;
		for (String kind : new String[] {"comment", "like", "follow"}) {
			List<JSONObject> l = s.messages(me, kind);
			sum += l.size();
			// The "last" entry is l.get(0), the first one messages() returns. last_message_time is
			// "" when that kind has no messages.
			JSONObject last = l.isEmpty() ? obj() : l.get(0);
			set(d, kind, obj("message_sum", l.size(), "last_message_time", last.has("time") ? "" + last.optLong("time") : "",
					"last_message_desc", last.optString("text")));
		}
		set(d, "message_sum", sum);
		return ok("data", d);
	}

	JSONObject messageList(String me, String kind, int cur) {
		if (me == null) return fail("请先登录");
		List<JSONObject> l = s.messages(me, kind);
		JSONArray a = new JSONArray();
		for (JSONObject m : page(l, cur, PAGE)) {
			String from = m.optString("from"), time = "" + m.optLong("time");
			JSONObject o = obj("user_name", s.name(from), "user_avatar", s.face(from), "type", m.optString("type"), "photo_url", m.optString("photo_url"),
					"text", m.optString("text"));
			// Like messages use the keys user_id and add_time; comment and follow messages use
			// userid and addtime.
			if (kind.equals("like")) {
				set(o, "user_id", from);
				set(o, "add_time", time);
			} else {
				set(o, "userid", from);
				set(o, "addtime", time);
			}
			a.put(o);
		}
		return ok("count", l.size(), "data", a);
	}
}
