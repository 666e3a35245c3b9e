/*
 * Reports connectivity from ConnectivityManager's active network and defines the success-or-error
 * callback used for request results.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtil {

	/** 请求结果回调 */
	public interface DataCallback<T> {
		void callbackSuccess(T response);

		void callbackError(String errorMsg);
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean hasNetwork(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// When there is no active network, info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** "wifi"、"mobile"，无网络时为 "" */
	public static String getNetWorkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** 移动网络是否 3G 及以上 */
	public static boolean isFastMobileNetwork(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// Connection state is not checked here, only whether the active network is mobile.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		// These older subtypes and an unknown subtype count as slow; every other subtype, e.g.
		// UMTS or LTE, counts as fast.
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		default:
			return true;
		}
	}
}
