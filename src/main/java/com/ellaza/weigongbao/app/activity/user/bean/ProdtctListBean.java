package com.ellaza.weigongbao.app.activity.user.bean;

/**
 * One product line of an order (prodtctList of the order list, items of the order detail).
 */
public class ProdtctListBean {
	private String img;
	private String content;
	private String specTitle;
	private String price;
	private int num;

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getSpecTitle() {
		return specTitle;
	}

	public String getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}
}
