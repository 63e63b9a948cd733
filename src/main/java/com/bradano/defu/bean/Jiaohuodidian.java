/*
 * An id and title pair, both strings, with getters only.
 */
package com.bradano.defu.bean;

/**
 * 交货地点
 */
public class Jiaohuodidian {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
