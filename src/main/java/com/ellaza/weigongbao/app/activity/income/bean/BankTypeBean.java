package com.ellaza.weigongbao.app.activity.income.bean;

/**
 * 银行类型 (cash_bankList items). select is client state set by the choose dialog.
 */
public class BankTypeBean {
	private String bankId;
	private String bankName;
	private boolean select;

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
