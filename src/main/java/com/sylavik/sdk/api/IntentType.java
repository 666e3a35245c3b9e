package com.sylavik.sdk.api;

/**
 * What WebViewActivity is opened for (passed as the "window_type" extra).
 */
public enum IntentType {
	LOGIN_TYPE, BROWERS_TYPE, UPGRADE_TYPE
}
