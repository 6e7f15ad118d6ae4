package com.ellaza.weigongbao.app.activity.user.bean;

import java.io.Serializable;

/**
 * 收货/发货地址 (address_list items). Serializable: it is passed back under "ADDRESS" and kept in
 * ShopDetailItemBean.
 */
public class AddressBean implements Serializable {
	private String aid;
	private String userName;
	private String cellPhone;
	private String address;

	public String getAid() {
		return aid;
	}

	public String getUserName() {
		return userName;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getAddress() {
		return address;
	}
}
