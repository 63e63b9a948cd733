/*
 * An address entry with id, title, phone, province, city and address strings. selected is also a
 * string, so whether an entry is chosen is decided by comparing text.
 */
package com.bradano.defu.bean;

/**
 * 收货地址
 */
public class ShippingAddress {
	private String id;
	private String title;
	private String phone;
	private String province;
	private String city;
	private String address;
	private String selected;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getSelected() {
		return selected;
	}
}
