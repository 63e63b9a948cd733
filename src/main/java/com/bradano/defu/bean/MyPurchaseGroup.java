package com.bradano.defu.bean;

/**
 * 我的采购分组
 */
public class MyPurchaseGroup {
	private String pid;

	public String getPid() {
		return pid;
	}
}
