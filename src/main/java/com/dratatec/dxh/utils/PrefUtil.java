/*
 * Wraps the single dxh_pref SharedPreferences file. The typed saves go through apply(), so they
 * return at once and the disk write happens in the background. The reads return the given default,
 * or an empty string for strings, when a key is missing.
 */
package com.dratatec.dxh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部保存在同一个 SharedPreferences 文件中。
 * 手势密码保存在以手机号命名的另一个文件中，不在这里处理。
 */
public class PrefUtil {
	private static final String PREF_NAME = "dxh_pref";

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void savePref(Context context, String key, String value) {
		getPref(context).edit().putString(key, value).apply();
	}

	public static void savePref(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).apply();
	}

	public static void savePref(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).apply();
	}

	/**
	 * 没有保存时返回 ""
	 */
	public static String getStringPref(Context context, String key) {
		return getPref(context).getString(key, "");
	}

	public static boolean getBooleanPref(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	/**
	 * 清空全部配置（退出登录）
	 */
	public static void clearAll(Context context) {
		// Removes every key in dxh_pref, including the "mobileNo  " value that names the gesture
		// file, but leaves that per-account file itself on disk.
		getPref(context).edit().clear().apply();
	}
}
