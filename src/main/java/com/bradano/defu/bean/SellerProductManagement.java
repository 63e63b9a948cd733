/*
 * A product row with id, productTitle, sortname, shipto, modtime, quantity and unitPrice, plus
 * linkMan with its linkManId. Field names differ in case from ProductList (shipto versus shipTo,
 * modtime versus modTime), so the two types do not share fields.
 */
package com.bradano.defu.bean;

/**
 * 商家产品
 */
public class SellerProductManagement {
	private String id;
	private String productTitle;
	private String sortname;
	private String shipto;
	private String modtime;
	private String quantity;
	private String unitPrice;
	private String linkMan;
	private String linkManId;

	public String getId() {
		return id;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getSortname() {
		return sortname;
	}

	public String getShipto() {
		return shipto;
	}

	public String getModtime() {
		return modtime;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkManId() {
		return linkManId;
	}
}
