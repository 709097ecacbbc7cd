/*
 * One recharge record: channel or bank name, amount, time and status, all held as strings with no
 * parsing. Every field starts null, and the class only stores the values it is given.
 */
package com.dratatec.dxh.data;

/**
 * 充值记录
 */
public class RechargeRecordBean {

	private String payName;//支付渠道/银行名称
	private String accAmount;//充值金额
	private String tradeTime;//交易时间
	private String tradeStatus;//交易状态

	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	public String getAccAmount() {
		return accAmount;
	}
	public void setAccAmount(String accAmount) {
		this.accAmount = accAmount;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
	public String getTradeStatus() {
		return tradeStatus;
	}
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	@Override
	public String toString() {
		return "RechargeRecordBean [payName=" + payName
				+ ", accAmount=" + accAmount
				+ ", tradeTime=" + tradeTime
				+ ", tradeStatus=" + tradeStatus + "]";
	}
}
