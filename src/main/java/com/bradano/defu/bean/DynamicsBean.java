/*
 * Company news record of strings (id, name, sortId, titleName and detail text), exposed only
 * through getters.
 */
package com.bradano.defu.bean;

/**
 * 公司动态与动态分类 (GetfirmNews.aspx)
 */
public class DynamicsBean {
	private String id;
	private String name;
	private String sortId;
	private String titleName;
	private String detail;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortId() {
		return sortId;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getDetail() {
		return detail;
	}
}
