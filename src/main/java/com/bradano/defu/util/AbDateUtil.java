package com.bradano.defu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期处理类.
 */
public class AbDateUtil {

	/** 按给定格式取当前时间，如 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}
}
