/*
 * A thin wrapper over android.util.Log that drops all output unless Const.APP_DEBUG is set.
 * String.valueOf turns a null message into the text null.
 */
package com.dratatec.dxh.utils;

import android.util.Log;

/**
 * 日志工具，Const.APP_DEBUG 为 false 时不输出。
 */
public class Loger {

	public static void i(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Const.APP_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
