package com.sylavik.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Two named values handed to the login (user name and password).
 */
public class DataBundle {
	private Map<String, String> mValues = new HashMap<String, String>();

	public DataBundle(String key1, String value1, String key2, String value2) {
		mValues.put(key1, value1);
		mValues.put(key2, value2);
	}

	public String getStringValue(String key) {
		return mValues.get(key);
	}
}
