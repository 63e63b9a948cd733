// Stand-in for the app's server: accounts (SMS codes, registration, login, password, profile, logo, feedback).
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountPages {
	private static final Random RANDOM = new Random();
	private static final String[] MEMBER_KEYS = {"trueName", "Sex", "tel", "email", "addr", "IDCode"};
	/** Profile keys (UserInfoBean) of the company row, and the company's own names for them. */
	private static final String[][] COMPANY_KEYS = {{"companyName", "L_ComName"}, {"S_ComName", "S_ComName"},
			{"TradeZone", "TradeZone"}, {"comUserNum", "ComUserNum"}};

	static void register(Map<String, Backend.Page> p) {
		p.put("checkcode.aspx", AccountPages::checkCode);
		p.put("getregister.aspx/yi", AccountPages::registerPhone);
		p.put("getregister.aspx/er", AccountPages::registerMember);
		p.put("getlogin.aspx/login", AccountPages::login);
		p.put("getlogin.aspx/pwd", AccountPages::resetPassword);
		p.put("getmember.aspx/user_info", r -> info(r, false));
		p.put("getmember.aspx/com_info", r -> info(r, true));
		p.put("getmember.aspx/modpwd", AccountPages::changePassword);
		p.put("getmember.aspx/moduser", AccountPages::modUser);
		p.put("ulogo.aspx", AccountPages::logo);
		p.put("getmsg.aspx/add", AccountPages::feedback);
	}

	/** The SMS gateway: keeps one code per phone and prints it. */
	static Object checkCode(Req r) {
		String tel = r.get("tel");
		if (tel == null || tel.isEmpty()) {
			return Backend.status(false, "请输入手机号码");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.table("smscode").removeAll(r.backend.rows("smscode", "tel", tel));
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("tel", tel);
		row.put("code", code);
		r.table("smscode").add(row);
		System.out.println("backend: SMS code for " + tel + ": " + code);
		return Backend.status(true, "验证码已发送");
	}

	static Object registerPhone(Req r) {
		Map<String, Object> sms = first(r.backend.rows("smscode", "tel", r.get("Moblie")));
		if (sms == null || !sms.get("code").equals(r.get("DxVerification"))) {
			return Backend.status(false, "验证码错误");
		}
		if (!String.valueOf(r.get("txtpwd1")).equals(r.get("txtpwd2"))) {
			return Backend.status(false, "两次输入的密码不一致");
		}
		if (!r.backend.rows("member", "moblie", r.get("Moblie")).isEmpty()) {
			return Backend.status(false, "该手机号已注册");
		}
		sms.put("verified", "1");
		return Backend.status(true, "验证通过");
	}

	static Object registerMember(Req r) {
		Map<String, Object> sms = first(r.backend.rows("smscode", "tel", r.get("Moblie")));
		if (sms == null || !"1".equals(sms.get("verified"))) {
			return Backend.status(false, "请先验证手机号");
		}
		String userName = r.get("UserName");
		if (userName == null || userName.isEmpty() || !r.backend.rows("member", "userName", userName).isEmpty()) {
			return Backend.status(false, "该账号已存在");
		}
		Map<String, Object> company = new LinkedHashMap<>();
		for (String key : new String[] {"L_ComName", "TrueName", "Tel", "Email", "TradeZone", "Addr", "Fax", "UserGrade"}) {
			company.put(key, r.get(key));
		}
		company.put("S_ComName", r.get("L_ComName"));
		for (String key : new String[] {"Q_Years", "C_Years", "U_Years", "S_Years", "Liveness", "points", "gold", "tuijian"}) {
			company.put(key, "0");
		}
		company = r.backend.insert("company", company);
		Map<String, Object> member = new LinkedHashMap<>();
		member.put("userName", userName);
		member.put("userPsd", r.get("txtpwd1"));
		member.put("trueName", r.get("TrueName"));
		member.put("name", r.get("TrueName"));
		member.put("moblie", r.get("Moblie"));
		member.put("tel", r.get("Tel"));
		member.put("email", r.get("Email"));
		member.put("addr", r.get("Addr"));
		member.put("QQ", r.get("QQ"));
		member.put("companyId", company.get("id"));
		member.put("OverTime", LocalDate.now().plusYears(1) + " 00:00:00.000");
		member.put("logo", "");
		member = r.backend.insert("member", member);
		company.put("userId", member.get("id"));
		r.table("smscode").remove(sms);
		return Backend.status(true, "注册成功");
	}

	/** Form userName, userPsd; replies userId and userName. */
	static Object login(Req r) {
		Map<String, Object> m = first(r.backend.rows("member", "userName", r.get("userName")));
		if (m == null || !m.get("userPsd").equals(r.get("userPsd"))) {
			return Backend.status(false, "用户名或密码错误");
		}
		Map<String, Object> reply = Backend.status(true, "登录成功");
		reply.put("userId", m.get("id"));
		reply.put("userName", m.get("userName"));
		return reply;
	}

	/** Sets a new password for the member with that phone and sends it by (printed) SMS. */
	static Object resetPassword(Req r) {
		Map<String, Object> m = first(r.backend.rows("member", "moblie", r.get("phone")));
		if (m == null) {
			return Backend.status(false, "该手机号未注册");
		}
		String psd = String.format("%08d", RANDOM.nextInt(100000000));
		m.put("userPsd", psd);
		System.out.println("backend: SMS to " + r.get("phone") + ": new password " + psd);
		return Backend.status(true, "新密码已发送到您的手机");
	}

	/** The member row with its company's profile keys (UserInfoBean); years never null. */
	static Object info(Req r, boolean com) {
		Map<String, Object> m = first(r.backend.rows("member", "id", r.user()));
		if (m == null) {
			return Backend.status(false, "请先登录");
		}
		Map<String, Object> c = first(r.backend.rows("company", "id", m.get("companyId")));
		c = c == null ? new LinkedHashMap<>() : c;
		Map<String, Object> out = new LinkedHashMap<>();
		for (String key : new String[] {"confirmpic", "marginpic", "goldpic", "lvpic", "Q_Years", "C_Years", "U_Years", "S_Years", "Liveness"}) {
			out.put(key, c.getOrDefault(key, key.endsWith("pic") ? "" : "0"));
		}
		for (String[] k : COMPANY_KEYS) {
			out.put(k[0], c.get(k[1]));
		}
		out.putAll(m);
		out.remove("userPsd");
		out.putIfAbsent("OverTime", LocalDate.now() + " 00:00:00.000");
		if (com) {
			out.put("liveness", String.valueOf(Integer.parseInt(String.valueOf(out.get("Liveness")))));
			out.put("maxLiveness", 100);
		}
		return out;
	}

	static Object changePassword(Req r) {
		Map<String, Object> m = first(r.backend.rows("member", "id", r.user()));
		if (m == null) {
			return Backend.status(false, "请先登录");
		}
		if (!m.get("userPsd").equals(r.get("pwd"))) {
			return Backend.status(false, "原密码错误");
		}
		if (!String.valueOf(r.get("newpwd")).equals(r.get("newpwd2"))) {
			return Backend.status(false, "两次输入的新密码不一致");
		}
		m.put("userPsd", r.get("newpwd"));
		return Backend.status(true, "密码修改成功");
	}

	/** Writes the UserInfoBean keys sent: the member's, and the company's (companyName is L_ComName). */
	static Object modUser(Req r) {
		Map<String, Object> m = first(r.backend.rows("member", "id", r.user()));
		if (m == null) {
			return Backend.status(false, "请先登录");
		}
		for (String key : MEMBER_KEYS) {
			if (r.get(key) != null) {
				m.put(key, r.get(key));
			}
		}
		if (r.get("trueName") != null) {
			m.put("name", r.get("trueName"));
		}
		Map<String, Object> c = first(r.backend.rows("company", "id", m.get("companyId")));
		for (String[] k : COMPANY_KEYS) {
			if (c != null && r.get(k[0]) != null) {
				c.put(k[1], r.get(k[0]));
			}
		}
		return Backend.status(true, "修改成功");
	}

	/** Keeps the uploaded logo (multipart "file") as the member's; served from the files folder. */
	static Object logo(Req r) {
		Map<String, Object> m = first(r.backend.rows("member", "id", r.user()));
		if (m == null || r.files.isEmpty()) {
			return Backend.status(false, m == null ? "请先登录" : "没有图片");
		}
		m.put("logo", r.backend.url(r.files.get(0)));
		Map<String, Object> reply = Backend.status(true, "头像修改成功");
		reply.put("logo", m.get("logo"));
		return reply;
	}

	static Object feedback(Req r) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (String key : new String[] {"title", "realname", "sex", "email", "phone", "mobile", "content"}) {
			row.put(key, r.get(key));
		}
		row.put("addTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		r.backend.insert("feedback", row);
		return Backend.status(true, "提交成功，感谢您的反馈");
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}
}
