/*
 * Converts between bytes and Base64 text with Android's Base64 and NO_WRAP, so the encoded output
 * has no line breaks.
 */
package com.dratatec.dxh.utils;

import android.util.Base64;

public class Base64Code {
	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data,Base64.NO_WRAP);
    }
 
    public static byte[] base64Decode(String data) {
    	return Base64.decode(data,Base64.NO_WRAP);
    }
}
