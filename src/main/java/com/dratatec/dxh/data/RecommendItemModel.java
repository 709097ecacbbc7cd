/*
 * Holds a recommended project for the home page. Every field is a String, including loanType and
 * loanId, which are ints in AllPJBean, so type checks on this model compare text, for example
 * "3".equals(getLoanType()) for the daily product. Because it implements Serializable and holds
 * only Strings, the whole object can be put into an Intent or Bundle as a Serializable extra.
 * Unset fields are null.
 */
package com.dratatec.dxh.data;

import java.io.Serializable;

/**
 * 首页推荐项目 (indexloans 的一项)
 */
public class RecommendItemModel implements Serializable {

	private String amount;//金额
	private String surplusAmount;//可投金额
	private String aunualInterestRate;//年化收益
	private String loanType;//项目类型 1:新手 3:天天赚
	private String floatingRate;//浮动利率
	private String loanTitle;//项目名称
	private String unit;//期限(带单位)
	private String loanId;//项目id

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getSurplusAmount() {
		return surplusAmount;
	}
	public void setSurplusAmount(String surplusAmount) {
		this.surplusAmount = surplusAmount;
	}
	public String getAunualInterestRate() {
		return aunualInterestRate;
	}
	public void setAunualInterestRate(String aunualInterestRate) {
		this.aunualInterestRate = aunualInterestRate;
	}
	public String getLoanType() {
		return loanType;
	}
	public void setLoanType(String loanType) {
		this.loanType = loanType;
	}
	public String getFloatingRate() {
		return floatingRate;
	}
	public void setFloatingRate(String floatingRate) {
		this.floatingRate = floatingRate;
	}
	public String getLoanTitle() {
		return loanTitle;
	}
	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getLoanId() {
		return loanId;
	}
	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}
}
