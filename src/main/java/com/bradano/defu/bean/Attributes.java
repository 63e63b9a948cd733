/*
 * Holds one attribute with its list of selectable values, where each Value pairs an id with
 * display text. No field has a setter, so values get in only by reflection and otherwise read
 * null.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 分类的一个属性及其可选值 (getbaojia.aspx?type=attributes)
 */
public class Attributes {
	private String id;
	private String name;
	private List<Value> list;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Value> getList() {
		return list;
	}

	public static class Value {
		private String id;
		private String value;

		public String getId() {
			return id;
		}

		public String getValue() {
			return value;
		}
	}
}
