// Stand-in for the app's server: quick release of a sell offer and the seller's certificates.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReleasePages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getpicture.aspx/view", ReleasePages::view);
		p.put("getpicture.aspx/kind", r -> r.table("certificate_kind"));
		p.put("getpicture.aspx/info", r -> r.backend.own("certificate", r.get("id"), r.user()));
		p.put("getzhaohuo.aspx/add1", ReleasePages::add1);
	}

	/** The user's certificates, newest first, page pageindex (from 1) of pagesize. */
	static Object view(Req r) {
		List<Map<String, Object>> mine = new ArrayList<>(r.backend.rows("certificate", "userId", r.user()));
		Collections.reverse(mine);
		int size = Integer.parseInt(r.get("pagesize"));
		int from = Math.min((Integer.parseInt(r.get("pageindex")) - 1) * size, mine.size());
		return Map.of("list", mine.subList(from, Math.min(from + size, mine.size())));
	}

	/** Stores a sell offer of the user, on the shelf; imageName holds the uploaded names. */
	static Object add1(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		List<Map<String, Object>> kind = r.backend.rows("kind", "id", r.get("sortId"));
		row.put("tablename", kind.isEmpty() ? "" : kind.get(0).get("tablename"));
		row.put("userId", r.user());
		List<Map<String, Object>> member = r.backend.rows("member", "id", r.user());
		row.put("companyId", member.isEmpty() ? "" : member.get(0).get("companyId"));
		for (String key : new String[] {"sortId", "sortName", "sortId2", "sortName2", "sortId3", "sortName3", "brandId", "brand",
				"manuId", "manu"}) {
			row.put(key, r.get(key));
		}
		row.put("productTitle", r.get("brand") + "/" + r.get("manu"));
		for (String key : new String[] {"quantity", "quantityUnit"}) {
			row.put(key, r.get(key));
		}
		row.put("unitPrice", r.get("price"));
		for (String key : new String[] {"priceUnit", "linkMan", "linkManId", "shipTo", "shipToId"}) {
			row.put(key, r.get(key));
		}
		row.put("modTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row.put("tradeMode", r.get("tradeMode"));
		row.put("imageName", r.get("imageName") == null ? "" : r.get("imageName"));
		row.put("attrs", r.get("qty_values") == null ? "" : r.get("qty_values").replace('|', ','));
		row.put("remark", "");
		row.put("detail", "");
		row.put("shelf", "1");
		r.backend.insert("offer", row);
		return Backend.status(true, "提交成功！");
	}
}
