/*
 * Holds one supplier product: its id, its text, its price and creation time as text, and the image
 * URLs that SupplierShopAdapter shows as thumbnails in list order.
 */
package com.ellaza.weigongbao.app.bean;

import java.util.List;

/**
 * 供应商的商品 (collect_productList data.obj.productList items).
 */
public class SupplierShopBean {
	private int pid;
	private String content;
	private String price;
	private String createTime;
	private List<String> attachList;

	public int getPid() {
		return pid;
	}

	public String getContent() {
		return content;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<String> getAttachList() {
		return attachList;
	}
}
