package com.bradano.defu.util;

import java.util.regex.Pattern;

/**
 * 描述：字符串处理类.
 */
public class AbStrUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 是否为 11 位手机号码 */
	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	/** 是否为邮箱地址 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
