/*
 * Carries every ProductList field, through inheritance, plus a remark string.
 */
package com.bradano.defu.bean;

/**
 * 报价详情 (GetBaojiaView.aspx)：产品行的字段加备注
 */
public class OfferDetailBean extends ProductList {
	private String remark;

	public String getRemark() {
		return remark;
	}
}
