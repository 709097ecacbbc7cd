// Stand-in for xUtils 2 (com.lidroid.xutils) com.lidroid.xutils.exception.HttpException: only what this app uses.
package com.lidroid.xutils.exception;

/**
 * A failed request: a non-2xx status, or the IOException that stopped it.
 */
public class HttpException extends Exception {

	/**
	 * Keeps no status code, unlike xUtils, whose exception also carries one.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
