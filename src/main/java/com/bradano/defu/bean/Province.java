/*
 * A name with its list of City entries. GoodsProvince extends it unchanged.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 省份及其城市
 */
public class Province {
	private String name;
	private List<City> list;

	public String getName() {
		return name;
	}

	public List<City> getList() {
		return list;
	}
}
