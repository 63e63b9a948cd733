/*
 * Holds one tag cloud entry whose name, type, popularity and id are fixed by the constructor;
 * TagCloudView sizes text by popularity and broadcasts id, name and type.
 */
package com.bradano.defu.widget;

/**
 * 标签云中的一个标签
 */
public class Tag {
	private String name;
	private String type;
	// 热度, 越大字越大
	private int popularity;
	private String id;

	public Tag(String name, String type, int popularity, String id) {
		this.name = name;
		this.type = type;
		this.popularity = popularity;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getPopularity() {
		return popularity;
	}

	public String getId() {
		return id;
	}
}
