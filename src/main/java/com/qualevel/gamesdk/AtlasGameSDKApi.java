/*
 * Gives the game a single object through which it reaches one platform's SDK. The constructor
 * picks the platform implementation once, and each public method hands its arguments unchanged to
 * it. Only part of AtlasBaseApi is exposed here: init with callback, login state, login view,
 * purchase, logout and the lifecycle hooks.
 */
package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.InitCallback;
import com.qualevel.gamesdk.callback.LoginCallback;
import com.qualevel.gamesdk.callback.LogoutCallback;
import com.qualevel.gamesdk.callback.PurchaseCallback;
import com.sylavik.sdk.api.UjoyGameApi;

/**
 * The game's entry to the SDK: hands every call on to the api of the chosen platform.
 */
public class AtlasGameSDKApi {

	/**
	 * UJOY is the only constant, so every platform value leads to UjoyGameApi.
	 */
	public enum PLATFORM {
		UJOY
	}

	/**
	 * Set once in the constructor and never replaced afterwards.
	 */
	private AtlasBaseApi mApi;

	public AtlasGameSDKApi(PLATFORM platform) {
		// Switching on a null platform throws NullPointerException before any api exists.
		switch (platform) {
		case UJOY:
			mApi = new UjoyGameApi();
			break;
		}
	}

	/**
	 * Only the form with an InitCallback is offered, so the game always hears the init result.
	 */
	public void sqSDKInit(Activity activity, InitCallback initCallback) {
		mApi.sqSDKInit(activity, initCallback);
	}

	public boolean sqSDKhasLogin() {
		return mApi.sqSDKhasLogin();
	}

	public void sqSDKPresentLoginView(Activity activity, LoginCallback loginCallback) {
		mApi.sqSDKPresentLoginView(activity, loginCallback);
	}

	public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
			String serverId, String productId, String cpOrderId, String remark, PurchaseCallback callback) {
		mApi.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark,
				callback);
	}

	public void sqSDKLogout(Context context, LogoutCallback callback) {
		mApi.sqSDKLogout(context, callback);
	}

	/**
	 * The lifecycle and activity-result methods pass their arguments unchanged to the platform api
	 * and add no logic of their own.
	 */
	public void onCreate(Activity activity) {
		mApi.onCreate(activity);
	}

	public void onStart(Activity activity) {
		mApi.onStart(activity);
	}

	public void onResume(Activity activity) {
		mApi.onResume(activity);
	}

	public void onPause(Activity activity) {
		mApi.onPause(activity);
	}

	public void onStop(Activity activity) {
		mApi.onStop(activity);
	}

	public void onRestart(Activity activity) {
		mApi.onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		mApi.onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mApi.onActivityResult(activity, requestCode, resultCode, data);
	}
}
