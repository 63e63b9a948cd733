/*
 * An id and TrueName pair, both strings, readable only through getters.
 */
package com.bradano.defu.bean;

/**
 * 联系人
 */
public class Lianxianren {
	private String id;
	private String TrueName;

	public String getId() {
		return id;
	}

	public String getTrueName() {
		return TrueName;
	}
}
