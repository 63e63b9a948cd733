// Stand-in for the app's server: GetMember.aspx message centre (messages, system notices, smart pushes, station pushes).
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessagePages {
	static final int PAGE = 6;
	static final double NEAR_KM = 500;
	static final String REPLIED = "已回复", OPEN = "未回复";

	static void register(Map<String, Backend.Page> p) {
		p.put("getmember.aspx/tomsg", r -> list(r, messages(r, "toUserId", "toDel")));
		p.put("getmember.aspx/frommsg", r -> list(r, messages(r, "fromUserId", "fromDel")));
		p.put("getmember.aspx/sysmsg", r -> list(r, r.backend.rows("sysmsg", "userId", r.user())));
		p.put("getmember.aspx/pushmsg", r -> list(r, r.backend.rows("push", "userId", r.user())));
		p.put("getmember.aspx/toinfomsg", r -> detail(find(r, "toUserId", "toDel")));
		p.put("getmember.aspx/frominfomsg", r -> detail(find(r, "fromUserId", "fromDel")));
		p.put("getmember.aspx/sysinfomsg", r -> detail(r.backend.own("sysmsg", r.get("id"), r.user())));
		p.put("getmember.aspx/pushinfomsg", MessagePages::pushInfo);
		p.put("getmember.aspx/todelmsg", r -> hide(find(r, "toUserId", "toDel"), "toDel"));
		p.put("getmember.aspx/fromdelmsg", r -> hide(find(r, "fromUserId", "fromDel"), "fromDel"));
		p.put("getmember.aspx/sysdelmsg", MessagePages::sysDel);
		p.put("getmember.aspx/reply", MessagePages::reply);
		p.put("getmember.aspx/zhuiwen", MessagePages::followUp);
		p.put("getmember.aspx/msg", MessagePages::leave);
		p.put("getmember.aspx/msg_list", MessagePages::stationList);
		p.put("getmember.aspx/station_view", MessagePages::stationView);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String text(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** The user's messages on one side (receiver or sender), without those that side deleted. */
	static List<Map<String, Object>> messages(Req r, String side, String deleted) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> m : r.backend.rows("message", side, r.user())) {
			if (!"1".equals(text(m, deleted))) {
				found.add(m);
			}
		}
		return found;
	}

	static Map<String, Object> find(Req r, String side, String deleted) {
		for (Map<String, Object> m : messages(r, side, deleted)) {
			if (text(m, "id").equals(r.get("id"))) {
				return m;
			}
		}
		return null;
	}

	static String state(Map<String, Object> m) {
		return text(m, "recontent").isEmpty() ? OPEN : REPLIED;
	}

	/** Newest first, filtered on the title by key, one 1-based page of {id,titleName,leaveTime,state}. */
	static Object list(Req r, List<Map<String, Object>> rows) {
		String key = r.get("key") == null ? "" : r.get("key");
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> m : rows) {
			if (text(m, "title").contains(key)) {
				hits.add(m);
			}
		}
		hits.sort(Comparator.comparing((Map<String, Object> m) -> text(m, "addTime"))
				.thenComparing(m -> Long.parseLong(text(m, "id"))).reversed());
		int page = r.get("pageindex") == null ? 1 : Integer.parseInt(r.get("pageindex"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(hits.size(), page * PAGE); i++) {
			Map<String, Object> m = hits.get(i);
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", text(m, "id"));
			item.put("titleName", text(m, "title"));
			item.put("leaveTime", text(m, "addTime"));
			item.put("state", m.containsKey("fromUserId") ? state(m) : "");
			out.add(item);
		}
		return out;
	}

	/** One message, notice or push as MessageDetailBean; empty price and contact are left out. */
	static Object detail(Map<String, Object> m) {
		if (m == null) {
			return Backend.status(false, "消息不存在");
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("titleName", text(m, "title"));
		d.put("content", text(m, "content"));
		d.put("leaveTime", text(m, "addTime"));
		if (!text(m, "price").isEmpty()) {
			d.put("price", text(m, "price"));
		}
		if (!text(m, "name").isEmpty()) {
			d.put("realname", text(m, "name"));
			d.put("phone", text(m, "mobile"));
		}
		d.put("recontent", text(m, "recontent"));
		d.put("replyTime", text(m, "replyTime"));
		d.put("state", m.containsKey("fromUserId") ? state(m) : "");
		return d;
	}

	static Object hide(Map<String, Object> m, String deleted) {
		if (m == null) {
			return Backend.status(false, "删除失败");
		}
		m.put(deleted, "1");
		return Backend.status(true, "删除成功");
	}

	static Object sysDel(Req r) {
		Map<String, Object> m = r.backend.own("sysmsg", r.get("id"), r.user());
		if (m == null) {
			return Backend.status(false, "删除失败");
		}
		r.table("sysmsg").remove(m);
		return Backend.status(true, "删除成功");
	}

	/** The receiver answers a message not yet answered. */
	static Object reply(Req r) {
		Map<String, Object> m = find(r, "toUserId", "toDel");
		String content = r.get("rcontent");
		if (m == null || content == null || content.trim().isEmpty()) {
			return Backend.status(false, "回复失败");
		}
		if (state(m).equals(REPLIED)) {
			return Backend.status(false, "已回复过");
		}
		m.put("recontent", content);
		m.put("replyTime", now());
		return Backend.status(true, "回复成功");
	}

	/** The sender asks again after a reply: the exchange moves into the content and the message awaits a new reply. */
	static Object followUp(Req r) {
		Map<String, Object> m = find(r, "fromUserId", "fromDel");
		String content = r.get("rcontent");
		if (m == null || content == null || content.trim().isEmpty()) {
			return Backend.status(false, "追问失败");
		}
		if (!state(m).equals(REPLIED)) {
			return Backend.status(false, "对方暂未回复");
		}
		m.put("content", text(m, "content") + "\n" + text(m, "replyTime") + " 回复：" + text(m, "recontent")
				+ "\n" + now() + " 追问：" + content);
		m.put("recontent", "");
		m.put("replyTime", "");
		m.put("addTime", now());
		return Backend.status(true, "追问成功");
	}

	/** A message on an offer of a smart push, to the offer's owner. */
	static Object leave(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		String to = r.get("addUser");
		if (to == null || r.backend.rows("member", "id", to).isEmpty()) {
			return Backend.status(false, "留言失败");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("fromUserId", r.user());
		m.put("toUserId", to);
		for (String key : new String[] {"pid", "title", "content", "price", "name", "mobile"}) {
			m.put(key, r.get(key) == null ? "" : r.get(key));
		}
		m.put("addTime", now());
		m.put("kind", "push");
		r.backend.insert("message", m);
		return Backend.status(true, "留言成功");
	}

	/** The user's push: without a location, the push itself; with one, the shelved offers of its kind near there. */
	static Object pushInfo(Req r) {
		Map<String, Object> push = r.backend.own("push", r.get("id"), r.user());
		if (push == null) {
			return Backend.status(false, "消息不存在");
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		@SuppressWarnings("unchecked")
		Map<String, Object> d = (Map<String, Object>) detail(push);
		reply.putAll(d);
		List<Map<String, Object>> offers = new ArrayList<>();
		List<Double> km = new ArrayList<>();
		String lng = r.get("longitude"), lat = r.get("latitude");
		if (lng != null && lat != null) {
			String kind = text(push, "kindId");
			for (Map<String, Object> o : r.table("offer")) {
				boolean ofKind = kind.equals(text(o, "sortId")) || kind.equals(text(o, "sortId2")) || kind.equals(text(o, "sortId3"));
				Double dist = distance(r, o, Double.parseDouble(lat), Double.parseDouble(lng));
				if (ofKind && "1".equals(text(o, "shelf")) && !text(o, "userId").equals(r.user()) && dist != null && dist <= NEAR_KM) {
					int at = 0;
					while (at < km.size() && km.get(at) <= dist) {
						at++;
					}
					offers.add(at, o);
					km.add(at, dist);
				}
			}
		}
		List<Map<String, Object>> top = new ArrayList<>();
		if (!offers.isEmpty()) {
			double min = Double.MAX_VALUE, max = 0, sum = 0;
			for (Map<String, Object> o : offers) {
				double price = Double.parseDouble(text(o, "unitPrice"));
				min = Math.min(min, price);
				max = Math.max(max, price);
				sum += price;
			}
			Map<String, Object> t = new LinkedHashMap<>();
			t.put("minprice", number(min));
			t.put("maxprice", number(max));
			t.put("avgprice", number(sum / offers.size()));
			top.add(t);
		}
		int page = r.get("pageindex") == null ? 1 : Integer.parseInt(r.get("pageindex"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(offers.size(), page * PAGE); i++) {
			list.add(offerItem(r, offers.get(i)));
		}
		reply.put("top", top);
		reply.put("list", list);
		return reply;
	}

	static String number(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	/** Kilometres from the device to the city of the offer's warehouse (the place table), or null when unknown. */
	static Double distance(Req r, Map<String, Object> offer, double lat, double lng) {
		List<Map<String, Object>> where = r.backend.rows("address", "id", text(offer, "shipToId"));
		if (where.isEmpty()) {
			return null;
		}
		List<Map<String, Object>> place = r.backend.rows("place", "city", text(where.get(0), "city"));
		if (place.isEmpty()) {
			return null;
		}
		double lat2 = Math.toRadians(Double.parseDouble(text(place.get(0), "lat"))), lat1 = Math.toRadians(lat);
		double dLng = Math.toRadians(Double.parseDouble(text(place.get(0), "lng")) - lng);
		double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}

	/** An offer as MsgListDetailBean: company name from company, telephone from its contact. */
	static Map<String, Object> offerItem(Req r, Map<String, Object> o) {
		Map<String, Object> item = new LinkedHashMap<>();
		for (String key : new String[] {"id", "productTitle", "companyId", "quantity", "quantityUnit", "unitPrice", "priceUnit", "shipTo", "modTime"}) {
			item.put(key, text(o, key));
		}
		List<Map<String, Object>> company = r.backend.rows("company", "id", text(o, "companyId"));
		item.put("companyName", company.isEmpty() ? "" : text(company.get(0), "L_ComName"));
		List<Map<String, Object>> contact = r.backend.rows("contact", "id", text(o, "linkManId"));
		item.put("linkman", text(o, "linkMan"));
		item.put("tel", contact.isEmpty() ? (company.isEmpty() ? "" : text(company.get(0), "Tel")) : text(contact.get(0), "Moblie"));
		item.put("addUser", text(o, "userId"));
		return item;
	}

	/** [xiaoxi, caigou, tuisong]: only the third, the station pushes newest first, is read. */
	static Object stationList(Req r) {
		List<Map<String, Object>> pushes = new ArrayList<>();
		for (Map<String, Object> s : r.table("station")) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("titleName", text(s, "title"));
			m.put("addtime", text(s, "addTime"));
			m.put("content", text(s, "content"));
			m.put("url", "http://www.market-server.example/n_app/app/GetMember.aspx?type=station_view&id=" + text(s, "id"));
			pushes.add(m);
		}
		pushes.sort(Comparator.comparing((Map<String, Object> m) -> text(m, "addtime")).reversed());
		List<Map<String, Object>> reply = new ArrayList<>();
		reply.add(Map.of("xiaoxi", List.of()));
		reply.add(Map.of("caigou", List.of()));
		reply.add(Map.of("tuisong", pushes));
		return reply;
	}

	/** The page a station push opens: its title, time and text. */
	static Object stationView(Req r) {
		List<Map<String, Object>> s = r.backend.rows("station", "id", r.get("id"));
		if (s.isEmpty()) {
			return "没有这条消息";
		}
		return text(s.get(0), "title") + "\n" + text(s.get(0), "addTime") + "\n\n" + text(s.get(0), "content");
	}
}
