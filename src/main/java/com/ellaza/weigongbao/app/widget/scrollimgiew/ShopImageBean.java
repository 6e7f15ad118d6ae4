package com.ellaza.weigongbao.app.widget.scrollimgiew;

import java.io.Serializable;

/**
 * One image of the full-screen viewer (ScrollImgActivity), passed in its intent.
 */
public class ShopImageBean implements Serializable {
	private String url;
	private int type;

	public ShopImageBean(String url, int type) {
		this.url = url;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}
}
