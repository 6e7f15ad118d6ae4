/*
 * Holds one withdrawal record as three strings with getters only, so callers parse the amount and
 * compare the status as text.
 */
package com.ellaza.weigongbao.app.activity.income.bean;

/**
 * 提现记录 (cash_list items). auditStatus: "0" 审核中, "1" 通过, "2" 拒绝.
 */
public class CashBean {
	private String createTime;
	private String cashMoney;
	private String auditStatus;

	public String getCreateTime() {
		return createTime;
	}

	public String getCashMoney() {
		return cashMoney;
	}

	public String getAuditStatus() {
		return auditStatus;
	}
}
