package com.ellaza.weigongbao.app.bean;

/**
 * 关注的供应商 (collect_list items). uid is text because it is passed on as the "SID" extra.
 */
public class SupplierBean {
	private String uid;
	private String sname;
	private String logo;

	public String getUid() {
		return uid;
	}

	public String getSname() {
		return sname;
	}

	public String getLogo() {
		return logo;
	}
}
