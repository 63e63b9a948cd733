/*
 * Listing entry made of address, dangkou, industry and paiming strings. LogisticsBean extends it
 * and adds a distance.
 */
package com.bradano.defu.bean;

/**
 * 金牌物流
 */
public class Find_JinPaiBean {
	private String address;
	private String dangkou;
	private String industry;
	private String paiming;

	public String getAddress() {
		return address;
	}

	public String getDangkou() {
		return dangkou;
	}

	public String getIndustry() {
		return industry;
	}

	public String getPaiming() {
		return paiming;
	}
}
