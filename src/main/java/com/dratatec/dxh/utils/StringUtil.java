/*
 * Null-safe emptiness checks; a string made only of spaces counts as not empty.
 */
package com.dratatec.dxh.utils;

public class StringUtil {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
