/*
 * Carries one item with its spec options, a float total, sender and receiver addresses and a
 * remark. It is Serializable, so it can travel inside an Intent or Bundle through Java
 * serialization. Every member is a plain field with a getter and setter; nothing is computed or
 * validated, and unset fields stay null or 0.
 */
package com.ellaza.weigongbao.app.activity.shop.bean;

import com.ellaza.weigongbao.app.activity.user.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

public class ShopDetailItemBean implements Serializable {
	private String content;
	private int sid;
	private String price;
	private String img;
	private String freightPrices;
	private int pid;
	private String sname;
	/**
	 * Serialized together with the parent, which is why ItemsBean is Serializable too; a null list
	 * is written as null.
	 */
	private List<ItemsBean> items;
	/**
	 * Held as a float and not derived here from price or the spec entries; whoever calls setTotal
	 * decides its value.
	 */
	private float total;
	/**
	 * Both addresses are written out with this object, so when non-null their runtime type must be
	 * serializable or writing fails with NotSerializableException.
	 */
	private AddressBean addSend;
	private AddressBean addGet;
	
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public AddressBean getAddSend() {
		return addSend;
	}

	public void setAddSend(AddressBean addSend) {
		this.addSend = addSend;
	}

	public AddressBean getAddGet() {
		return addGet;
	}

	public void setAddGet(AddressBean addGet) {
		this.addGet = addGet;
	}
	
	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setFreightPrices(String freightPrices) {
		this.freightPrices = freightPrices;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public String getContent() {
		return content;
	}

	public int getSid() {
		return sid;
	}

	public String getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}

	public String getFreightPrices() {
		return freightPrices;
	}

	public int getPid() {
		return pid;
	}

	public String getSname() {
		return sname;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	/**
	 * remark is left out of this text.
	 */
	@Override
	public String toString() {
		return "ShopDetailItemBean [content=" + content + ", sid=" + sid
				+ ", price=" + price + ", img=" + img + ", freightPrices="
				+ freightPrices + ", pid=" + pid + ", sname=" + sname
				+ ", items=" + items + ", total=" + total + ", addSend="
				+ addSend + ", addGet=" + addGet + "]";
	}

	/**
	 * One spec option with its title, price string, id string, stock and specnum. stock and
	 * specnum are separate ints, and no relation between them is enforced here.
	 */
	public static class ItemsBean implements Serializable {
		private String specTitle;
		private int stock;
		private String specPrice;
		private String specid;
		private int specnum;
		
		public int getSpecnum() {
			return specnum;
		}

		public void setSpecnum(int specnum) {
			this.specnum = specnum;
		}

		public void setSpecTitle(String specTitle) {
			this.specTitle = specTitle;
		}

		public void setStock(int stock) {
			this.stock = stock;
		}

		public void setSpecPrice(String specPrice) {
			this.specPrice = specPrice;
		}

		public void setSpecid(String specid) {
			this.specid = specid;
		}

		public String getSpecTitle() {
			return specTitle;
		}

		public int getStock() {
			return stock;
		}

		public String getSpecPrice() {
			return specPrice;
		}

		public String getSpecid() {
			return specid;
		}

		@Override
		public String toString() {
			return "ItemsBean [specTitle=" + specTitle + ", stock=" + stock
					+ ", specPrice=" + specPrice + ", specid=" + specid
					+ ", specnum=" + specnum + "]";
		}
		
	}
}
