/*
 * Describes one withdrawal request with five public String fields: amount, bank name, apply time
 * text, id and status. They can be read directly or through the accessors, which pass values
 * through unchanged.
 */
package com.dratatec.dxh.data;

/**
 * 提现业务状态实体类对应Item实体类
 * 
 */
public class WithdrawCashRecordReturnItemModel {
	/**
	 * 金额
	 */
	public String amount;
	/**
	 * 银行名称
	 */
	public String accountBankName;
	/**
	 * 申请提现时间字符串
	 */
	public String myApplyDate;
	/**
	 * 提现识别id
	 */
	public String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAccountBankName() {
		return accountBankName;
	}

	public void setAccountBankName(String accountBankName) {
		this.accountBankName = accountBankName;
	}

	/**
	 * status is declared further down the class; Java lets methods use a field regardless of where
	 * it is declared.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMyApplyDate() {
		return myApplyDate;
	}

	public void setMyApplyDate(String myApplyDate) {
		this.myApplyDate = myApplyDate;
	}

	/**
	 * 状态
	 */
	public String status;

	@Override
	public String toString() {
		return "WithdrawCashRecordReturnItemModel [id=" + id + ", amount="
				+ amount + ", accountBankName=" + accountBankName + ", status="
				+ status + ", myApplyDate=" + myApplyDate + "]";
	}
}
