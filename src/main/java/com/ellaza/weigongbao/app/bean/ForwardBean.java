package com.ellaza.weigongbao.app.bean;

import java.util.List;

/**
 * 已转发的商品 (storeProduct_forwardlist data): one page of items and the total count.
 */
public class ForwardBean {
	private List<ShopBean2> items;
	private int total;

	public List<ShopBean2> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * A forwarded product: the same record as a product of the home list.
	 */
	public static class ShopBean2 extends ShopBean {
	}
}
