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
	public void roundTripWithKeysOfEveryLength() throws Exception {
		String text = "mobileNo=13800000000:abc&def=值&x=a=b";
		for (String key : new String[] { "YOUR_SIGN_KEY", "AES_PUBLIC_KEY16", "AES_MOKEY_PLACEHOLDER",
				"PROJECT_KEY_PLACEHOLDER" }) {
			String cipher = crypt.encrypt(QBBizMsgCrypt.getRandomStr(), text, key);
			assertEquals(text, crypt.decrypt(cipher, key));
			assertEquals(text, AESUtils_ramdom.CBCDecode(AESUtils_ramdom.encrypt(text, key), key));
		}
	}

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
