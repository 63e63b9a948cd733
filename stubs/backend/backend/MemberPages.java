// Stand-in for the app's server: GetMember.aspx, the member centre (regions, shipping addresses).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class MemberPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getmember.aspx/province", r -> r.table("province"));
		p.put("getmember.aspx/address_list", r -> Map.of("list", r.backend.rows("address", "userId", r.user())));
		p.put("getmember.aspx/address_add", MemberPages::addressAdd);
		p.put("getmember.aspx/address_del", MemberPages::addressDel);
	}

	static Object addressAdd(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", r.user());
		for (String key : new String[] {"title", "phone", "province", "city", "address", "addTime", "selected"}) {
			if (r.get(key) != null) {
				row.put(key, r.get(key));
			}
		}
		r.backend.insert("address", row);
		return Backend.status(true, "添加成功");
	}

	static Object addressDel(Req r) {
		Map<String, Object> row = r.backend.own("address", r.get("id"), r.user());
		if (row == null) {
			return Backend.status(false, "删除失败");
		}
		r.table("address").remove(row);
		return Backend.status(true, "删除成功");
	}
}
