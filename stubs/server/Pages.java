// Stand-in for the app's backend: the plain HTML pages the app opens in a WebView, built from the stand-in's data.
package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a page path into an HTML string: render splits the path on "/", uses the first segment to
 * choose a builder and the second as the key looked up in the Store's maps, and returns null for
 * an unknown name or, for most builders, a missing item. Builders read fields with optString and
 * optDouble, so absent fields become empty text or zero. They pass free text through esc and wrap
 * the body with page, which puts the escaped title in both the title tag and an h1. Figures such
 * as amount raised, days left and units sold come from Store methods, and links to further pages
 * are built from the store's base.
 */
public class Pages {

	/** path is "<name>/<arg>..." after /page/; null when there is no such page or item. */
	static String render(Store s, String path) {
		String[] a = path.split("/");
		String name = a[0], arg = a.length > 1 ? a[1] : "";
		switch (name) {
			case "project_detail": return project(s, s.projects.get(arg), true);
			case "project_content": return project(s, s.projects.get(arg), false);
			case "project_onlyvideo": return onlyVideo(s.projects.get(arg));
			case "store_detail": return video(s, s.videos.get(arg));
			case "pledges": return pledges(s, s.projects.get(arg));
			case "order_create": return orderCreate(s, s.pledges.get(arg));
			case "kuaidi100": return courier(s, arg);
			case "goods": return goods(s.goods.get(arg));
			case "hot_banner": return hotBanner(s);
			case "agreement": return agreement(s);
			default: return null;
		}
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String img(String src) {
		return "<img src=\"" + esc(src) + "\" style=\"max-width:100%\">";
	}

	static String player(String video) {
		if (video == null || video.isEmpty()) return "";
		if (!video.contains("/")) return "<iframe src=\"http://player.youku.com/embed/" + esc(video) + "\" width=\"100%\" height=\"220\"></iframe>";
		return "<video src=\"" + esc(video) + "\" controls style=\"width:100%\"></video>";
	}

	static String project(Store s, JSONObject p, boolean summary) {
		if (p == null) return null;
		StringBuilder b = new StringBuilder(img(p.optString("p_photo")));
		b.append("<p class=\"summary\">").append(esc(p.optString("p_summary"))).append("</p>");
		if (summary) {
			b.append("<p>已筹 ").append(Store.money(s.raised(p))).append(" 元，目标 ").append(Store.money(p.optDouble("goal")))
					.append(" 元，完成 ").append(s.percent(p)).append("%，").append(s.supporters(p)).append(" 人支持，剩余 ")
					.append(s.daysLeft(p)).append(" 天</p>");
			b.append("<p>发起人：").append(esc(s.name(p.optString("user_id")))).append("</p>");
			b.append("<p><a href=\"").append(s.base).append("/page/pledges/").append(p.optString("id")).append("\">选择回报</a></p>");
		} else {
			b.append(player(p.optString("p_video")));
			b.append("<div class=\"introduction\">").append(esc(p.optString("introduction"))).append("</div>");
			for (JSONObject t : Store.list(p.optJSONArray("timeline")))
				for (String photo : t.optString("photo").split(";")) if (!photo.isEmpty()) b.append(img(photo));
		}
		return page(p.optString("p_name"), b.toString());
	}

	static String onlyVideo(JSONObject p) {
		if (p == null) return null;
		String v = p.optString("p_video");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\">"
				+ (v.isEmpty() ? img(p.optString("p_photo")) : player(v)) + "</body></html>";
	}

	static String video(Store s, JSONObject v) {
		if (v == null || !v.optString("status").equals("published")) return null;
		String b = img(v.optString("photo")) + "<p>作者：" + esc(s.name(v.optString("user_id"))) + "</p><p>" + esc(v.optString("introduction"))
				+ "</p>" + player(v.optString("video_url")) + "<p>" + v.optInt("view_times") + " 次播放，" + v.optInt("liked") + " 个赞，"
				+ s.commentCount(v.optString("id")) + " 条评论</p>";
		return page(v.optString("title"), b);
	}

	static String pledges(Store s, JSONObject p) {
		if (p == null) return null;
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject pl : s.projectPledges(p.optString("id"))) {
			int limit = pl.optInt("limit"), sold = s.sold(pl);
			b.append("<li><b>支持 ").append(Store.money(pl.optDouble("price"))).append(" 元</b> ").append(esc(pl.optString("title")))
					.append("<br>").append(esc(pl.optString("introduction"))).append("<br>已有 ").append(sold).append(" 份，")
					.append(limit == 0 ? "不限量" : limit <= sold ? "已满额" : "剩余 " + (limit - sold) + " 份")
					.append("，预计 ").append(esc(pl.optString("shipping_days"))).append(" 天发货 <a href=\"").append(s.base)
					.append("/page/order_create/").append(pl.optString("id")).append("\">支持</a></li>");
		}
		return page(p.optString("p_name") + " 的回报", b.append("</ul>").toString());
	}

	static String orderCreate(Store s, JSONObject pl) {
		if (pl == null) return null;
		JSONObject p = s.projects.get(pl.optString("project_id"));
		String b = "<p>项目：" + esc(p.optString("p_name")) + "</p><p>回报：" + esc(pl.optString("title")) + "，" + esc(pl.optString("introduction"))
				+ "</p><p>单价：" + Store.money(pl.optDouble("price")) + " 元，运费：" + Store.money(pl.optDouble("postage", 0)) + " 元</p>"
				+ (pl.optInt("limit") > 0 && s.sold(pl) >= pl.optInt("limit") ? "<p>此支持项已满额</p>" : "<p>请在应用中填写收货信息并确认订单</p>");
		return page("确认订单", b);
	}

	static String courier(Store s, String no) {
		for (JSONObject o : s.orders.values()) {
			if (no.isEmpty() || !o.optString("courier_no").equals(no)) continue;
			JSONObject p = s.orderProject(o);
			String b = "<p>快递公司：" + esc(o.optString("courier")) + "</p><p>运单号：" + esc(no) + "</p><p>商品：" + esc(p.optString("p_name"))
					+ "</p><p>收件人：" + esc(o.optString("contact")) + "，" + esc(o.optString("addess")) + "</p><p>状态："
					+ (o.optString("status").equals("5") ? "已签收" : "运输中") + "</p>";
			return page("物流查询", b);
		}
		return page("物流查询", "<p>运单号 " + esc(no) + " 暂无物流信息</p>");
	}

	static String goods(JSONObject g) {
		if (g == null) return null;
		return page(g.optString("name"), img(g.optString("photo")) + "<p>价格：" + Store.money(g.optDouble("price")) + " 元</p><p>分类："
				+ esc(g.optString("category")) + "</p>");
	}

	static String hotBanner(Store s) {
		JSONObject bottom = s.data.optJSONObject("hot_bottom");
		List<JSONObject> l = Store.filter(s.projects.values(), p -> s.daysLeft(p) > 0);
		l.sort((x, y) -> Double.compare(s.raised(y), s.raised(x)));
		StringBuilder b = new StringBuilder(img(bottom.optString("photo_url")) + "<ol>");
		for (JSONObject p : l)
			b.append("<li><a href=\"").append(s.base).append("/page/project_detail/").append(p.optString("id")).append("\">")
					.append(esc(p.optString("p_name"))).append("</a> 已筹 ").append(Store.money(s.raised(p))).append(" 元</li>");
		return page(bottom.optString("title"), b.append("</ol>").toString());
	}

	static String agreement(Store s) {
		JSONArray a = s.data.optJSONArray("agreement");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++) b.append("<p>").append(esc(a.optString(i))).append("</p>");
		return page("用户协议", b.toString());
	}
}
