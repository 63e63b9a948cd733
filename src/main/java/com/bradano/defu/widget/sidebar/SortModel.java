/*
 * Mutable holder of a name, id and sortLetters. PinyinComparator orders models by sortLetters,
 * calling equals on it, so sortLetters must not be null when a list is sorted.
 */
package com.bradano.defu.widget.sidebar;

/**
 * 按首字母排序的一项: 名称、id 和拼音首字母(A-Z 或 #)
 */
public class SortModel {
	private String name;
	private String id;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
