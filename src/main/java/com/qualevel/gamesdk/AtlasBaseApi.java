/*
 * Defines the one contract a publishing-platform back end implements for the game. It covers SDK
 * start-up, the login variants, server reporting, the in-app purchase, analytics events, the SDK's
 * own views, Facebook bind, share and social center, language, and Google sku details. It also
 * mirrors the Activity lifecycle hooks. Results come back through the callback interfaces passed
 * in, not through return values; only sqSDKhasLogin answers directly.
 */
package com.qualevel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualevel.gamesdk.callback.BindCallback;
import com.qualevel.gamesdk.callback.FAQCallback;
import com.qualevel.gamesdk.callback.InitCallback;
import com.qualevel.gamesdk.callback.LoginCallback;
import com.qualevel.gamesdk.callback.LogoutCallback;
import com.qualevel.gamesdk.callback.NoticeCallback;
import com.qualevel.gamesdk.callback.PurchaseCallback;
import com.qualevel.gamesdk.callback.RequestGoogleSkuDetailCallback;
import com.qualevel.gamesdk.callback.ShareCallback;
import com.qualevel.gamesdk.callback.UserCenterCallback;

import java.util.List;

/**
 * What a publishing platform's SDK offers the game.
 */
public interface AtlasBaseApi {

	void sqSDKInit(Activity activity);

	/**
	 * Same start-up as the one-argument form, but the outcome reaches initCallback.
	 */
	void sqSDKInit(Activity activity, InitCallback initCallback);

	void sqSDKAutoLogin(Activity activity, LoginCallback loginCallback);

	void sqSDKGuestLogin(Activity activity, LoginCallback loginCallback);

	void sqSDKFacebookLogin(Activity activity, LoginCallback loginCallback);

	void sqSDKPresentLoginView(Activity activity, LoginCallback loginCallback);

	/**
	 * Tells the platform which game server the player entered, as a code string.
	 */
	void sqSDKReportServerCode(Activity activity, String serverCode);

	void sqSDKPresentUserCenterView(Activity activity, UserCenterCallback userCenterCallback);

	void sqSDKPresentOnlineChatView(Activity activity);

	void sqSDKPresentFAQView(Activity activity, FAQCallback faqCallback);

	/**
	 * The role fields and serverId describe who buys; cpOrderId is the game's own order id and
	 * remark is free text, both passed through with productId.
	 */
	void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
			String productId, String cpOrderId, String remark, PurchaseCallback callback);

	void sqSDKReportGoogleEvent(Context context, String eventName, String value);

	void sqSDKReportFacebookEvent(Context context, String eventName, double value, String currency);

	void sqSDKPresentNoticeView(Context context, NoticeCallback noticeCallback);

	void sqSDKLogout(Context context, LogoutCallback callback);

	/**
	 * Answers synchronously, unlike the login calls, which report through a LoginCallback.
	 */
	boolean sqSDKhasLogin();

	/**
	 * The lifecycle hooks take the same names as Activity's callbacks and carry only the activity.
	 */
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);

	/**
	 * Takes the same three values Activity.onActivityResult receives, plus the activity.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void sqSDKReportfacebookShareCodeWithTitle(Activity activity, String title, String description, String imageURL,
			String shareURL, ShareCallback shareCallback);

	void sqSDKFacebookBind(Activity activity, BindCallback bindCallback);

	void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName);

	void sqSDKFacebookShare(Activity activity, String id, String serverId, String roleId, String roleName, String path,
			ShareCallback shareCallback);

	/**
	 * iso is an int language code.
	 */
	void sqSDKSetLocalLanguage(Activity activity, int iso);

	void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList, RequestGoogleSkuDetailCallback callback);
}
