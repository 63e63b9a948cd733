/*
 * Holds a purchase notice's title, quantity, price and date, all kept as strings with no parsing
 * or units.
 */
package com.bradano.defu.bean;

/**
 * 采购消息
 */
public class BuyerPurchaseMessage {
	private String title;
	private String quantity;
	private String price;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPrice() {
		return price;
	}

	public String getDate() {
		return date;
	}
}
