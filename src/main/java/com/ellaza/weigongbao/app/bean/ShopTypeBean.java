package com.ellaza.weigongbao.app.bean;

/**
 * 商品分类 (baseData_typelist items). select is client state set by the choose dialog.
 */
public class ShopTypeBean {
	private String tid;
	private String title;
	private boolean select;

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
