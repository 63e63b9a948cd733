/*
 * Status and info strings. Status is text, so any check on it compares strings.
 */
package com.bradano.defu.bean;

/**
 * 接口返回状态 {"status","info"}
 */
public class ResponseBean {
	private String status;
	private String info;

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
