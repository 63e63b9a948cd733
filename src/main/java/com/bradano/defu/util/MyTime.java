package com.bradano.defu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：当前时间字符串与其秒数.
 */
public class MyTime {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getTime() {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
	}

	/** getTime() 格式的时间转为秒；无法解析时为 0 */
	public static long getStringToDate(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
