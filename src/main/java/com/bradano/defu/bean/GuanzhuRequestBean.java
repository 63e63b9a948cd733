/*
 * Wraps a list of entries, each with id, Nodename and type strings. The nested class named list
 * shares its name with the field that holds it.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 热门标签 (getguanzhu.aspx?type=remen): {"list":[...]}
 */
public class GuanzhuRequestBean {
	private List<list> list;

	public List<list> getList() {
		return list;
	}

	public static class list {
		private String id;
		private String Nodename;
		private String type;

		public String getId() {
			return id;
		}

		public String getNodename() {
			return Nodename;
		}

		public String getType() {
			return type;
		}
	}
}
