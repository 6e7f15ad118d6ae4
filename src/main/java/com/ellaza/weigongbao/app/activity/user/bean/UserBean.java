/*
 * Caches the logged-in account for the whole app. Server fields are read through getters. The
 * setters that exist (password, logo, shop logo, company name, introduction and freight) let
 * screens such as the shop settings update the cached copy before it is written back under
 * USER_BEAN.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.io.Serializable;

/**
 * 登录用户 (user_login data.obj). u is the session key sent with most calls, uid the user id.
 * Serializable: it is saved with SharedPreferencesUtil under "USER_BEAN".
 */
public class UserBean implements Serializable {
	/**
	 * u, uid, loginName, userName, easemobLoginName and cellPhone have no setters, so they change
	 * only when a whole new bean is read.
	 */
	private String u;
	private String uid;
	private String loginName;
	private String password;
	private String userName;
	private String easemobLoginName;
	private String logo;
	private String shoplogo;
	private String companyName;
	private String companyContent;
	/**
	 * freightPrices is kept as text and is saved exactly as typed in the shop settings screen.
	 */
	private String freightPrices;
	private String cellPhone;

	public String getU() {
		return u;
	}

	public String getUid() {
		return uid;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getEasemobLoginName() {
		return easemobLoginName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyContent() {
		return companyContent;
	}

	public void setCompanyContent(String companyContent) {
		this.companyContent = companyContent;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getFreightPrices() {
		return freightPrices;
	}

	public void setFreightPrices(String freightPrices) {
		this.freightPrices = freightPrices;
	}
}
