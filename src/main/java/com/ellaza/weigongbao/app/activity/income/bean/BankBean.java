package com.ellaza.weigongbao.app.activity.income.bean;

import java.io.Serializable;

/**
 * 已绑定的提现账号 (cash_bindList items). Serializable because BankAccountActivity returns the
 * chosen one under "BEAN".
 */
public class BankBean implements Serializable {
	private String bindId;
	private String bankName;
	private String bindName;
	private String bindAccount;

	public String getBindId() {
		return bindId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBindName() {
		return bindName;
	}

	public String getBindAccount() {
		return bindAccount;
	}
}
