// Stand-in for xUtils 2 (com.lidroid.xutils) com.lidroid.xutils.http.ResponseInfo: only what this app uses.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** The response body. */
	public final T result;

	/**
	 * Holds only the body, unlike xUtils, which also records the response status.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
