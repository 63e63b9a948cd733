/*
 * A flat set of string fields shared by product list rows and detail views; CompanyProductBean and
 * OfferDetailBean extend it, and OfferDetailBean adds remark. Nothing here assigns the fields, so
 * each getter returns null unless the field was filled by reflection.
 */
package com.bradano.defu.bean;

/**
 * 报价/产品: 列表行 (GetBaoJialist.aspx, GetBaojiaListPic.aspx) 与详情 (GetBaojiaView.aspx)
 */
public class ProductList {
	private String id;
	private String tablename;
	/**
	 * name and productTitle are separate fields, and so are S_ComName and L_ComName; nothing here
	 * derives one from the other.
	 */
	private String name;
	private String modTime;
	private String address;
	/**
	 * price and unitPrice are separate fields. unitPrice pairs with priceUnit and quantity with
	 * quantityUnit, and all are text, so no arithmetic happens here.
	 */
	private String price;
	private String S_ComName;
	private String quantity;
	private String pic;
	private String productTitle;
	private String unitPrice;
	private String priceUnit;
	private String quantityUnit;
	private String shipTo;
	private String detail;
	private String L_ComName;
	private String email;
	private String linkman;
	private String moblie;
	private String tel;
	private String companyId;
	/**
	 * imageName, imagePath and pic are three separate picture-related strings with no link between
	 * them in this class.
	 */
	private String imageName;
	private String imagePath;
	private String addUser;

	public String getId() {
		return id;
	}

	public String getTablename() {
		return tablename;
	}

	public String getName() {
		return name;
	}

	public String getModTime() {
		return modTime;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getS_ComName() {
		return S_ComName;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPic() {
		return pic;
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

	public String getQuantityUnit() {
		return quantityUnit;
	}

	public String getShipTo() {
		return shipTo;
	}

	public String getDetail() {
		return detail;
	}

	public String getL_ComName() {
		return L_ComName;
	}

	public String getEmail() {
		return email;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getMoblie() {
		return moblie;
	}

	public String getTel() {
		return tel;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getAddUser() {
		return addUser;
	}
}
