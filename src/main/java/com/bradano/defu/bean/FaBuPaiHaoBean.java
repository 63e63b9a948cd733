/*
 * Pairs a brand with a manufacturer, each stored as a display name plus a separate id string, all
 * read-only through getters.
 */
package com.bradano.defu.bean;

/**
 * 牌号: 品牌和生产厂家
 */
public class FaBuPaiHaoBean {
	private String brand;
	private String brandId;
	private String manufacturer;
	private String manufacturerId;

	public String getBrand() {
		return brand;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getManufacturerId() {
		return manufacturerId;
	}
}
