package com.ellaza.weigongbao.app.activity.shop.bean;

/**
 * 规格: one spec row of the publish form. Sent as JSON in specitems (shop_saveProduct) and read
 * back the same way (shop_editProduct); specId is null for a row not yet saved, so Gson leaves it
 * out. All values stay text as typed.
 */
public class SpecBean {
	private String specId;
	private String specTitle;
	private String specPrice;
	private String stock;

	public String getSpecTitle() {
		return specTitle;
	}

	public void setSpecTitle(String specTitle) {
		this.specTitle = specTitle;
	}

	public String getSpecPrice() {
		return specPrice;
	}

	public void setSpecPrice(String specPrice) {
		this.specPrice = specPrice;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
