package com.sylavik.sdk.data;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Form fields of a request, taken from a Bundle (values as strings).
 */
public class HttpRequestEntity extends HashMap<String, String> {

	public HttpRequestEntity(Bundle bundle) {
		for (String key : bundle.keySet()) {
			put(key, String.valueOf(bundle.get(key)));
		}
	}

	public String put(String key, int value) {
		return put(key, String.valueOf(value));
	}
}
