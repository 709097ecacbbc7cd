/*
 * Holds one bound bank card: the bank name, card number and version as strings, with plain
 * accessors.
 */
package com.dratatec.dxh.data;

/**
 * 已绑定的银行卡
 */
public class BankCardBean {

	private String accountBankName;//银行名称
	private String cardNo;//卡号
	private String version;//版本

	public String getAccountBankName() {
		return accountBankName;
	}
	public void setAccountBankName(String accountBankName) {
		this.accountBankName = accountBankName;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "BankCardBean [accountBankName=" + accountBankName
				+ ", cardNo=" + cardNo
				+ ", version=" + version + "]";
	}
}
