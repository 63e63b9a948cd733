/*
 * A purchase entry of id, title and addtime strings, holding no reference to its group.
 */
package com.bradano.defu.bean;

/**
 * 我的采购分组下的采购
 */
public class MyPurchaseChild {
	private String id;
	private String title;
	private String addtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}
}
