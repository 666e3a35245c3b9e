package com.sylavik.sdk.business;

import org.json.JSONObject;

/**
 * Result of NetAsyncTask: flag 1 = no network, 2 = request sent (response null when it failed).
 */
public class UjoyResponse {
	private int flag;
	private JSONObject response;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}
}
