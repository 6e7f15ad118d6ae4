/*
 * Holds one order's details as read-only fields: the state codes, the price fields, the contact
 * and address, the order number and date, the courier name and number, the chat peer's data, and
 * the product lines as ProdtctListBean items. Only getters exist, so values are set only when the
 * bean is filled from a reply.
 */
package com.ellaza.weigongbao.app.activity.user.bean;

import java.util.List;

/**
 * 订单详情 (storeOrder_view data.obj). status and refundStatus are codes as text, as in
 * OrderBean.ItemsBean. easemobLoginName, slogo and susername belong to the other party of the
 * order (the chat peer).
 */
public class OrderDetailBean {
	private String status;
	private String refundStatus;
	/**
	 * totalPrice, allPrice and freight stay as text exactly as received. No sum or conversion is
	 * done in this class.
	 */
	private String totalPrice;
	private String allPrice;
	private String freight;
	private String remarks;
	private String userName;
	private String cellPhone;
	private String address;
	private String name;
	private String orderNum;
	private String createDate;
	private String expressName;
	private String expressNo;
	private String easemobLoginName;
	private String slogo;
	private String susername;
	/**
	 * Each entry is one product line with image, text, spec, price and count.
	 */
	private List<ProdtctListBean> items;

	public String getStatus() {
		return status;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getAllPrice() {
		return allPrice;
	}

	public String getFreight() {
		return freight;
	}

	public String getRemarks() {
		return remarks;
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

	public String getName() {
		return name;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getExpressName() {
		return expressName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public String getEasemobLoginName() {
		return easemobLoginName;
	}

	public String getSlogo() {
		return slogo;
	}

	public String getSusername() {
		return susername;
	}

	public List<ProdtctListBean> getItems() {
		return items;
	}
}
