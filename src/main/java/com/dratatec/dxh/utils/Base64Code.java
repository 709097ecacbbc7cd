package com.dratatec.dxh.utils;

import android.util.Base64;

public class Base64Code {
	public static String base64Encode(byte[] data) {
		String base64Str = Base64.encodeToString(data,Base64.NO_WRAP);
        return base64Str;
    }
 
    public static byte[] base64Decode(String data) {
    	byte[] base64Str = Base64.decode(data,Base64.NO_WRAP);
        return base64Str;
    }
}
