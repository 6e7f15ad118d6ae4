/*
 * Holds the product data read back for editing, with getters only and no setters. obj carries the
 * text, the type title and the tid, while specitems and imgitems hold the spec rows and the image
 * URLs as separate lists.
 */
package com.ellaza.weigongbao.app.activity.shop.bean;

import java.util.List;

/**
 * 编辑商品时取回的商品 (shop_editProduct): the text and type, the spec rows and the image URLs.
 */
public class EditBean {
	private ObjBean obj;
	private List<SpecBean> specitems;
	private List<String> imgitems;

	public ObjBean getObj() {
		return obj;
	}

	public List<SpecBean> getSpecitems() {
		return specitems;
	}

	public List<String> getImgitems() {
		return imgitems;
	}

	public static class ObjBean {
		private String content;
		private String typeTitle;
		private String tid;

		public String getContent() {
			return content;
		}

		public String getTypeTitle() {
			return typeTitle;
		}

		public String getTid() {
			return tid;
		}
	}
}
