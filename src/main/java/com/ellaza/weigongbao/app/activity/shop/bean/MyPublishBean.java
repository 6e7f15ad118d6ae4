/*
 * Carries one published product as read from the list reply. Every field has only a getter except
 * choose, which the list screen flips with setChoose while items are being selected. Price, time
 * and the shelf flag stay as text.
 */
package com.ellaza.weigongbao.app.activity.shop.bean;

import java.util.List;

/**
 * 我发布的商品 (shop_productlist items). upOrdown "1" = on the shelf; choose is client state of
 * the edit mode.
 */
public class MyPublishBean {
	/**
	 * pid is numeric, unlike the string ids of the other beans, so it reads 0 when it is never
	 * set.
	 */
	private int pid;
	private String content;
	private String price;
	private String createTime;
	private String imgUrl;
	private String link;
	private String upOrdown;
	private List<String> imgitems;
	private boolean choose;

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

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public String getUpOrdown() {
		return upOrdown;
	}

	public List<String> getImgitems() {
		return imgitems;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
