/*
 * Plain holder for a user's account summary: seven String fields set and read through paired
 * accessors, with toString joining every field into one bracketed line for logging. Values are
 * kept exactly as given, with no parsing or checks, so an unset field stays null and prints as
 * "null".
 */
package com.dratatec.dxh.data;

public class AccountBean {

	private String DSInterest;//定期理财待收利息
	private String freeMoney;//定期理财投资金额
	private String current;//天天利宝余额
	private String usableMoney;//可用余额
	private String allAsset;//总资产
	private String Earned;//累计收益
	private String financingDS;
	
	
	public String getDSInterest() {
		return DSInterest;
	}
	/**
	 * The parameter differs from the field only in letter case, so the bare name on the left
	 * resolves to the field; the same holds in setEarned.
	 */
	public void setDSInterest(String dSInterest) {
		DSInterest = dSInterest;
	}
	public String getFreeMoney() {
		return freeMoney;
	}
	public void setFreeMoney(String freeMoney) {
		this.freeMoney = freeMoney;
	}
	public String getCurrent() {
		return current;
	}
	public void setCurrent(String current) {
		this.current = current;
	}
	public String getUsableMoney() {
		return usableMoney;
	}
	public void setUsableMoney(String usableMoney) {
		this.usableMoney = usableMoney;
	}
	public String getAllAsset() {
		return allAsset;
	}
	public void setAllAsset(String allAsset) {
		this.allAsset = allAsset;
	}
	public String getEarned() {
		return Earned;
	}
	public void setEarned(String earned) {
		Earned = earned;
	}
	public String getFinancingDS() {
		return financingDS;
	}
	public void setFinancingDS(String financingDS) {
		this.financingDS = financingDS;
	}
	@Override
	public String toString() {
		return "AccountBean [DSInterest=" + DSInterest + ", freeMoney="
				+ freeMoney + ", current=" + current + ", usableMoney="
				+ usableMoney + ", allAsset=" + allAsset + ", Earned=" + Earned
				+ ", financingDS=" + financingDS + "]";
	}
	
	
}
