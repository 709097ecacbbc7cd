/*
 * Carries one deposit or withdrawal entry as three Strings (amount, type, time) stored as given,
 * plus a toString for logging.
 */
package com.dratatec.dxh.data;

/** 
 * 用户账户充提记录
 */
public class PaymentRecordBean {

	private String amount;//交易金额
	private String loantile;//交易类型
	private String indate;//交易时间
	
	
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getLoantile() {
		return loantile;
	}
	public void setLoantile(String loantile) {
		this.loantile = loantile;
	}
	public String getIndate() {
		return indate;
	}
	public void setIndate(String indate) {
		this.indate = indate;
	}
	/**
	 * The printed label is PaymentRecord, not the class name; search logs for that.
	 */
	@Override
	public String toString() {
		return "PaymentRecord [amount=" + amount + ", loantile=" + loantile
				+ ", indate=" + indate + "]";
	}
	
}
