/*
 * Encrypts a small JSON payload with QBBizMsgCrypt under one key. Decrypting it under another key
 * must throw AesException, and AESUtils_ramdom.CBCDecode of the same cipher under a third key must
 * return an empty string.
 */
package com.dratatec.dxh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QBBizMsgCryptTest {

	private final QBBizMsgCrypt crypt = new QBBizMsgCrypt();

	@Test
	public void wrongKeyIsRefused() throws Exception {
		String cipher = crypt.encrypt(QBBizMsgCrypt.getRandomStr(), "{\"code\":\"00000\"}", "YOUR_SIGN_KEY");
		try {
			crypt.decrypt(cipher, "YOUR_SIGN_KEY_16");
			fail("decrypted with the wrong key");
		} catch (AesException expected) {
		}
		assertEquals("", AESUtils_ramdom.CBCDecode(cipher, "CHANGE_ME_KEY_02"));
	}
}
