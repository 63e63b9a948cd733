/*
 * List-row form of a message. It shares titleName, leaveTime and state with MessageDetailBean and
 * adds an id.
 */
package com.bradano.defu.bean;

/**
 * 消息列表项
 */
public class MessageReceiveBean {
	private String id;
	private String titleName;
	private String leaveTime;
	private String state;

	public String getId() {
		return id;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public String getState() {
		return state;
	}
}
