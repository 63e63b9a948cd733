/*
 * The outer class has no fields and only namespaces tuijian, which holds a supplier's id,
 * L_ComName, logo and TradeZone strings.
 */
package com.bradano.defu.bean;

/**
 * 金牌供应商 (Getgongys.aspx): 推荐和列表的每一项都是 tuijian
 */
public class GoldSupplierRequestBean {

	public static class tuijian {
		private String id;
		private String L_ComName;
		private String logo;
		private String TradeZone;

		public String getId() {
			return id;
		}

		public String getL_ComName() {
			return L_ComName;
		}

		public String getLogo() {
			return logo;
		}

		public String getTradeZone() {
			return TradeZone;
		}
	}
}
