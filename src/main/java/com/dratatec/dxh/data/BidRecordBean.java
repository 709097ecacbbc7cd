/*
 * Holds one bid record entirely as strings: title, amount, time, status text and term are stored
 * for display without parsing or checking. There are only plain getters and setters, so every
 * field starts out null until it is set.
 */
package com.dratatec.dxh.data;

/**
 * 投标记录
 */
public class BidRecordBean {

	private String loanTitle;//项目名称
	private String amount;//投资金额
	private String investTime;//投资时间
	private String statusStr;//状态
	private String term;//期限

	public String getLoanTitle() {
		return loanTitle;
	}
	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getInvestTime() {
		return investTime;
	}
	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}
	public String getStatusStr() {
		return statusStr;
	}
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
}
