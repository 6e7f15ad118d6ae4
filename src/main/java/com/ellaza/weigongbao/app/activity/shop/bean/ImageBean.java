package com.ellaza.weigongbao.app.activity.shop.bean;

/**
 * 选择图片: one product image URL and whether the user ticked it.
 */
public class ImageBean {
	private String image;
	private boolean choose;

	public ImageBean(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
