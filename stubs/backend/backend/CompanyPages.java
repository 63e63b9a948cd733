// Stand-in for the app's server: offer/product lists and details, messages, favourites, companies, follows, company dynamics.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CompanyPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getbaojialist.aspx", CompanyPages::list);
		p.put("getbaojialistpic.aspx", CompanyPages::list);
		p.put("getbaojiaview.aspx", CompanyPages::view);
		p.put("getbaojiaview.aspx/msg", CompanyPages::message);
		p.put("getbaojia.aspx/fav", CompanyPages::favourite);
		p.put("getcompany.aspx/info", CompanyPages::companyInfo);
		p.put("getguanzhu.aspx/add", CompanyPages::follow);
		p.put("getfirmnews.aspx/view", CompanyPages::newsList);
		p.put("getfirmnews.aspx/kind", r -> r.table("firmnewskind"));
		p.put("getfirmnews.aspx/info", r -> {
			Map<String, Object> found = r.backend.own("firmnews", r.get("id"), r.user());
			return found == null ? new LinkedHashMap<>() : found;
		});
		p.put("getfirmnews.aspx/add", CompanyPages::newsSave);
		p.put("getfirmnews.aspx/mod", CompanyPages::newsSave);
	}

	static final int PAGE_SIZE = 12;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String text(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static boolean given(String v) {
		return v != null && !v.isEmpty() && !v.equals("null");
	}

	/** One more %XX decoding, for callers that encode values before Volley encodes them again. */
	static String decode(String v) {
		try {
			return v == null ? null : URLDecoder.decode(v, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	static Map<String, Object> first(Req r, String table, Object id) {
		List<Map<String, Object>> found = r.backend.rows(table, "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The category and all categories below it. */
	static Set<String> subtree(Req r, String id) {
		Set<String> ids = new HashSet<>();
		ids.add(id);
		for (int size = 0; size != ids.size();) {
			size = ids.size();
			for (Map<String, Object> k : r.table("kind")) {
				if (ids.contains(text(k, "parentId"))) {
					ids.add(text(k, "id"));
				}
			}
		}
		return ids;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shelved offers filtered by tablename, category (id), kw, loc, pty, lday and cid; sorted by ody; paged. */
	static Object list(Req r) {
		String table = r.get("tablename");
		Set<String> kinds = given(r.get("id")) ? subtree(r, r.get("id")) : null;
		String kw = given(r.get("kw")) ? r.get("kw") : null;
		String loc = given(r.get("loc")) ? r.get("loc") : null;
		String cid = r.get("cid");
		String lday = r.get("lday");
		String since = null;
		if (given(lday) && lday.matches("\\d+")) {
			since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - Long.parseLong(lday) * 86400000L));
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : r.table("offer")) {
			Map<String, Object> addr = first(r, "address", o.get("shipToId"));
			String place = text(addr, "province") + text(addr, "city") + text(o, "shipTo");
			Set<String> attrs = Set.of(text(o, "attrs").split(","));
			boolean ok = !text(o, "shelf").equals("0")
					&& (!given(table) || text(o, "tablename").equalsIgnoreCase(table))
					&& (kinds == null || kinds.contains(text(o, "sortId")) || kinds.contains(text(o, "sortId2")) || kinds.contains(text(o, "sortId3")))
					&& (kw == null || (text(o, "productTitle") + text(o, "brand") + text(o, "manu") + text(o, "sortName3")).contains(kw))
					&& (loc == null || place.contains(loc))
					&& (cid == null || text(o, "companyId").equals(cid))
					&& (since == null || text(o, "modTime").compareTo(since) >= 0);
			for (String a : given(r.get("pty")) ? r.get("pty").split(",") : new String[0]) {
				ok &= a.isEmpty() || attrs.contains(a);
			}
			if (ok) {
				found.add(o);
			}
		}
		if ("price".equals(r.get("ody"))) {
			found.sort(Comparator.comparingDouble(o -> number(text(o, "unitPrice"))));
		} else {
			found.sort(Comparator.comparing((Map<String, Object> o) -> text(o, "modTime")).reversed());
		}
		int size = given(r.get("pagesize")) ? Integer.parseInt(r.get("pagesize")) : PAGE_SIZE;
		int page = given(r.get("pageindex")) ? Integer.parseInt(r.get("pageindex")) : 1;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
			Map<String, Object> o = found.get(i);
			Map<String, Object> addr = first(r, "address", o.get("shipToId"));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", text(o, "id"));
			row.put("tablename", text(o, "tablename"));
			row.put("name", text(o, "productTitle"));
			row.put("address", addr == null ? text(o, "shipTo") : text(addr, "province") + text(addr, "city"));
			row.put("quantity", text(o, "quantity") + text(o, "quantityUnit"));
			row.put("S_ComName", text(first(r, "company", o.get("companyId")), "S_ComName"));
			row.put("price", text(o, "unitPrice").equals("0") ? "0元" : text(o, "unitPrice") + text(o, "priceUnit"));
			row.put("modTime", text(o, "modTime"));
			String images = text(o, "imageName");
			row.put("pic", images.isEmpty() ? "" : r.backend.url(images.split(",")[0]));
			rows.add(row);
		}
		return rows;
	}

	/** [the offer or product], with its company and contact. */
	static Object view(Req r) {
		List<Map<String, Object>> answer = new ArrayList<>();
		Map<String, Object> o = first(r, "offer", r.get("id"));
		if (o == null || (given(r.get("tablename")) && !text(o, "tablename").equalsIgnoreCase(r.get("tablename")))) {
			return answer;
		}
		Map<String, Object> contact = first(r, "contact", o.get("linkManId"));
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : new String[] {"id", "productTitle", "unitPrice", "priceUnit", "quantity", "quantityUnit", "modTime", "shipTo",
				"remark", "detail", "imageName", "companyId"}) {
			row.put(key, text(o, key));
		}
		row.put("imagePath", r.backend.url(""));
		row.put("linkman", contact == null ? text(o, "linkMan") : text(contact, "TrueName"));
		row.put("moblie", text(contact, "Moblie"));
		row.put("tel", text(contact, "Tel"));
		row.put("email", text(contact, "Email"));
		row.put("L_ComName", text(first(r, "company", o.get("companyId")), "L_ComName"));
		row.put("addUser", text(o, "userId"));
		answer.add(row);
		return answer;
	}

	/** A message to the seller (addUser); the offer screen sends a price, the product screen does not. */
	static Object message(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (!given(r.get("content")) || !given(r.get("addUser"))) {
			return Backend.status(false, "留言失败");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("fromUserId", r.user());
		row.put("toUserId", r.get("addUser"));
		for (String key : new String[] {"pid", "cid", "title", "content", "name", "mobile"}) {
			row.put(key, r.get(key) == null ? "" : r.get(key));
		}
		row.put("price", r.get("price") == null ? "" : r.get("price"));
		row.put("addTime", now());
		row.put("kind", r.get("price") == null ? "product" : "offer");
		r.backend.insert("message", row);
		return Backend.status(true, "留言成功");
	}

	static Object favourite(Req r) {
		String pid = decode(r.get("pid"));
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (first(r, "offer", pid) == null) {
			return Backend.status(false, "产品不存在");
		}
		for (Map<String, Object> f : r.backend.rows("favorite", "userId", r.user())) {
			if (text(f, "pid").equals(pid)) {
				return Backend.status(false, "已经收藏过了");
			}
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", r.user());
		row.put("pid", pid);
		row.put("tablename", r.get("tablename"));
		row.put("addTime", now());
		r.backend.insert("favorite", row);
		return Backend.status(true, "收藏成功");
	}

	static Object companyInfo(Req r) {
		List<Map<String, Object>> info = new ArrayList<>();
		Map<String, Object> c = first(r, "company", r.get("cid"));
		if (c != null) {
			Map<String, Object> row = new LinkedHashMap<>(c);
			row.put("ID", text(c, "id"));
			info.add(row);
		}
		return Map.of("companyInfo", info);
	}

	/** Follows a label or company once; a company's guanzhu count goes up. */
	static Object follow(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		String pid = decode(r.get("pid"));
		String types = decode(r.get("types"));
		for (Map<String, Object> g : r.backend.rows("guanzhu", "userId", r.user())) {
			if (text(g, "pid").equals(pid) && text(g, "types").equals(types)) {
				return Backend.status(false, "已经关注过了");
			}
		}
		Map<String, Object> company = "company".equals(types) ? first(r, "company", pid) : null;
		if ("company".equals(types) && company == null) {
			return Backend.status(false, "公司不存在");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", r.user());
		row.put("pid", pid);
		row.put("name", decode(r.get("name")));
		row.put("types", types);
		row.put("addTime", now());
		r.backend.insert("guanzhu", row);
		if (company != null) {
			company.put("guanzhu", String.valueOf((long) number(text(company, "guanzhu")) + 1));
		}
		return Backend.status(true, "关注成功");
	}

	/** {"list": the user's dynamics, newest first, paged}. */
	static Object newsList(Req r) {
		List<Map<String, Object>> mine = new ArrayList<>(r.backend.rows("firmnews", "userId", r.user()));
		mine.sort(Comparator.comparing((Map<String, Object> n) -> text(n, "addTime")).thenComparing(n -> number(text(n, "id"))).reversed());
		int size = given(r.get("pagesize")) ? Integer.parseInt(r.get("pagesize")) : PAGE_SIZE;
		int page = given(r.get("pageindex")) ? Integer.parseInt(r.get("pageindex")) : 1;
		int from = Math.max(0, Math.min((page - 1) * size, mine.size()));
		return Map.of("list", mine.subList(from, Math.min(from + size, mine.size())));
	}

	/** type=add inserts a dynamic of the user; type=mod updates the user's own one with that id. */
	static Object newsSave(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (!given(r.get("title")) || !given(r.get("detail")) || !given(r.get("sortId"))) {
			return Backend.status(false, "请填写完整");
		}
		boolean add = r.get("type").equalsIgnoreCase("add");
		Map<String, Object> row = add ? new LinkedHashMap<>() : r.backend.own("firmnews", r.get("id"), r.user());
		if (row == null) {
			return Backend.status(false, "动态不存在");
		}
		row.put("userId", r.user());
		row.put("sortId", r.get("sortId"));
		row.put("name", r.get("sortName"));
		row.put("titleName", r.get("title"));
		row.put("detail", r.get("detail"));
		if (add) {
			row.put("addTime", now());
			r.backend.insert("firmnews", row);
		}
		return Backend.status(true, add ? "发布成功" : "修改成功");
	}
}
