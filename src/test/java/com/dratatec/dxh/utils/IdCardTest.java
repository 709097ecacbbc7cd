/*
 * IdCard.IDCardValidate must return false for empty input, a 13-digit string and an 18-digit
 * string with an impossible date.
 */
package com.dratatec.dxh.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class IdCardTest {

	@Test
	public void badInputIsFalse() {
		assertFalse(IdCard.IDCardValidate(""));
		assertFalse(IdCard.IDCardValidate("1101051949123"));
		assertFalse(IdCard.IDCardValidate("110105194913310021")); // month 13, check digit right
	}
}
