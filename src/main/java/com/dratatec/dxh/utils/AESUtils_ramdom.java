/*
 * Wraps one shared QBBizMsgCrypt instance. encrypt passes a fresh random string on each call, and
 * both methods return an empty string, not an AesException, on failure.
 */
package com.dratatec.dxh.utils;

public class AESUtils_ramdom {
	public static QBBizMsgCrypt QBBizMsg=new QBBizMsgCrypt();

	public static String encrypt(String userInfo,String KEY) {
		String encodedSrc = "";
		String random=QBBizMsgCrypt.getRandomStr();
        try {
			encodedSrc=QBBizMsg.encrypt(random, userInfo, KEY);
		} catch (AesException e) {
			e.printStackTrace();
		}
		return encodedSrc;
	}
	
	public static String CBCDecode(String data, String key){
		String decodedSrc = "";
        try{
        	decodedSrc = QBBizMsg.decrypt(data, key);
        }catch(AesException e){
        	e.printStackTrace();
        }
        return decodedSrc;
        
    }

}
