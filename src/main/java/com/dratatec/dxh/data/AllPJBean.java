/*
 * Holds one row of the all-projects list. Amounts, rates, term, remaining amount and progress are
 * kept as text, while type, id and status are ints. RecommendItemModel carries the same project
 * fields but stores loanType and loanId as Strings, so code that moves a project between the two
 * must convert those two fields. There are only plain getters and setters, so an unset String
 * field stays null and an unset int stays 0, which is not one of the listed type or status codes.
 */
package com.dratatec.dxh.data;

/**
 * 全部项目列表的一项
 */
public class AllPJBean {

	private int loanType;//项目类型 1:新手 3:天天赚
	private int loanId;//项目id
	private int status;//状态 3:可投标 4:已满标 6:还款中 7:已完成
	private String amount;//金额
	private String loanTitle;//项目名称
	private String aunualInterestRate;//年化收益
	private String unit;//期限(带单位)
	/**
	 * Kept separately from the numeric status, and nothing here ties the two together, so a setter
	 * call for one does not update the other.
	 */
	private String statusStr;//状态文字
	private String floatingRate;//浮动利率
	private String surplusAmount;//可投金额
	private String schedule;//进度(百分数)

	public int getLoanType() {
		return loanType;
	}
	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}
	public int getLoanId() {
		return loanId;
	}
	public void setLoanId(int loanId) {
		this.loanId = loanId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getLoanTitle() {
		return loanTitle;
	}
	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}
	public String getAunualInterestRate() {
		return aunualInterestRate;
	}
	public void setAunualInterestRate(String aunualInterestRate) {
		this.aunualInterestRate = aunualInterestRate;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getStatusStr() {
		return statusStr;
	}
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}
	public String getFloatingRate() {
		return floatingRate;
	}
	public void setFloatingRate(String floatingRate) {
		this.floatingRate = floatingRate;
	}
	public String getSurplusAmount() {
		return surplusAmount;
	}
	public void setSurplusAmount(String surplusAmount) {
		this.surplusAmount = surplusAmount;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
}
