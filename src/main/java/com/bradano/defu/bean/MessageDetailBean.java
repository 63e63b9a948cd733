/*
 * Message fields titleName, content, leaveTime, price, realname and phone, plus recontent and
 * replyTime for the reply and a state string. All are plain strings, so the times and the price
 * are neither parsed nor checked.
 */
package com.bradano.defu.bean;

/**
 * 消息详情
 */
public class MessageDetailBean {
	private String titleName;
	private String content;
	private String leaveTime;
	private String price;
	private String realname;
	private String phone;
	private String recontent;
	private String replyTime;
	private String state;

	public String getTitleName() {
		return titleName;
	}

	public String getContent() {
		return content;
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public String getPrice() {
		return price;
	}

	public String getRealname() {
		return realname;
	}

	public String getPhone() {
		return phone;
	}

	public String getRecontent() {
		return recontent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getState() {
		return state;
	}
}
