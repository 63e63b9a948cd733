// Stand-in for the app's server: news, search, suggestions, company search, quotations and their HTML pages.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NewsPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getnews.aspx/kind", r -> Map.of("kind", r.table("newskind")));
		p.put("getnews.aspx/list", NewsPages::newsList);
		p.put("getnews.aspx/info", NewsPages::newsInfo);
		p.put("getsearch.aspx/hot", r -> r.table("hotsearch"));
		p.put("getsearch.aspx/list", NewsPages::searchList);
		p.put("gethome.aspx/knews", r -> names(r, "news", "title"));
		p.put("gethome.aspx/kcompany", r -> names(r, "company", "L_ComName"));
		p.put("gethome.aspx/kbrand", r -> names(r, "offer", "brand"));
		Backend.Page gold = p.get("getgongys.aspx/view"); // CatalogPages' gold suppliers; registered before this
		p.put("getgongys.aspx/view", r -> r.get("kw") == null ? gold.answer(r) : companies(r));
		p.put("gethangqing.aspx/kind", NewsPages::quoteKinds);
		p.put("gethangqing.aspx/defu", NewsPages::defu);
		p.put("quote.aspx", NewsPages::quotePage);
		p.put("chart_index.aspx", NewsPages::chartIndex);
		p.put("chart_otherindex.aspx", NewsPages::chartOther);
	}

	static final String QUOTE_URL = "http://www.quote-center.example/n_app/app/quote.aspx?kind=";

	static boolean has(Object value, String kw) {
		return kw == null || kw.isEmpty() || String.valueOf(value).contains(kw);
	}

	/** Rows pageindex (1-based) of pagesize (default 10). */
	static <T> List<T> page(Req r, List<T> all) {
		int size = r.get("pagesize") == null ? 10 : Integer.parseInt(r.get("pagesize"));
		int index = r.get("pageindex") == null ? 1 : Integer.parseInt(r.get("pageindex"));
		int from = Math.max(index - 1, 0) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
	}

	static Map<String, Object> news(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<>(row);
		m.putIfAbsent("img", "");
		m.putIfAbsent("ReadPower", "-1");
		m.putIfAbsent("IsNew", "0");
		return m;
	}

	/** By TypeID and/or kw (title or content), newest first: {"list":[…]}. */
	static Object newsList(Req r) {
		String type = r.get("TypeID"), kw = r.get("kw");
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : r.table("news")) {
			if ((type == null || type.equals(String.valueOf(row.get("TypeID"))))
					&& (has(row.get("title"), kw) || has(row.get("content"), kw))) {
				found.add(news(row));
			}
		}
		found.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("AddTime"))).reversed());
		return Map.of("list", page(r, found));
	}

	static Object newsInfo(Req r) {
		List<Map<String, Object>> rows = r.backend.rows("news", "id", r.get("id"));
		return rows.isEmpty() ? Backend.status(false, "资讯不存在") : news(rows.get(0));
	}

	/** Sell offers on the shelf whose title holds key. */
	static Object searchList(Req r) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : r.table("offer")) {
			if ("1".equals(String.valueOf(row.get("shelf"))) && has(row.get("productTitle"), r.get("key"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("ProductTitle", row.get("productTitle"));
				m.put("UnitPrice", row.get("unitPrice"));
				m.put("PriceUnit", row.get("priceUnit"));
				m.put("CompanyId", row.get("companyId"));
				found.add(m);
			}
		}
		return found;
	}

	/** Up to 10 distinct values of the column holding kw: [{"name":…}]. */
	static Object names(Req r, String table, String column) {
		List<String> seen = new ArrayList<>();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : r.table(table)) {
			String name = String.valueOf(row.get(column));
			if (row.get(column) != null && has(name, r.get("kw")) && !seen.contains(name) && found.size() < 10) {
				seen.add(name);
				found.add(Map.of("name", name));
			}
		}
		return found;
	}

	/** Companies whose name holds kw, paged, as a bare array. */
	static Object companies(Req r) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : r.table("company")) {
			if (has(row.get("L_ComName"), r.get("kw"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", row.get("id"));
				m.put("logo", row.get("logoimg"));
				m.put("L_ComName", row.get("L_ComName"));
				m.put("TradeZone", row.get("TradeZone"));
				found.add(m);
			}
		}
		return page(r, found);
	}

	/** Level-1 quote kinds with their page and their sub-kinds' pages. */
	static Object quoteKinds(Req r) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : r.backend.rows("quotekind", "parentId", "0")) {
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Map<String, Object> sub : r.backend.rows("quotekind", "parentId", row.get("id"))) {
				subs.add(Map.of("name", sub.get("name"), "url", QUOTE_URL + sub.get("id")));
			}
			found.add(Map.of("name", row.get("name"), "url", QUOTE_URL + row.get("id"), "kind", subs));
		}
		return found;
	}

	/** The latest price of each product and factory, A = its change from the price before. */
	static List<Map<String, Object>> latest(Req r, List<Object> kinds) {
		Map<String, Map<String, Object>> last = new LinkedHashMap<>();
		List<Map<String, Object>> prices = new ArrayList<>(r.table("quote"));
		prices.sort(Comparator.comparing(m -> String.valueOf(m.get("PriceDate"))));
		for (Map<String, Object> row : prices) {
			if (kinds != null && !kinds.contains(row.get("kindId"))) {
				continue;
			}
			String key = row.get("PName") + "/" + row.get("FactoryName");
			Map<String, Object> before = last.get(key);
			Map<String, Object> m = new LinkedHashMap<>(row);
			long change = before == null ? 0 : Long.parseLong(String.valueOf(row.get("Price")))
					- Long.parseLong(String.valueOf(before.get("Price")));
			m.put("A", String.valueOf(change));
			last.put(key, m);
		}
		return new ArrayList<>(last.values());
	}

	static Object defu(Req r) {
		return page(r, latest(r, null));
	}

	static String html(String title, StringBuilder rows) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><table border=\"1\">" + rows + "</table></body></html>";
	}

	/** quote.aspx?kind=: the latest prices of that kind and its sub-kinds. */
	static Object quotePage(Req r) {
		List<Map<String, Object>> kind = r.backend.rows("quotekind", "id", r.get("kind"));
		List<Object> kinds = new ArrayList<>();
		kinds.add(r.get("kind"));
		for (Map<String, Object> sub : r.backend.rows("quotekind", "parentId", r.get("kind"))) {
			kinds.add(sub.get("id"));
		}
		StringBuilder rows = new StringBuilder("<tr><th>品名</th><th>厂家</th><th>价格</th><th>涨跌</th><th>日期</th></tr>");
		for (Map<String, Object> m : latest(r, kinds)) {
			rows.append("<tr><td>").append(m.get("PName")).append("</td><td>").append(m.get("FactoryName")).append("</td><td>")
					.append(m.get("Price")).append("</td><td>").append(m.get("A")).append("</td><td>").append(m.get("PriceDate"))
					.append("</td></tr>");
		}
		return html(kind.isEmpty() ? "行情" : String.valueOf(kind.get(0).get("name")), rows);
	}

	/** The Defu index, newest first. */
	static Object chartIndex(Req r) {
		List<Map<String, Object>> all = new ArrayList<>(r.table("defuindex"));
		all.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("CountTime"))).reversed());
		StringBuilder rows = new StringBuilder("<tr><th>日期</th><th>德富指数</th></tr>");
		for (Map<String, Object> m : all) {
			rows.append("<tr><td>").append(m.get("CountTime")).append("</td><td>").append(m.get("DefuIndex")).append("</td></tr>");
		}
		return html("德富指数", rows);
	}

	/** chart_otherindex.aspx?type=pp: the stored prices of that product by date. */
	static Object chartOther(Req r) {
		String type = String.valueOf(r.get("type"));
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> m : r.table("quote")) {
			if (type.equalsIgnoreCase(String.valueOf(m.get("PName")))) {
				all.add(m);
			}
		}
		all.sort(Comparator.comparing(m -> String.valueOf(m.get("PriceDate"))));
		StringBuilder rows = new StringBuilder("<tr><th>日期</th><th>厂家</th><th>价格</th></tr>");
		for (Map<String, Object> m : all) {
			rows.append("<tr><td>").append(m.get("PriceDate")).append("</td><td>").append(m.get("FactoryName")).append("</td><td>")
					.append(m.get("Price")).append("</td></tr>");
		}
		return html(type.toUpperCase(), rows);
	}
}
