/*
 * Represents one red packet held in a user's account, with status, type, usable term, two time
 * texts, amount and limit, all as Strings. The field notes tie some of the time and term fields to
 * particular status values, so callers should check the status before reading them.
 */
package com.dratatec.dxh.data;

/**
 * 红包类
 */
public class RedPackRecordBean {

	/**红包状态 1:激活后未使用 2:激活后已冻结 3:激活后已使用*/
	private String redStatus;
	/**(体验红包or理财红包) 0:体验红包 1:理财红包*/
	private String redType;
	/**适用期限 此红包可以投资哪些期限的债权;状态是0时的恩*/
	private String redAvailableTerm;
	/**结束时间, 反馈的时候为N天/M月天内;状态是1时的恩*/
	private String redEndTime;
	/**创建时间,反馈的时候为N天/M月天内;状态是1/2/3时的恩*/
	private String redCreateTime;
	/**红包金额*/
	private String redAmount;
	/**红包限制投资金额 */
	private String redLimitAmount;
	/**
	 * Status arrives as a code string; see the field note for the three meanings.
	 */
	public String getRedStatus() {
		return redStatus;
	}
	public void setRedStatus(String redStatus) {
		this.redStatus = redStatus;
	}
	/**
	 * Returns "0" or "1" as text per the field note; the setter accepts any String.
	 */
	public String getRedType() {
		return redType;
	}
	public void setRedType(String redType) {
		this.redType = redType;
	}
	public String getRedAvailableTerm() {
		return redAvailableTerm;
	}
	public void setRedAvailableTerm(String redAvailableTerm) {
		this.redAvailableTerm = redAvailableTerm;
	}
	public String getRedEndTime() {
		return redEndTime;
	}
	public void setRedEndTime(String redEndTime) {
		this.redEndTime = redEndTime;
	}
	public String getRedCreateTime() {
		return redCreateTime;
	}
	public void setRedCreateTime(String redCreateTime) {
		this.redCreateTime = redCreateTime;
	}
	public String getRedAmount() {
		return redAmount;
	}
	public void setRedAmount(String redAmount) {
		this.redAmount = redAmount;
	}
	public String getRedLimitAmount() {
		return redLimitAmount;
	}
	public void setRedLimitAmount(String redLimitAmount) {
		this.redLimitAmount = redLimitAmount;
	}
	
	/**
	 * Prints all seven fields in declaration order, useful for logging one packet.
	 */
	@Override
	public String toString() {
		return "RedPackRecordBean [redStatus=" + redStatus + ", redType="
				+ redType + ", redAvailableTerm=" + redAvailableTerm
				+ ", redEndTime=" + redEndTime + ", redCreateTime="
				+ redCreateTime + ", redAmount=" + redAmount
				+ ", redLimitAmount=" + redLimitAmount + "]";
	}
	
}
