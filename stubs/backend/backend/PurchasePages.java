// Stand-in for the app's server: buying demands, the purchase hall, my purchases, nearby sellers and logistics.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PurchasePages {
	static final int PAGE = 5;

	static void register(Map<String, Backend.Page> p) {
		p.put("getzhaohuo.aspx/add3", PurchasePages::add);
		p.put("getzhaohuo.aspx/add2", PurchasePages::findGoods);
		p.put("getzhaohuo.aspx/canshu", r -> List.of(Map.of("paihao", r.backend.rows("brand", "sid", r.get("sid")))));
		p.put("getzhaohuo.aspx/paihao", PurchasePages::brandSearch);
		p.put("getcaigou.aspx/list", PurchasePages::list);
		p.put("getcaigou.aspx/info", PurchasePages::info);
		p.put("getcaigou.aspx/add", PurchasePages::message);
		p.put("getmember.aspx/caigou_class", PurchasePages::groups);
		p.put("getmember.aspx/caigou_list", PurchasePages::groupList);
		p.put("getmember.aspx/caigou_info", PurchasePages::mine);
		p.put("getmember.aspx/caigou_del", PurchasePages::delete);
		p.put("getmember.aspx/caigou_kan", PurchasePages::prices);
		p.put("getnmaps.aspx", PurchasePages::nearby);
		p.put("getmaps.aspx/wuliu", PurchasePages::logistics);
		p.put("getfaxian.aspx/jinpai", PurchasePages::gold);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String s(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	static Map<String, Object> first(Req r, String table, String key, Object value) {
		List<Map<String, Object>> rows = r.backend.rows(table, key, value);
		return rows.isEmpty() ? Map.of() : rows.get(0);
	}

	/** A buying demand; the title is the sender's or built from category, brand and maker. */
	static Object add(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (blank(r.get("brandName")) || blank(r.get("factoryName")) || blank(r.get("quantity")) || blank(r.get("price"))) {
			return Backend.status(false, "请填写完整的内容");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", r.user());
		for (String key : new String[] {"sortId", "sortName", "sortId2", "sortName2", "sortId3", "sortName3", "brandName", "factoryName",
				"quantity", "qunit", "price", "cointype", "tradeplace"}) {
			row.put(key, s(r.get(key)));
		}
		String title = r.get("title");
		row.put("title", blank(title) ? (s(r.get("sortName3")) + " " + r.get("brandName") + "/" + r.get("factoryName")).trim() : title);
		row.put("addTime", now());
		row.put("modTime", now());
		r.backend.insert("purchase", row);
		return Backend.status(true, "发布成功");
	}

	/** The text comes URL-encoded by the app and again by the form. */
	static Object findGoods(Req r) {
		String content = r.get("content") == null ? "" : URLDecoder.decode(r.get("content"), StandardCharsets.UTF_8);
		if (content.trim().isEmpty()) {
			return Backend.status(false, "请输入内容");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("content", content);
		row.put("addTime", now());
		r.backend.insert("findgoods", row);
		return Backend.status(true, "留言成功");
	}

	static Object brandSearch(Req r) {
		String kw = s(r.get("kw"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> b : r.backend.rows("brand", "sid", r.get("sid"))) {
			if (s(b.get("brand")).contains(kw) || s(b.get("manufacturer")).contains(kw)) {
				found.add(b);
			}
		}
		return found;
	}

	static boolean inKind(Map<String, Object> p, String kind) {
		return kind != null && (kind.equals(p.get("sortId")) || kind.equals(p.get("sortId2")) || kind.equals(p.get("sortId3")));
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparing((Map<String, Object> p) -> s(p.get("addTime"))).reversed());
		return sorted;
	}

	/** A demand in the PurchaseList shape, with its owner's name and company. */
	static Map<String, Object> hallRow(Req r, Map<String, Object> p) {
		Map<String, Object> owner = first(r, "member", "id", p.get("userId"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ID", p.get("id"));
		m.put("Title", p.get("title"));
		m.put("FactoryName", p.get("factoryName"));
		m.put("Price", p.get("price"));
		m.put("CoinType", p.get("cointype"));
		m.put("Quantity", p.get("quantity"));
		m.put("QUnit", p.get("qunit"));
		m.put("TradePlace", p.get("tradeplace"));
		m.put("AddTime", p.get("addTime"));
		m.put("ModTime", p.get("modTime"));
		m.put("S_ComName", first(r, "company", "id", owner.get("companyId")).get("S_ComName"));
		m.put("T_TrueName", owner.get("trueName"));
		m.put("T_sex", "女".equals(owner.get("Sex")) ? "女士" : "先生");
		m.put("T_Tel", owner.get("moblie"));
		return m;
	}

	/** Demands of a kind (any level) whose title holds kw, newest first, PAGE a page. */
	static Object list(Req r) {
		String kw = s(r.get("kw"));
		int page = Integer.parseInt(r.get("pageindex") == null ? "1" : r.get("pageindex"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> p : newest(r.table("purchase"))) {
			if (inKind(p, r.get("id")) && s(p.get("title")).contains(kw)) {
				found.add(hallRow(r, p));
			}
		}
		return found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE));
	}

	static Object info(Req r) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> p : r.backend.rows("purchase", "id", r.get("id"))) {
			found.add(hallRow(r, p));
		}
		return found;
	}

	/** A message left on a demand, kept for its owner. */
	static Object message(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		Map<String, Object> p = first(r, "purchase", "id", r.get("caigouId"));
		if (p.isEmpty() || blank(r.get("content"))) {
			return Backend.status(false, "留言失败");
		}
		Map<String, Object> from = first(r, "member", "id", r.user());
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("fromUserId", r.user());
		row.put("toUserId", p.get("userId"));
		row.put("pid", p.get("id"));
		row.put("title", p.get("title"));
		row.put("content", r.get("content"));
		row.put("price", p.get("price"));
		row.put("name", from.get("trueName"));
		row.put("mobile", from.get("moblie"));
		row.put("addTime", now());
		row.put("kind", "purchase");
		r.backend.insert("message", row);
		return Backend.status(true, "留言成功");
	}

	/** The first-level kinds the user has demands in. */
	static Object groups(Req r) {
		Map<Object, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> p : r.backend.rows("purchase", "userId", r.user())) {
			groups.computeIfAbsent(p.get("sortId"), k -> Map.of("pid", s(k), "name", s(p.get("sortName"))));
		}
		return Map.of("menu", new ArrayList<>(groups.values()));
	}

	static Object groupList(Req r) {
		List<Map<String, Object>> children = new ArrayList<>();
		for (Map<String, Object> p : newest(r.backend.rows("purchase", "userId", r.user()))) {
			if (s(p.get("sortId")).equals(r.get("pid"))) {
				children.add(Map.of("id", p.get("id"), "title", p.get("title"), "addtime", p.get("addTime")));
			}
		}
		Map<String, Object> kind = first(r, "kind", "id", r.get("pid"));
		return Map.of("menu", List.of(Map.of("pid", s(r.get("pid")), "name", s(kind.get("NodeName"))), Map.of("menulist", children)));
	}

	/** The user's demand with company and contact, in MyPurchaseDetail's keys. */
	static Object mine(Req r) {
		List<Map<String, Object>> found = new ArrayList<>();
		Map<String, Object> p = r.backend.own("purchase", r.get("id"), r.user());
		if (p != null) {
			Map<String, Object> owner = first(r, "member", "id", p.get("userId"));
			Map<String, Object> company = first(r, "company", "id", owner.get("companyId"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", p.get("id"));
			m.put("title", p.get("title"));
			m.put("productTitle", p.get("title"));
			m.put("price", p.get("price"));
			m.put("cointype", p.get("cointype"));
			m.put("quantity", p.get("quantity"));
			m.put("qunit", p.get("qunit"));
			m.put("addtime", p.get("addTime"));
			m.put("tradeplace", p.get("tradeplace"));
			m.put("companyid", owner.get("companyId"));
			m.put("t_mob", owner.get("moblie"));
			m.put("tel", owner.get("tel"));
			m.put("t_truename", owner.get("trueName"));
			m.put("c_name", company.get("L_ComName"));
			m.put("c_email", company.get("Email"));
			m.put("bossname", company.get("BossName"));
			found.add(m);
		}
		return Map.of("list", found);
	}

	static Object delete(Req r) {
		Map<String, Object> p = r.backend.own("purchase", r.get("id"), r.user());
		if (p == null) {
			return Backend.status(false, "删除失败");
		}
		r.table("purchase").remove(p);
		return Backend.status(true, "删除成功");
	}

	/** Demands of kind pid with their lowest, highest and average price. */
	static Object prices(Req r) {
		List<Map<String, Object>> list = new ArrayList<>();
		double min = 0, max = 0, sum = 0;
		int priced = 0;
		for (Map<String, Object> p : newest(r.table("purchase"))) {
			if (inKind(p, r.get("pid"))) {
				double price = number(p.get("price"));
				if (!Double.isNaN(price)) {
					min = priced == 0 ? price : Math.min(min, price);
					max = Math.max(max, price);
					sum += price;
					priced++;
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", p.get("id"));
				m.put("title", p.get("title"));
				m.put("price", p.get("price"));
				m.put("cointype", p.get("cointype"));
				m.put("quantity", p.get("quantity"));
				m.put("qunit", p.get("qunit"));
				m.put("Tradeplace", p.get("tradeplace"));
				m.put("addtime", p.get("addTime"));
				m.put("T_mob", first(r, "member", "id", p.get("userId")).get("moblie"));
				list.add(m);
			}
		}
		String avg = priced == 0 ? "0" : String.valueOf(Math.round(sum / priced));
		Map<String, Object> top = Map.of("minprice", String.valueOf(Math.round(min)), "maxprice", String.valueOf(Math.round(max)), "avgprice", avg);
		return Map.of("top", List.of(top), "list", list);
	}

	static double number(Object o) {
		try {
			return Double.parseDouble(s(o));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Metres between two points (haversine). */
	static long metres(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** Rows with their distance from (lng, lat), nearest first; without a position, no distance and the stored order. */
	static List<Map<String, Object>> byDistance(List<Map<String, Object>> rows, double lng, double lat) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> m = new LinkedHashMap<>(row);
			m.put("distance", Double.isNaN(lng) || Double.isNaN(lat) ? "" : String.valueOf(metres(lng, lat, number(row.get("lng")), number(row.get("lat")))));
			out.add(m);
		}
		if (!Double.isNaN(lng) && !Double.isNaN(lat)) {
			out.sort(Comparator.comparingLong(m -> Long.parseLong(s(m.get("distance")))));
		}
		return out;
	}

	/** Located companies near lng/lat, paged by pagesize. */
	static Object nearby(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> at : r.table("companymap")) {
			Map<String, Object> c = first(r, "company", "id", at.get("company_id"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("company_id", at.get("company_id"));
			m.put("company_logo", c.get("logoimg"));
			m.put("company_name", c.get("L_ComName"));
			m.put("phone", c.get("Tel"));
			m.put("address", c.get("Addr"));
			m.put("lng", at.get("lng"));
			m.put("lat", at.get("lat"));
			rows.add(m);
		}
		List<Map<String, Object>> sorted = byDistance(rows, number(r.get("lng")), number(r.get("lat")));
		int page = Integer.parseInt(r.get("pageindex") == null ? "1" : r.get("pageindex"));
		int size = Integer.parseInt(r.get("pagesize") == null ? "12" : r.get("pagesize"));
		return Map.of("contents", sorted.subList(Math.min(sorted.size(), (page - 1) * size), Math.min(sorted.size(), page * size)));
	}

	/** Logistics firms of the city named in the address, with their distance from that city's centre. */
	static Object logistics(Req r) {
		String address = s(r.get("address"));
		for (Map<String, Object> city : r.table("city")) {
			if (address.contains(s(city.get("name")))) {
				return Map.of("contents", byDistance(r.backend.rows("logistics", "city", city.get("name")), number(city.get("lng")), number(city.get("lat"))));
			}
		}
		return Map.of("contents", List.of());
	}

	static Object gold(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>(r.backend.rows("logistics", "gold", "1"));
		rows.sort(Comparator.comparingDouble(m -> number(m.get("paiming"))));
		return rows;
	}
}
