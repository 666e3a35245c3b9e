package com.sylavik.sdk.data;

import android.content.Context;

import java.util.Map;

/**
 * One POST for NetAsyncTask: the url and its form fields.
 */
public class RequestModel {
	private String mRequestUrl;
	private HttpRequestEntity mParams;

	public RequestModel(String url, Context context, HttpRequestEntity params) {
		mRequestUrl = url;
		mParams = params;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}
}
