/*
 * A seller row of company id, logo, name, phone, address and distance, all strings. Because
 * distance is text, sorting by it needs parsing first.
 */
package com.bradano.defu.bean;

/**
 * 附近商家（及物流）
 */
public class SellerBean {
	private String company_id;
	private String company_logo;
	private String company_name;
	private String phone;
	private String address;
	private String distance;

	public String getCompany_id() {
		return company_id;
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}
}
