/*
 * Certificate data as plain strings: id, name, authority, issue date, picture, detail and type.
 * Nothing here sets the fields, so each getter returns null unless something fills the field by
 * reflection.
 */
package com.bradano.defu.bean;

/**
 * 证书（也用作证书分类，分类只有 name）
 */
public class CertificateBean {
	private String id;
	private String name;
	private String authority;
	private String issueDate;
	private String pic;
	private String detail;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuthority() {
		return authority;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public String getPic() {
		return pic;
	}

	public String getDetail() {
		return detail;
	}

	public String getType() {
		return type;
	}
}
