package com.bradano.defu.bean;

/**
 * 城市: type=province 给 cnName, getbaojia.aspx?type=area 给 name
 */
public class City {
	private String cnName;
	private String name;

	public String getCnName() {
		return cnName;
	}

	public String getName() {
		return name;
	}
}
