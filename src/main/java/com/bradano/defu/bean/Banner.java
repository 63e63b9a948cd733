/*
 * Carries a single name string that can only be read through its getter.
 */
package com.bradano.defu.bean;

/**
 * 搜索联想词
 */
public class Banner {
	private String name;

	public String getName() {
		return name;
	}
}
