/*
 * Static helpers for device and input data. They cache the device IMEI in preferences, read the
 * app's version name and code from PackageManager, and check the length or pattern of passwords,
 * mobile numbers and card numbers.
 */
package com.dratatec.dxh.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Tools {

	/**
	 * 读取 IMEI 保存到 Const.KEY_IMEI（已保存则不再读取）。
	 * 在 Application.onCreate 中调用，没有权限或读取失败时只记日志。
	 */
	@SuppressWarnings("deprecation")
	public static void checkIMEI(Context context) {
		// An already cached value returns early, so the telephony service is asked only until one
		// non-empty IMEI has been stored.
		if (StringUtil.isNotEmpty(PrefUtil.getStringPref(context, Const.KEY_IMEI))) {
			return;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (StringUtil.isNotEmpty(imei)) {
				PrefUtil.savePref(context, Const.KEY_IMEI, imei);
			}
		} catch (Exception e) {
			Loger.e("Tools", "checkIMEI: " + e);
		}
	}

	public static String getVersionName(Context context) {
		try {
			// A failed lookup gives an empty name here and 0 for the code below.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 密码：6-20 位
	 */
	public static boolean isValidPwd(String pwd) {
		// Only the length counts, in UTF-16 chars; any mix of characters from 6 to 20 long passes.
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isValidMobileNum(String mobile) {
		// matches() must cover the whole string, so a 1 followed by ten digits passes, while
		// spaces, dashes or a country prefix fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/**
	 * 银行卡号：16-19 位数字
	 */
	public static boolean isValidBankNum(String bankNum) {
		// The whole string must be 16 to 19 digits, so spaces between digit groups fail the check.
		return bankNum != null && bankNum.matches("\\d{16,19}");
	}
}
