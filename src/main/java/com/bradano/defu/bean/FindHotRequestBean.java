/*
 * Two-level data: a named group holds hotListType entries, and each entry holds its own name and a
 * list of keyword strings.
 */
package com.bradano.defu.bean;

import java.util.List;

/**
 * 热门搜索：一组（商品、采购、资讯、企业）及其关键词
 */
public class FindHotRequestBean {
	private String name;
	private List<hotListType> list;

	public String getName() {
		return name;
	}

	public List<hotListType> getList() {
		return list;
	}

	public static class hotListType {
		private String name;
		private List<String> kwds;

		public String getName() {
			return name;
		}

		public List<String> getKwds() {
			return kwds;
		}
	}
}
