/*
 * A group header with a pid and a name, both strings.
 */
package com.bradano.defu.bean;

/**
 * 我的采购分组
 */
public class MyPurchaseGroup {
	private String pid;
	private String name;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}
}
