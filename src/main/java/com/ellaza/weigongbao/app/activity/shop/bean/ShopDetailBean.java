/*
 * Holds a parsed detail response: one ObjBean with the item's fields and a separate list of image
 * strings. Both are reached only through plain getters and setters that do no checks or
 * conversion. Unset fields keep Java defaults: null for strings and lists, 0 for the ints.
 */
package com.ellaza.weigongbao.app.activity.shop.bean;

import java.util.List;

public class ShopDetailBean {

	private ObjBean obj;
	/**
	 * Stored as given, and the getter returns that same list, so changes made through it affect
	 * this bean.
	 */
	private List<String> imgList;

	public void setObj(ObjBean obj) {
		this.obj = obj;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public ObjBean getObj() {
		return obj;
	}

	public List<String> getImgList() {
		return imgList;
	}

	/**
	 * Static, so it can be created on its own and then handed to setObj without an enclosing
	 * ShopDetailBean.
	 */
	public static class ObjBean {
		
		private String content;
		private int sid;
		/**
		 * Price and freight are kept as strings, so callers must parse them before doing
		 * arithmetic.
		 */
		private String price;
		private String status;
		private int inventory;
		private int specId;
		private String freightPrices;
		private int pid;
		private String sname;
		
		private String isForward;
		private String slogo;
		private String easemobLoginName;
		private String susername;
		/**
		 * Kept as a string with no check of its values; nothing here maps it to a state.
		 */
		private String upOrdown;
		


		public String getSlogo() {
			return slogo;
		}

		public void setSlogo(String slogo) {
			this.slogo = slogo;
		}

		public String getUpOrdown() {
			return upOrdown;
		}

		public void setUpOrdown(String upOrdown) {
			this.upOrdown = upOrdown;
		}

		public String getSusername() {
			return susername;
		}

		public void setSusername(String susername) {
			this.susername = susername;
		}

		public String getEasemobLoginName() {
			return easemobLoginName;
		}

		public void setEasemobLoginName(String easemobLoginName) {
			this.easemobLoginName = easemobLoginName;
		}

		public String getIsForward() {
			return isForward;
		}

		public void setIsForward(String isForward) {
			this.isForward = isForward;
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

		public void setStatus(String status) {
			this.status = status;
		}

		public void setInventory(int inventory) {
			this.inventory = inventory;
		}

		public void setSpecId(int specId) {
			this.specId = specId;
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

		public String getContent() {
			return content;
		}

		public int getSid() {
			return sid;
		}

		public String getPrice() {
			return price;
		}

		public String getStatus() {
			return status;
		}

		public int getInventory() {
			return inventory;
		}

		public int getSpecId() {
			return specId;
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

		/**
		 * Prints content through isForward only; slogo, easemobLoginName, susername and upOrdown
		 * do not appear in the output.
		 */
		@Override
		public String toString() {
			return "ObjBean [content=" + content + ", sid=" + sid + ", price="
					+ price + ", status=" + status + ", inventory=" + inventory
					+ ", specId=" + specId + ", freightPrices=" + freightPrices
					+ ", pid=" + pid + ", sname=" + sname + ", isForward="
					+ isForward + "]";
		}
		
		
	}
}
