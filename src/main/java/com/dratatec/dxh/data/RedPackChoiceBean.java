/*
 * Describes one red packet offered for choice, as six Strings: id, amount, minimum-investment
 * limit, status code and two time texts. Nothing is parsed here, so callers must compare or
 * convert status codes and amounts themselves.
 */
package com.dratatec.dxh.data;

/**
 * 红包对应于账户里的红包记录
 */
public class RedPackChoiceBean {

	/**红包id*/
	private String redId;
	/**红包金额*/
	private String redAmount;
	/**红包限制投资金额*/
	private String redLimitAmount;
	/**红包状态(0:默认未使用; 1:激活后未使用; 2:激活后已冻结; 3:激活后已使用;)*/
	private String redStatus;
	/**创建时间, 反馈的时候为N天/M月天内*/
	private String redCreateTime;
	/**结束时间, 反馈的时候为N天/M月天内*/
	private String redEndTime;
	public String getRedId() {
		return redId;
	}
	public void setRedId(String redId) {
		this.redId = redId;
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
	 * The status is a String, so match it against "0" to "3" as text; comparing it with an int
	 * will not compile.
	 */
	public String getRedStatus() {
		return redStatus;
	}
	public void setRedStatus(String redStatus) {
		this.redStatus = redStatus;
	}
	public String getRedCreateTime() {
		return redCreateTime;
	}
	public void setRedCreateTime(String redCreateTime) {
		this.redCreateTime = redCreateTime;
	}
	public String getRedEndTime() {
		return redEndTime;
	}
	public void setRedEndTime(String redEndTime) {
		this.redEndTime = redEndTime;
	}
	/**
	 * Prints all six fields, nulls included, in declaration order.
	 */
	@Override
	public String toString() {
		return "RedPackChoiceBean [redId=" + redId + ", redAmount="
				+ redAmount + ", redLimitAmount=" + redLimitAmount
				+ ", redStatus=" + redStatus + ", redCreateTime="
				+ redCreateTime + ", redEndTime=" + redEndTime + "]";
	}
	
	
}
