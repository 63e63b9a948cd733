/*
 * Collects the server endpoints the app calls, some as constants and some as builder methods.
 * Relative paths, such as the register, login and release fields and several builders, are meant
 * to be appended to url, the way SystemPushFragment builds its message request. Other entries
 * already hold a full address. Builders that embed BaseApplication.user_id produce a new string on
 * each call. Several end in an open parameter such as pid= or id= that the caller must finish.
 */
package com.bradano.defu.helper;

import com.bradano.defu.base.BaseApplication;

/**
 * 网络请求
 */
public class ContactUtil {
	/**
	 * Bare server root; url below adds the app's base path, and the relative paths in this class
	 * go after url.
	 */
	public final static String host_url = "http://www.market-server.example";// 请求地址
	public final static String url = "http://www.market-server.example/n_app";// 请求地址

	// 首页
	public static final String Url_News = "http://www.market-server.example/n_app/app/GetNews.aspx?";// 新闻
	/**
	 * Each of these ends in '?', so callers append their own query string starting with its first
	 * parameter.
	 */
	public static final String URl_hangqing = "http://www.market-server.example/n_app/app/GetHangQing.aspx?";// 行情
	public static final String URl_caigou = "http://www.market-server.example/n_app/app/GetCaiGou.aspx?";// 采购
	public static final String URl_Gongys = "http://www.market-server.example/n_app/app/Getgongys.aspx?";// 供应商
	public static final String URl_GetCompany = "http://www.market-server.example/n_app/app/GetCompany.aspx?";
	public static final String URL_zhaohuo = "http://www.market-server.example/n_app/app/GetZhaoHuo.aspx?";// 招货信息
	public static final String URL_baojia = "http://www.market-server.example/n_app/app/getbaojia.aspx?";
	public static final String Url_Search = "http://www.market-server.example/n_app/app/GetSearch.aspx?";// 搜索
	public static final String URL_baojia_listpic = "http://www.market-server.example/n_app/app/GetBaojiaListPic.aspx?";
	public static final String Url_guanzhu = "http://www.market-server.example/n_app/app/getguanzhu.aspx?";
	public static final String Url_getMap = "http://www.market-server.example/n_app/app/Getmaps.aspx?";
	public static final String Url_home = "http://www.market-server.example/n_app/app/gethome.aspx?";

	// 注册
	public static String USER_REGISTER_URL_1 = "/app/GetRegister.aspx?type=yi";
	/**
	 * Like the other non-final strings here, these relative paths can be reassigned at runtime.
	 */
	public static String USER_REGISTER_URL_2 = "/app/GetRegister.aspx?type=er";
	// 登录
	public static String USER_LOGIN_URL = "/app/GetLogin.aspx?type=login";
	// 商家登录
	public static String SELLER_URL = USER_LOGIN_URL;

	// 我的 买家（用户 id 在调用时取，登录、换号后即是当前用户）
	public static String getBuyerShippingAddressUrl() {
		// Relative path; prefix it with url before sending.
		return "/app/GetMember.aspx?type=address_list&userId=" + BaseApplication.user_id;
	}

	public static String getBuyerAddShippingAddressUrl() {
		return "/app/GetMember.aspx?type=address_add&userId=" + BaseApplication.user_id;
	}

	public static String getBuyerMyPurchaseUrl() {
		// This query names the parameter userid in lowercase, while most builders here use userId.
		return "/app/GetMember.aspx?userid=" + BaseApplication.user_id + "&type=caigou_class";
	}

	public static String getBuyerMyPurchaseListUrl() {
		// Ends with an empty pid=, which the caller completes. With user_id 42 and pid 3, the
		// finished query reads userId=42&type=caigou_list&pid=3.
		return "/app/GetMember.aspx?userId=" + BaseApplication.user_id + "&type=caigou_list&pid=";
	}

	public static String getBuyerMyPurchaseListDetailUrl() {
		// Ends with id=, to be completed with the record id by the caller.
		return "/app/GetMember.aspx?type=caigou_info&userid=" + BaseApplication.user_id + "&id=";
	}

	public static String getBuyerInfoUrl() {
		// Full address, unlike the relative paths above, so it is sent as returned.
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=user_info&userId=" + BaseApplication.user_id;
	}

	public static String getSellerInfoUrl() {
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=com_info&userId=" + BaseApplication.user_id;
	}

	// 我的 商家
	public static String getSellerContactsManagementUrl() {
		return "/app/GetMember.aspx?type=contact_list&userId=" + BaseApplication.user_id;
	}

	public static String getSellerAddContactsUrl() {
		return "/app/GetMember.aspx?type=contact_add&userId=" + BaseApplication.user_id;
	}

	/**
	 * Relative path that carries no user id.
	 */
	public static String SELLER_FAST_RELEASE_URL = "/app/GetMaiRelease.aspx?type=fb";

	public static String getDeleteSingleProductUrl() {
		// Full address with the user id only; nothing in it names which product is meant.
		return "http://www.market-server.example/n_app/app/GetMaiRelease.aspx?type=dgsc&userId=" + BaseApplication.user_id;
	}

	public static String getUpdataSingleProductUrl() {
		return "http://www.market-server.example/n_app/app/GetMaiRelease.aspx?type=dgxg&userId=" + BaseApplication.user_id;
	}

	public static String getSellerFastReleaseUrl() {
		// Returns a fixed full address with no user id.
		return "http://www.market-server.example/n_app/app/GetZhaoHuo.aspx?type=add1";
	}

	public static String getReleaseSpinnerDataUrl() {
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=canshu&userId=" + BaseApplication.user_id;
	}

	// 得到采购信息的链接
	public static String getPurchaseInfoUrl(int pid) {
		// The int pid is written in decimal. For example, pid 7 gives
		// type=caigou_kan&pid=7&userId= followed by the current user id.
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=caigou_kan" + "&pid=" + pid + "&userId="
				+ BaseApplication.user_id;
	}

	public static String getUpImgUrl() {
		// Fixed upload address with no user id and no query string.
		return "http://www.market-server.example/n_app/app/upload.aspx";
	}

	// 验证手机获取验证码是否存在
	public static String get_SMS_Verification = "/app/CheckCode.aspx?";

	// 修改密码
	public static String getChagnePsdUrl() {
		// The only entry here built on HTTPS; the rest use plain HTTP.
		return "https://www.market-server.example/n_app/app/GetMember.aspx?type=modPwd&userId=" + BaseApplication.user_id;
	}

	// 修改用户头像
	public static String getChangeUserIconImgUrl() {
		// Puts the user id in the query of the image upload endpoint.
		return "http://www.market-server.example/n_app/app/ulogo.aspx?userId=" + BaseApplication.user_id;
	}

	// 修改个人信息
	public static String getChagneUserProfileUrl() {
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=modUser&userId=" + BaseApplication.user_id;
	}

	// 意见反馈
	public static String getFeedbackUrl() {
		// Fixed full address with no user id.
		return "http://www.market-server.example/n_app/app/GetMsg.aspx?type=add";
	}

	// 删除买家收货地址
	public static String getDelteAddrUrl() {
		// The address carries only the user id; which address record is removed is not part of it.
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=address_del&userId=" + BaseApplication.user_id;
	}

	// 删除联系人
	public static String getDelContactUrl() {
		return "http://www.market-server.example/n_app/app/GetMember.aspx?type=contact_del&userId=" + BaseApplication.user_id;
	}
}
