/*
 * Caches a chat contact's nickname, chat login name, logo URL and numeric uid. setNicky and
 * getNicky read and write the userName field, and setEaseName and getEaseName use
 * easemobLoginName.
 */
package com.ellaza.weigongbao.app.bean;

/**
 * 缓存好友头像昵称的bean
 */
public class HXUserBean {

	/**
	 * 环信昵称
	 */
	private String userName;
	private String easemobLoginName;
	private String logo;
	private int uid;

	public void setNicky(String nicky) {
		this.userName = nicky;
	}

	public String getNicky() {
		return this.userName;
	}

	public void setEaseName(String uname) {
		this.easemobLoginName = uname;
	}

	public String getEaseName() {
		return this.easemobLoginName;
	}

	public void setLogo(String url) {
		this.logo = url;
	}

	public String getLogo() {
		return this.logo;
	}

	public void setUid(int id) {
		this.uid = id;
	}

	public int getUid() {
		return this.uid;
	}

}
