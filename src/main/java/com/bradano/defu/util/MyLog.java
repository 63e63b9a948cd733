/*
 * Static helpers that write info-level logcat entries under fixed tags with message prefixes, plus
 * two lookups that return the key or value at a given position in a map's iteration order.
 */
package com.bradano.defu.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：Log类打印日志.
 */
public class MyLog {

	public static void logString(String TAG, String message) {
		Log.i(TAG, message);
	}

	public static void logUrl(String message) {
		Log.i("Url", "Url:" + message);
	}

	public static void logJson(String message) {
		Log.i("json", "json:" + message);
	}

	public static void logResponse(String message) {
		Log.i("Response", "resoponse:" + message);
	}

	public static void logError(String message) {
		Log.i("Response", "Error:" + message);
	}

	public static void LogMap(Map<String, String> map) {

		for (Map.Entry<String, String> entry : map.entrySet()) {
			Log.i("Response", "key:" + entry.getKey() + " value:"
					+ entry.getValue());
		}

	}

	/**
	 * Collects keys in entrySet order and returns the i-th one, or "" when i is negative or not
	 * less than the map size; for a HashMap that order is unspecified.
	 */
	public static String getMapKey(Map<String, Object> map, int i) {
		List<String> id_lists = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			id_lists.add(entry.getKey());
		}
		for (int j = 0; j < id_lists.size(); j++) {
			if (i == j) {
				return id_lists.get(j);
			}
		}
		return "";
	}

	/**
	 * The same positional walk over values, returning null when i is out of range or the stored
	 * value is null.
	 */
	public static Object getMapVale(Map<String, Object> map, int i) {
		List<Object> id_lists = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			id_lists.add(entry.getValue());
		}
		for (int j = 0; j < id_lists.size(); j++) {
			if (i == j) {
				return id_lists.get(j);
			}
		}
		return null;
	}

}
