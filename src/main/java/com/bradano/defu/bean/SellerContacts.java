/*
 * A seller contact made of id, TrueName, position and Moblie strings, readable only through
 * getters.
 */
package com.bradano.defu.bean;

/**
 * 商家联系人
 */
public class SellerContacts {
	private String id;
	private String TrueName;
	private String position;
	private String Moblie;

	public String getId() {
		return id;
	}

	public String getTrueName() {
		return TrueName;
	}

	public String getPosition() {
		return position;
	}

	public String getMoblie() {
		return Moblie;
	}
}
