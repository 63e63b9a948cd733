/*
 * Quote record with a product title, company id and name, shipTo, modTime, linkman, tel and
 * addUser. Quantity and unitPrice each have their unit in a separate string.
 */
package com.bradano.defu.bean;

/**
 * 智能推送的报价
 */
public class MsgListDetailBean {
	private String id;
	private String productTitle;
	private String companyId;
	private String companyName;
	private String quantity;
	/**
	 * Amounts and units are kept apart, so a display must join quantity with quantityUnit and
	 * unitPrice with priceUnit itself.
	 */
	private String quantityUnit;
	private String unitPrice;
	private String priceUnit;
	private String shipTo;
	private String modTime;
	private String linkman;
	private String tel;
	private String addUser;

	public String getId() {
		return id;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getQuantityUnit() {
		return quantityUnit;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getShipTo() {
		return shipTo;
	}

	public String getModTime() {
		return modTime;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getTel() {
		return tel;
	}

	public String getAddUser() {
		return addUser;
	}
}
