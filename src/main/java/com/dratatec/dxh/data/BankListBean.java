/*
 * An immutable pair of bank code and display name, set once in the constructor and never changed.
 */
package com.dratatec.dxh.data;

/**
 * 可绑定的银行
 */
public class BankListBean {

	private String bankCode;//银行编号
	private String bankName;//银行名称

	public BankListBean(String bankCode, String bankName) {
		this.bankCode = bankCode;
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
}
