package com.qualevel.gamesdk.billing.libs;

/**
 * Outcome of a billing operation: Play's response code (0 = ok, 1 = user cancelled) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isFailure() {
		return mResponse != 0;
	}
}
