/*
 * Checks an 18-character ID number in three steps. First the regex checks the format, then digits
 * 6 to 13 must form a real calendar date between 1900 and today, and last the weighted check digit
 * must match.
 */
package com.dratatec.dxh.utils;

import java.util.Calendar;

/**
 * 18 位居民身份证号校验：17 位数字 + 数字或 X，出生日期有效，
 * 校验码按 ISO 7064 MOD 11-2 计算。
 */
public class IdCard {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean IDCardValidate(String idNo) {
		if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		// 出生日期
		int year = Integer.parseInt(idNo.substring(6, 10));
		int month = Integer.parseInt(idNo.substring(10, 12));
		int day = Integer.parseInt(idNo.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		// clear() drops the current time fields, and the non-lenient mode makes getTimeInMillis
		// throw on dates such as month 13 or February 30 instead of rolling them into the next
		// month.
		birth.clear();
		birth.setLenient(false);
		birth.set(year, month - 1, day);
		try {
			birth.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return false;
		}
		// A birth date after the present moment is rejected along with any year before 1900.
		if (year < 1900 || birth.after(Calendar.getInstance())) {
			return false;
		}
		// 校验码
		int sum = 0;
		// Only the first 17 characters count toward the sum; each digit is multiplied by its
		// weight.
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 indexes CHECK_CODES, so a remainder of 2 needs a final X, which is accepted in
		// either case.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
	}
}
