/*
 * Wraps a list of kind entries, each an id and classname string. The nested class named kind
 * shares its name with the field.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 资讯分类
 */
public class NewsKindRequestBean {
	private List<kind> kind;

	public List<kind> getKind() {
		return kind;
	}

	public static class kind {
		private String id;
		private String classname;

		public String getId() {
			return id;
		}

		public String getClassname() {
			return classname;
		}
	}
}
