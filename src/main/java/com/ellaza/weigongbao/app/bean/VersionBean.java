package com.ellaza.weigongbao.app.bean;

/**
 * 版本检查 (baseData_checkVer data): download link, release notes, and flag (0 optional update,
 * 1 forced update).
 */
public class VersionBean {
	private String link;
	private String content;
	private int flag;

	public String getLink() {
		return link;
	}

	public String getContent() {
		return content;
	}

	public int getFlag() {
		return flag;
	}
}
