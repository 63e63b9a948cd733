/*
 * One purchase request held as capitalised string fields: ID, Title, FactoryName, the contact
 * fields T_Tel, T_TrueName and T_sex, AddTime and ModTime, Price with CoinType, Quantity with
 * QUnit, TradePlace and S_ComName.
 */
package com.bradano.defu.bean;

/**
 * 采购大厅的一条求购
 */
public class PurchaseList {
	private String ID;
	private String Title;
	private String FactoryName;
	private String T_Tel;
	private String T_TrueName;
	private String T_sex;
	private String AddTime;
	private String ModTime;
	/**
	 * Numbers, units and times stay as text, so callers must format or compare them themselves.
	 */
	private String Price;
	private String CoinType;
	private String Quantity;
	private String QUnit;
	private String TradePlace;
	private String S_ComName;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return Title;
	}

	public String getFactoryName() {
		return FactoryName;
	}

	public String getT_Tel() {
		return T_Tel;
	}

	public String getT_TrueName() {
		return T_TrueName;
	}

	public String getT_sex() {
		return T_sex;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getModTime() {
		return ModTime;
	}

	public String getPrice() {
		return Price;
	}

	public String getCoinType() {
		return CoinType;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getQUnit() {
		return QUnit;
	}

	public String getTradePlace() {
		return TradePlace;
	}

	public String getS_ComName() {
		return S_ComName;
	}
}
