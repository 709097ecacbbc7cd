/*
 * One investment in a project: investor, time and amount, all kept as display strings with plain
 * accessors. Unset fields stay null, so list code has to accept null text.
 */
package com.dratatec.dxh.data;

/**
 * 项目的投资记录
 */
public class InvestHistoryBean {

	private String userName;//投资人
	private String investTime;//投资时间
	private String investAmount;//投资金额

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	public String getInvestAmount() {
		return investAmount;
	}
	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}
}
