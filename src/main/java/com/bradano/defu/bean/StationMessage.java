/*
 * A message with titleName, addtime, content and url strings, read only through getters.
 */
package com.bradano.defu.bean;

/**
 * 站内推送消息
 */
public class StationMessage {
	private String titleName;
	private String addtime;
	private String content;
	private String url;

	public String getTitleName() {
		return titleName;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
