/*
 * Holds one recommended loan offer shown on the home screen as eight int fields with getters and
 * setters and no other logic. Because they are primitives, a field that was never set reads as 0
 * rather than null, so a 0 cannot be told apart from a missing value.
 */
package com.dratatec.dxh.data;

public class HomeRevomendBean {

	private int amount;//金额
	private int surplusAmount;//可投金额
	private int aunualInterestRate;//年化收益
	private int loanType;//4个or6个月  0 or 1
	private int floatingRate;//浮动利率
	private int loanTitle;//债券类型
	private int unit;//单位
	private int loanId;//债券id号
	
	
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getSurplusAmount() {
		return surplusAmount;
	}
	public void setSurplusAmount(int surplusAmount) {
		this.surplusAmount = surplusAmount;
	}
	public int getAunualInterestRate() {
		return aunualInterestRate;
	}
	public void setAunualInterestRate(int aunualInterestRate) {
		this.aunualInterestRate = aunualInterestRate;
	}
	public int getLoanType() {
		return loanType;
	}
	/**
	 * Per the field note, only 0 or 1 are meant here; the setter stores any int unchanged.
	 */
	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}
	public int getFloatingRate() {
		return floatingRate;
	}
	public void setFloatingRate(int floatingRate) {
		this.floatingRate = floatingRate;
	}
	public int getLoanTitle() {
		return loanTitle;
	}
	public void setLoanTitle(int loanTitle) {
		this.loanTitle = loanTitle;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public int getLoanId() {
		return loanId;
	}
	public void setLoanId(int loanId) {
		this.loanId = loanId;
	}
	
	
}
