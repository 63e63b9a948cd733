// Stand-in for the app's server: a seller's stock (GetMaiRelease.aspx) and the release form's choices (GetMember.aspx?type=canshu).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StockPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getmember.aspx/canshu", StockPages::canshu);
		p.put("getmairelease.aspx/cx", StockPages::list);
		p.put("getmairelease.aspx/dgxg", StockPages::update);
		p.put("getmairelease.aspx/plxg", StockPages::update);
		p.put("getmairelease.aspx/dgsc", StockPages::delete);
		p.put("getmairelease.aspx/plsc", StockPages::delete);
		p.put("getmairelease.aspx/plsj", r -> shelf(r, "1", "上架成功"));
		p.put("getmairelease.aspx/plxj", r -> shelf(r, "0", "下架成功"));
	}

	/** [{"lianxiren":[..]},{"jiaohuodidian":[..]},{"quantityPar":[..]},{"pricePar":[..]}], read by position. */
	static Object canshu(Req r) {
		List<Object> contacts = new ArrayList<>(), places = new ArrayList<>(), units = new ArrayList<>(), prices = new ArrayList<>();
		for (Map<String, Object> c : r.backend.rows("contact", "userId", r.user())) {
			contacts.add(pick(c, "id", "id", "TrueName", "TrueName"));
		}
		for (Map<String, Object> a : r.backend.rows("address", "userId", r.user())) {
			places.add(pick(a, "id", "id", "title", "title"));
		}
		for (Map<String, Object> u : r.table("unit")) {
			units.add(u.get("quantity"));
			prices.add(u.get("price"));
		}
		return List.of(Map.of("lianxiren", contacts), Map.of("jiaohuodidian", places), Map.of("quantityPar", units), Map.of("pricePar", prices));
	}

	/** The user's offers of level-2 kind sortid (all when empty) whose title holds key, newest first, paged. */
	static Object list(Req r) {
		String sort = r.get("sortid"), key = r.get("key");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> o : r.backend.rows("offer", "userId", r.user())) {
			if ((empty(sort) || sort.equals(String.valueOf(o.get("sortId2"))))
					&& (empty(key) || String.valueOf(o.get("productTitle")).contains(key))) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("modTime"))).reversed());
		int size = number(r.get("pagesize"), 12), page = number(r.get("pageindex"), 1);
		List<Object> list = new ArrayList<>();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
			list.add(pick(found.get(i), "id", "id", "productTitle", "productTitle", "sortname", "sortName3", "shipto", "shipTo",
					"modtime", "modTime", "quantity", "quantity", "unitPrice", "unitPrice", "linkMan", "linkMan", "linkManId", "linkManId"));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("content", found.size());
		m.put("list", list);
		return m;
	}

	/** dgxg one offer; plxg the comma-joined ids, each paired by index with the comma-joined values. */
	static Object update(Req r) {
		boolean batch = r.get("type").equalsIgnoreCase("plxg");
		String[] ids = split(r.get("id"), batch);
		String[][] values = new String[4][];
		String[] keys = {"quantity", "unitPrice", "linkMan", "linkManId"};
		for (int k = 0; k < keys.length; k++) {
			values[k] = split(r.get(keys[k]), batch);
		}
		List<Map<String, Object>> rows = owned(r, ids);
		if (rows == null) {
			return Backend.status(false, "产品不存在");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (int i = 0; i < ids.length; i++) {
			for (int k = 0; k < keys.length; k++) {
				if (i < values[k].length && !values[k][i].trim().isEmpty()) {
					rows.get(i).put(keys[k], values[k][i].trim());
				}
			}
			rows.get(i).put("modTime", now);
		}
		return Backend.status(true, "修改成功");
	}

	static Object delete(Req r) {
		List<Map<String, Object>> rows = owned(r, split(r.get("id"), true));
		if (rows == null) {
			return Backend.status(false, "产品不存在");
		}
		r.table("offer").removeAll(rows);
		return Backend.status(true, "删除成功");
	}

	static Object shelf(Req r, String state, String info) {
		List<Map<String, Object>> rows = owned(r, split(r.get("id"), true));
		if (rows == null) {
			return Backend.status(false, "产品不存在");
		}
		for (Map<String, Object> o : rows) {
			o.put("shelf", state);
		}
		return Backend.status(true, info);
	}

	/** The user's offers with those ids, in order; null when there are none or one is not the user's. */
	private static List<Map<String, Object>> owned(Req r, String[] ids) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : ids) {
			Map<String, Object> o = r.backend.own("offer", id.trim(), r.user());
			if (o == null) {
				return null;
			}
			rows.add(o);
		}
		return rows.isEmpty() ? null : rows;
	}

	private static String[] split(String s, boolean batch) {
		if (empty(s)) {
			return new String[0];
		}
		return batch ? s.split(",") : new String[] {s};
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... outIn) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < outIn.length; i += 2) {
			m.put(outIn[i], row.get(outIn[i + 1]));
		}
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
