/*
 * Reads and writes the SDK's persistent settings, such as login data, the server code and several
 * flags, in one private SharedPreferences file named by Constant.SETTINGS_FILE. Setters use
 * commit, so each write is on disk when the call returns. Getters fall back to a fixed default or
 * to the caller's def when a key is absent.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylavik.sdk.data.UserType;

/**
 * SDK 本地配置（Constant.SETTINGS_FILE）
 */
public class ApplicationPrefUtils {

	private static final String KEY_PUBLISH_PLATFORM = "publish_platform";
	private static final String KEY_SDK_LOCALE = "sdk_locale";
	private static final String KEY_SERVER_CODE = "server_code";
	private static final String KEY_GPID = "google_advertise_id";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_FIRST_START = "first_start";

	/**
	 * Fetched on every call instead of cached in a field, so each method needs only a Context and
	 * the class keeps no state.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved; apply
		// would return before that.
		getSp(context).edit().putString(key, value).commit();
	}

	/** 发行平台 */
	public static void setPublishPlatform(Context context, String platform) {
		putString(context, KEY_PUBLISH_PLATFORM, platform);
	}

	/** SDK语言编号，0 为未设置 */
	public static int getSDKLocale(Context context) {
		return getSp(context).getInt(KEY_SDK_LOCALE, 0);
	}

	public static void setSDKLocale(Context context, int locale) {
		getSp(context).edit().putInt(KEY_SDK_LOCALE, locale).commit();
	}

	/** 最近选择的服务器编号 */
	public static String getServerCode(Context context) {
		return getSp(context).getString(KEY_SERVER_CODE, "");
	}

	public static void setServerCode(Context context, String serverCode) {
		putString(context, KEY_SERVER_CODE, serverCode);
	}

	/** 自动登录标记，def 为默认值 */
	public static boolean getAutoLoginFlag(Context context, String def) {
		// def is parsed with Boolean.parseBoolean, so only "true" in any letter case gives true;
		// null or any other text gives false.
		return getSp(context).getBoolean(Constant.AUTOLOGINFLAG, Boolean.parseBoolean(def));
	}

	public static void setAutoLoginFlag(Context context, boolean flag) {
		getSp(context).edit().putBoolean(Constant.AUTOLOGINFLAG, flag).commit();
	}

	/** 上次登录类型（枚举名保存），无记录时返回 null */
	public static UserType getUserType(Context context, String def) {
		// The stored value is an enum constant name, e.g. "FACEBOOK_TYPE" maps back to
		// UserType.FACEBOOK_TYPE. Null or an empty value gives null, and a name that is not a
		// constant makes valueOf throw IllegalArgumentException.
		String name = getSp(context).getString(Constant.USERTYPE, def);
		return TextUtils.isEmpty(name) ? null : UserType.valueOf(name);
	}

	/**
	 * Pass the enum name, such as UserType.NORMAL_TYPE.name(), so that getUserType can convert it
	 * back.
	 */
	public static void setUserType(Context context, String userType) {
		putString(context, Constant.USERTYPE, userType);
	}

	/** 记住的帐号 */
	public static String getRememberUserData(Context context, String def) {
		return getSp(context).getString(Constant.USERNAME, def);
	}

	public static void setRememberUserData(Context context, String user) {
		putString(context, Constant.USERNAME, user);
	}

	/** 记住的密码 */
	public static String getRememberPwdData(Context context, String def) {
		return getSp(context).getString(Constant.PASSWORD, def);
	}

	public static void setRememberPwdData(Context context, String pwd) {
		putString(context, Constant.PASSWORD, pwd);
	}

	/** Google 广告 id */
	public static String getGoogleAdveriseId(Context context) {
		return getSp(context).getString(KEY_GPID, "");
	}

	public static void setGoogleAdveriseId(Context context, String gpid) {
		putString(context, KEY_GPID, gpid);
	}

	/** 首次登录标记 */
	public static void setFirstLoginFlag(Context context, int flag) {
		getSp(context).edit().putInt(KEY_FIRST_LOGIN, flag).commit();
	}

	/** 首次运行是否已上报 */
	public static boolean getFirstStartFlag(Context context) {
		return getSp(context).getBoolean(KEY_FIRST_START, false);
	}

	public static void setFirstStartFlag(Context context, boolean flag) {
		getSp(context).edit().putBoolean(KEY_FIRST_START, flag).commit();
	}
}
