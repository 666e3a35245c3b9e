/*
 * Keeps one process-wide slot for each kind of game callback. The game sets a slot before opening
 * an SDK screen, and that screen's code later reads the slot to report its result.
 */
package com.qualevel.gamesdk.callback;

/**
 * Holds the game's callbacks while the SDK screens run, which report through it.
 */
public class CallbackInstance {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static CallbackInstance instance = new CallbackInstance();

	private LoginCallback mLoginCallback;
	private PurchaseCallback mPurchaseCallback;
	private UserCenterCallback mUserCenterCallback;
	private ShareCallback mShareCallback;

	private CallbackInstance() {
	}

	public static CallbackInstance getInstance() {
		return instance;
	}

	public LoginCallback getLoginCallback() {
		return mLoginCallback;
	}

	/**
	 * Each setter replaces the previous callback. Each getter returns null until its setter has
	 * run, and FacebookShareImpl calls the share callback without a null check.
	 */
	public void setLoginCallback(LoginCallback callback) {
		mLoginCallback = callback;
	}

	public PurchaseCallback getPurchaseCallback() {
		return mPurchaseCallback;
	}

	public void setPurchaseCallback(PurchaseCallback callback) {
		mPurchaseCallback = callback;
	}

	public UserCenterCallback getUserCenterCallback() {
		return mUserCenterCallback;
	}

	public void setUserCenterCallback(UserCenterCallback callback) {
		mUserCenterCallback = callback;
	}

	public ShareCallback getShareCallback() {
		return mShareCallback;
	}

	public void setShareCallback(ShareCallback callback) {
		mShareCallback = callback;
	}
}
