// Stand-in for the app's server: categories, attributes and areas (getbaojia.aspx), gold suppliers (Getgongys.aspx)
// and followed labels (getguanzhu.aspx).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogPages {
	/** Where getguanzhu.aspx?type=add stores follows. */
	static final String FOLLOW = "guanzhu";
	/** Gold suppliers shown on the first screen before "load more". */
	static final int INDEX_SIZE = 6;

	static void register(Map<String, Backend.Page> p) {
		p.put("getbaojia.aspx/kind1", r -> r.backend.rows("kind", "parentId", "0"));
		p.put("getbaojia.aspx/kind2", r -> r.backend.rows("kind", "parentId", r.get("id")));
		p.put("getbaojia.aspx/kinds", r -> List.of(Map.of("Categorys", r.backend.rows("kind", "parentId", r.get("id")))));
		p.put("getbaojia.aspx/attributes", r -> r.backend.rows("attribute", "sortId", r.get("sortid")));
		p.put("getbaojia.aspx/area", CatalogPages::area);
		p.put("getgongys.aspx/index", CatalogPages::goldIndex);
		p.put("getgongys.aspx/view", r -> page(gold(r), r));
		p.put("getguanzhu.aspx/remen", CatalogPages::hotLabels);
		p.put("getguanzhu.aspx/search", CatalogPages::searchLabels);
		p.put("getguanzhu.aspx/kind", CatalogPages::labelGroups);
		p.put("getguanzhu.aspx/myview", r -> r.backend.rows(FOLLOW, "userId", r.user()));
		p.put("getguanzhu.aspx/del", CatalogPages::unfollow);
	}

	/** Provinces with their cities, each city as {"name"}. */
	static Object area(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> province : r.table("province")) {
			List<Map<String, Object>> cities = new ArrayList<>();
			for (Object city : (List<?>) province.get("list")) {
				cities.add(Map.of("name", ((Map<?, ?>) city).get("cnName")));
			}
			out.add(Map.of("name", province.get("name"), "list", cities));
		}
		return out;
	}

	/** Gold suppliers as {id, L_ComName, logo, TradeZone}. */
	static List<Map<String, Object>> gold(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : r.backend.rows("company", "gold", "1")) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", c.get("id"));
			m.put("L_ComName", c.get("L_ComName"));
			m.put("logo", c.get("logoimg"));
			m.put("TradeZone", c.get("TradeZone"));
			m.put("tuijian", c.get("tuijian"));
			out.add(m);
		}
		return out;
	}

	static Object goldIndex(Req r) {
		List<Map<String, Object>> all = gold(r);
		List<Map<String, Object>> tuijian = new ArrayList<>();
		for (Map<String, Object> m : all) {
			if ("1".equals(m.get("tuijian"))) {
				tuijian.add(m);
			}
		}
		return Map.of("tuijian", tuijian, "list", all.subList(0, Math.min(INDEX_SIZE, all.size())));
	}

	/** One page of rows by pageindex (from 1) and pagesize. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
		int index = Math.max(1, Integer.parseInt(r.get("pageindex") == null ? "1" : r.get("pageindex")));
		int size = Integer.parseInt(r.get("pagesize") == null ? "12" : r.get("pagesize"));
		int from = Math.min(rows.size(), (index - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Labels: the categories below level 1, typed by their table. */
	static List<Map<String, Object>> labels(Req r, String nameKey) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> k : r.table("kind")) {
			if (!"0".equals(k.get("parentId"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", k.get("id"));
				m.put(nameKey, k.get("NodeName"));
				m.put("type", k.get("tablename"));
				out.add(m);
			}
		}
		return out;
	}

	/** All labels, most followed first. */
	static Object hotLabels(Req r) {
		List<Map<String, Object>> labels = labels(r, "Nodename");
		labels.sort((a, b) -> followers(r, b) - followers(r, a));
		return Map.of("list", labels);
	}

	static int followers(Req r, Map<String, Object> label) {
		int n = 0;
		for (Map<String, Object> f : r.backend.rows(FOLLOW, "pid", label.get("id"))) {
			n += label.get("type").equals(f.get("types")) ? 1 : 0;
		}
		return n;
	}

	static Object searchLabels(Req r) {
		String kw = r.get("kw") == null ? "" : r.get("kw").toLowerCase();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> m : labels(r, "NodeName")) {
			if (String.valueOf(m.get("NodeName")).toLowerCase().contains(kw)) {
				found.add(m);
			}
		}
		return Map.of("list", found);
	}

	/** One group per level-1 category, holding the labels of its table. */
	static Object labelGroups(Req r) {
		List<Map<String, Object>> groups = new ArrayList<>();
		for (Map<String, Object> k : r.backend.rows("kind", "parentId", "0")) {
			List<Map<String, Object>> labels = new ArrayList<>();
			for (Map<String, Object> m : labels(r, "NodeName")) {
				if (m.get("type").equals(k.get("tablename"))) {
					labels.add(m);
				}
			}
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("id", k.get("id"));
			g.put("NodeName", k.get("NodeName"));
			g.put("type", k.get("tablename"));
			g.put("Categorys", labels);
			groups.add(g);
		}
		return groups;
	}

	static Object unfollow(Req r) {
		Map<String, Object> row = r.backend.own(FOLLOW, r.get("id"), r.user());
		if (row == null) {
			return Backend.status(false, "取消失败");
		}
		r.table(FOLLOW).remove(row);
		return Backend.status(true, "已取消关注");
	}
}
