/*
 * A search hit with ProductTitle, UnitPrice with its PriceUnit, and CompanyId, all as capitalised
 * string fields.
 */
package com.bradano.defu.bean;

/**
 * 关键字搜索结果
 */
public class SearchResultBean {
	private String ProductTitle;
	private String UnitPrice;
	private String PriceUnit;
	private String CompanyId;

	public String getProductTitle() {
		return ProductTitle;
	}

	public String getUnitPrice() {
		return UnitPrice;
	}

	public String getPriceUnit() {
		return PriceUnit;
	}

	public String getCompanyId() {
		return CompanyId;
	}
}
