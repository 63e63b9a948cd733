package com.bradano.defu.bean;

/**
 * 报价详情 (GetBaojiaView.aspx)
 */
public class OfferDetailBean {
	private String id;
	private String productTitle;
	private String unitPrice;
	private String priceUnit;
	private String quantity;
	private String quantityUnit;
	private String modTime;
	private String shipTo;
	private String moblie;
	private String tel;
	private String linkman;
	private String L_ComName;
	private String email;
	private String companyId;
	private String remark;
	private String addUser;

	public String getId() {
		return id;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getQuantityUnit() {
		return quantityUnit;
	}

	public String getModTime() {
		return modTime;
	}

	public String getShipTo() {
		return shipTo;
	}

	public String getMoblie() {
		return moblie;
	}

	public String getTel() {
		return tel;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getL_ComName() {
		return L_ComName;
	}

	public String getEmail() {
		return email;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddUser() {
		return addUser;
	}
}
