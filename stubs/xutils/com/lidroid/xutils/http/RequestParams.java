// Stand-in for xUtils 2 (com.lidroid.xutils) com.lidroid.xutils.http.RequestParams: only what this app uses.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a request, sent in the order they were added.
 */
public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The fields as name/value pairs, for HttpUtils. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
