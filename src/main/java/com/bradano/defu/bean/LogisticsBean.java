package com.bradano.defu.bean;

/**
 * 物流公司
 */
public class LogisticsBean {
	private String address;
	private String dangkou;
	private String industry;
	private String paiming;
	private String distance;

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

	public String getDistance() {
		return distance;
	}
}
