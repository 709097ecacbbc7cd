/*
 * A checked exception thrown by QBBizMsgCrypt. The two-argument form keeps the underlying cipher
 * or decoding error as its cause.
 */
package com.dratatec.dxh.utils;

/**
 * QBBizMsgCrypt 加解密失败（密钥错误、填充或长度不符、Base64 格式错误等）
 */
@SuppressWarnings("serial")
public class AesException extends Exception {

	public AesException(String message) {
		super(message);
	}

	public AesException(String message, Throwable cause) {
		super(message, cause);
	}
}
