/*
 * Plain data holder for one listing, with int ids pid and sid, a price and creation time kept as
 * strings, string flags, and a list of image entries. It has no logic and no validation; each
 * getter returns whatever was last set, and fields that were never set stay null or 0.
 */
package com.ellaza.weigongbao.app.bean;

import java.util.List;

public class ShopBean {
	private int pid;
	private int sid;
	/**
	 * Price is kept as text; nothing here parses it or checks that it is numeric.
	 */
	private String price;
	private String createTime;
	/**
	 * isForward, isHave and isColl are plain strings, and no particular format is enforced.
	 */
	private String isForward;
	private String isHave;
	private String isColl;
	private String sname;
	private String content;
	/**
	 * The list is stored and returned as the same reference, so changes made by a caller show up
	 * in this bean.
	 */
	private List<String> imgitems;
	private String collectId; //收藏ID
	private String hasV;
	
	public String getHasV() {
		return hasV;
	}
	public void setHasV(String hasV) {
		this.hasV = hasV;
	}
	public String getCollectId() {
		return collectId;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setIsForward(String isForward) {
		this.isForward = isForward;
	}
	public void setIsHave(String isHave) {
		this.isHave = isHave;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setIsColl(String isColl) {
		this.isColl = isColl;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public void setImgitems(List<String> imgitems) {
		this.imgitems = imgitems;
	}
	
	public String getContent() {
		return content;
	}
	public int getSid() {
		return sid;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public String getPrice() {
		return price;
	}
	public String getIsForward() {
		return isForward;
	}
	public String getIsHave() {
		return isHave;
	}
	public int getPid() {
		return pid;
	}
	public String getIsColl() {
		return isColl;
	}
	public String getSname() {
		return sname;
	}
	public List<String> getImgitems() {
		return imgitems;
	}

}
