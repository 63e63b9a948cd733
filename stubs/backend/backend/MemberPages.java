// Stand-in for the app's server: GetMember.aspx, the member centre (regions, shipping addresses, contacts).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class MemberPages {
	static void register(Map<String, Backend.Page> p) {
		p.put("getmember.aspx/province", r -> r.table("province"));
		p.put("getmember.aspx/address_list", r -> Map.of("list", r.backend.rows("address", "userId", r.user())));
		p.put("getmember.aspx/address_add", MemberPages::addressAdd);
		p.put("getmember.aspx/address_del", MemberPages::addressDel);
		p.put("getmember.aspx/contact_list", r -> Map.of("list", r.backend.rows("contact", "userId", r.user())));
		p.put("getmember.aspx/contact_add", MemberPages::contactAdd);
		p.put("getmember.aspx/contact_del", MemberPages::contactDel);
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

	static Object contactAdd(Req r) {
		if (r.user() == null) {
			return Backend.status(false, "请先登录");
		}
		if (r.get("TrueName") == null || r.get("TrueName").trim().isEmpty() || r.get("Moblie") == null || r.get("Moblie").trim().isEmpty()) {
			return Backend.status(false, "请填写姓名和手机");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("userId", r.user());
		for (String key : new String[] {"TrueName", "Sex", "IDCode", "department", "position", "Email", "Tel", "Moblie", "Fax", "qqNumber", "msnNumber"}) {
			row.put(key, r.get(key) == null ? "" : r.get(key));
		}
		r.backend.insert("contact", row);
		return Backend.status(true, "添加成功");
	}

	static Object contactDel(Req r) {
		Map<String, Object> row = r.backend.own("contact", r.get("id"), r.user());
		if (row == null) {
			return Backend.status(false, "删除失败");
		}
		r.table("contact").remove(row);
		return Backend.status(true, "删除成功");
	}
}
