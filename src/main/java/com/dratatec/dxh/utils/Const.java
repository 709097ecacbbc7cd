/*
 * Holds app-wide constants: the server base address, response status strings, preference key
 * names, the two AES keys and the request URLs. Every URL is BASE_HTTPS_URL plus a path, so
 * changing the base moves all of them at once. Because these are compile-time constants, classes
 * that use them get the values inlined and must be rebuilt after a change.
 */
package com.dratatec.dxh.utils;

public class Const {
	//服务器
	public static final String BASE_HTTPS_URL ="https://api.service.example:8080/service";
	//test
	public static final boolean APP_DEBUG = true;
	//接口返回字段
	public static final String STATUS_SUCESS = "200";
	public static final String STATUS_NO_ROLE = "101";
	public static final String SHORT_CUT = "short_cut";
	public static final String LOGO_URL = "https://api.service.example:8080/service/image/zq_dxhicon.png";
	public static final String HB_ICON = "https://api.service.example:8080/service/image/zq_dxhhb.png";
	//本地字段
	public static final String TOKEN = "token";
	public static final String USERID = "user_id";
	public static final String USER_PWD = "pwd";
	/**
	 * The key must match exactly, trailing spaces included, wherever the value is written, or the
	 * lookup misses.
	 */
	public static final String PHONENUMBER = "mobileNo  ";
	public static final String REALNAME = "real_name";
	public static final String IDCARDNUMBER = "id_card_number";
	public static final String IS_LOGINED = "is_logined";
	public static final String GESTURE_PWD = "password";
	public static final String BD_USERID = "bd_user_id";
	public static final String APP_VERSION = "app_version";
	public static final String APP_VERSION_CODE = "app_version_code";
	public static final String NEED_UPDATE = "need_update";
	public static final String MUST_UPDATE = "must_update";
	public static final String UPDATE_VERSION = "update_version";
	public static final String UPDATE_LOG = "update_log";
	public static final String UPDATE_URL = "update_url";
	public static final String KEY_IMEI = "imei";
	public static final String SEDN_RECHARGE_CODE = "send_recharge_code";//充值获取验证码时间
	//AES密钥
	public static final String AES_MOKEY = "AES_MOKEY_PLACEHOLDER";
	public static final String AES_PUKEY = "AES_PUKEY_PLACEHOLDER";
	//接口url
	public static final String POST_INIT_INVITE = BASE_HTTPS_URL +"/pr/verifyApi/initInvite.action";
	public static final String POST_REGISTER = BASE_HTTPS_URL +"/pu/api/register.action";
	public static final String POST_SEND_PNHONE_CODE = BASE_HTTPS_URL +"/pu/api/sendPhoneCode.action";
	public static final String POST_LOGIN = BASE_HTTPS_URL +"/pu/api/login.action";
	public static final String POST_LOANINDEX = BASE_HTTPS_URL +"/pu/loanIndex.action";
	public static final String POST_PRIJECTDETAIL = BASE_HTTPS_URL +"/pu/mqLoanInit.action";
	public static final String POST_PRIJECTHISTORY = BASE_HTTPS_URL +"/pu/mqInvestList.action";
	public static final String POST_WEB_MPRODUCT = BASE_HTTPS_URL + "/pu/mproduct.action";
	public static final String POST_WEB_MJXLC_DETAILS = BASE_HTTPS_URL + "/pu/mjxlcDetails.action";
	public static final String POST_WEB_MTTZ_ININFO = BASE_HTTPS_URL + "/pu/mttzInInfo.action";
	public static final String POST_WEB_MTTZ_OUTINFO = BASE_HTTPS_URL + "/pu/mttzOutInfo.action";
	public static final String POST_WEB_MTTZDETAIL = BASE_HTTPS_URL + "/pu/mttzDetails.action";
	public static final String POST_WEB_MTXARGEE = BASE_HTTPS_URL + "/pu/mtxArgee.action";
	public static final String POST_WEB_MYQM_RULES = BASE_HTTPS_URL + "/pu/myqmRules.action";
	public static final String POST_WEB_MHLB_DETAIL = BASE_HTTPS_URL + "/pu/mhlbDetails.action";
	public static final String POST_WEB_MSYSHELP = BASE_HTTPS_URL + "/pu/msysHelp.action";
	public static final String POST_WEB_MDKARGEE = BASE_HTTPS_URL + "/pu/mdkArgee.action";
	public static final String POST_WEB_REGISTER_ARGEE = BASE_HTTPS_URL + "/pu/mregisterArgee.action";
	public static final String POST_WEB_LOTTERY_ARGEE = BASE_HTTPS_URL + "/pu/mlotteryArgee.action";
	public static final String POST_CHECK_UP = BASE_HTTPS_URL +"/pu/api/checkUP.action";
	public static final String POST_CHECK_UPDATE = BASE_HTTPS_URL + "/pu/qAndroid.action";
	public static final String POST_ALLPROJECT = BASE_HTTPS_URL +"/pu/mqAllLoan.action";
	public static final String POST_DAYEARN = BASE_HTTPS_URL + "/pt/mdaliyInit.action";
	public static final String POST_PRIJECINVESTSETUP = BASE_HTTPS_URL +"/pr/mqInvestInit.action";
	public static final String POST_INVEST_LOANPRE = BASE_HTTPS_URL +"/pr/investLoanPre.action";
	public static final String POST_INVEST_LOAN = BASE_HTTPS_URL +"/pr/investLoan.action";
	public static final String POST_INVEST_REDPACKET = BASE_HTTPS_URL +"/pr/mqInvestRedPacket.action";

	public static final String POST_ISWITHDRAWCASH = BASE_HTTPS_URL +"/pr/verifyApi/isWithdrawCash.action";
	public static final String POST_EXE_WITHDRAWCASH = BASE_HTTPS_URL +"/pr/verifyApi/exeWithdrawCash.action";

	public static final String POST_REAL_VERIFY = BASE_HTTPS_URL +"/pr/verifyApi/verify.action";
	
	public static final String POST_TURNOUTSETUP = BASE_HTTPS_URL + "/pr/mpoutDailyInit.action";
	public static final String POST_TURNOUT = BASE_HTTPS_URL + "/pr/mpoutDaily.action";

	public static final String POST_TURNINSETUP = BASE_HTTPS_URL + "/pr/mpinDailyInit.action";
	public static final String POST_TURNIN = BASE_HTTPS_URL + "/pr/mpinDaily.action";
	
	public static final String POST_ALTER_LOGINPWD = BASE_HTTPS_URL +"/pr/verifyApi/alterLoginPwd.action";
	public static final String POST_ALTER_PAYPWD = BASE_HTTPS_URL +"/pr/verifyApi/alterPayPwd.action";

	public static final String POST_INSTALL_PAYPWD = BASE_HTTPS_URL +"/pr/verifyApi/installPayPwd.action";

	public static final String POST_BANK_SENDCODE = BASE_HTTPS_URL +"/pr/msendCode.action";

	public static final String POST_BIND_BANK = BASE_HTTPS_URL +"/pr/mbindBank.action";
	
	public static final String POST_BINDBANK_INIT = BASE_HTTPS_URL +"/pr/mbindBankInit.action";

	public static final String POST_RECHARGE_SEND_SMS_FIRST = BASE_HTTPS_URL +"/pr/mbsendsms.action";
	public static final String POST_RECHARGE_SEND_SMS_AGAIN = BASE_HTTPS_URL +"/pr/masendsms.action";
	public static final String POST_RECHARGE_CONFIRM_PAY = BASE_HTTPS_URL +"/pr/mconfirmPay.action";
	public static final String POST_RECHARGE_INIT = BASE_HTTPS_URL +"/pr/mrechargeInit.action";

	public static final String POST_MY_REDPACKING = BASE_HTTPS_URL +"/pr/verifyApi/MyRedpacking.action";
	public static final String POST_MQRECEIVE_RECORD = BASE_HTTPS_URL +"/pr/mqReceiveRecord.action";

	public static final String POST_QUERYLOAN_HISBYTYPE = BASE_HTTPS_URL +"/pr/verifyApi/queryLoanHisByType.action";

	public static final String POST_OBTAIN_BANKINFO = BASE_HTTPS_URL +"/pr/verifyApi/obtainBankInfo.action";
	/**
	 * Used by the withdrawal record list: it takes a sign parameter and replies with code, msg,
	 * timestamp and data.TXRecord.
	 */
	public static final String POST_OBTAINTX_RECORD = BASE_HTTPS_URL +"/pr/verifyApi/obtainTXRecord.action";

	public static final String POST_RECHARGE_RECORD = BASE_HTTPS_URL +"/pr/rechargeRecord.action";

	public static final String POST_MLOTTERY_INIT = BASE_HTTPS_URL +"/pr/mlotteryInit.action";
	public static final String POST_MLOTTERY = BASE_HTTPS_URL +"/pr/mlottery.action";


	public static final String POST_ACCOUNT = BASE_HTTPS_URL +"/pr/verifyApi/account.action";

}
