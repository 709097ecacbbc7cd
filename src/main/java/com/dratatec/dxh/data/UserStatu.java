/*
 * Holds a user's verification state: three flags (bank card bound, real-name verified, pay
 * password set) kept as Strings, plus the mobile number and ID card number. Accessors store and
 * return values unchanged, so the flags take whatever format the caller puts in.
 */
package com.dratatec.dxh.data;

/**
 * 用户认证状况
 * 
 */
public class UserStatu {
	/**
	 * 是否绑定银行卡
	 */
	private String hasBank;
	/**
	 * 是否完成实名认证
	 */
	private String realAuth;
	/**
	 * 是否设置了支付密码
	 */
	private String hasPaypwd;
	/**
	 * 手机号
	 */
	private String fmobile;
	/**
	 * 身份证
	 */
	private String idCardNo;

	public String getFmobile() {
		return fmobile;
	}

	public void setFmobile(String fmobile) {
		this.fmobile = fmobile;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getHasBank() {
		return hasBank;
	}

	public void setHasBank(String hasBank) {
		this.hasBank = hasBank;
	}

	public String getRealAuth() {
		return realAuth;
	}

	public void setRealAuth(String realAuth) {
		this.realAuth = realAuth;
	}

	public String getHasPaypwd() {
		return hasPaypwd;
	}

	public void setHasPaypwd(String hasPaypwd) {
		this.hasPaypwd = hasPaypwd;
	}

	/**
	 * Prints every field, including the mobile and ID card numbers.
	 */
	@Override
	public String toString() {
		return "UserStatu [hasBank=" + hasBank + ", realAuth=" + realAuth
				+ ", hasPaypwd=" + hasPaypwd + ", fmobile=" + fmobile
				+ ", idCardNo=" + idCardNo + "]";
	}

}
