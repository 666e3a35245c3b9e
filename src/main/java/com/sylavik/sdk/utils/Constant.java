/*
 * Holds the SDK's shared keys, request path fragments and server base URLs. Path fragments carry
 * no leading slash and are joined onto a base URL that ends in "/", as SDKTrackerManager does with
 * PHP_SERVER_URL and PHP_INSTALLINFO. The base URLs are plain static fields that initBasicURL
 * fills in, so any URL built from them before that call starts with "null". The storage paths are
 * computed once, when the class is first loaded.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.Environment;

public class Constant {

	// Intent String values
	public static final String INTENT_TYPE = "window_type";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String WEB_TYPE = "webview_type";
	public static final String USERTYPE = "usertype";

	/**
	 * These are relative paths that callers append to one of the base URLs below.
	 */
	public static final String PHP_REGISTER = "register";// 新用户注册
	public static final String PHP_LOGIN = "login"; // 已有用户登录
	public static final String PHP_DIRLOGIN_URL = "login/dirLogin";// 快速登录
	public static final String PHP_GAMESITE = "gameSite";
	public static final String PHP_ADDSERVER = "addServer";
	
	public static final String PHP_SUBMIT = "google_play/submit";
	public static final String PHP_CALLBACK = "google_play/callback";

	public static final String PHP_TERMS_URL = "terms"; // 使用条款
	public static final String PHP_INSTALLINFO = "installInfo"; // 上报首次运行SDK
	public static final String PHP_PRIVACY_URL = "privacy"; // 隐私政策
	public static final String PHP_FORGETPWD = "forgetPwd"; // 忘记密码
	public static final String PHP_ACCOUNT_URL = "index/account"; // 帐户中心
	public static final String PHP_UPDATE_URL = "index/bind"; // 绑定界面
	public static final String PHP_FINDPWD_URL = "index/forgetPwd"; // 找回密码
	/**
	 * The fragment ends with "gameID=", so a caller appends the id value directly, with no
	 * separator.
	 */
	public static final String PHP_TIP_URL = "sdkApi/getGameNotice?gameID=";
	public static final String PHP_ISMOBILEOPEN = "ismobileopen";
	public static final String PHP_CHECK_BIND = "check_bind";
	public static final String PHP_BIND = "bind";
	public static final String PHP_FACEBOOK = "facebook";
	
	public static final String PHP_MOBILE = "mobile";
	public static final String PHP_DIRECTLOGIN = "directLogin";
	

	public static final String IS_FIRSTINSTALL = "first_install";
	public static final String ORIGIN_FIRSTINSTALL = "origin_first_install";

	/**
	 * This is the name of the private SharedPreferences file where SharedPreferencesHelper keeps
	 * the saved account list.
	 */
	public static final String SETTINGS_FILE = "ujoy_setting_file";
	public static final String AUTOLOGINFLAG = "autologin";
	public static final String REMEMBER_ACCOUNT = "remember_account";
	/**
	 * The delay is in milliseconds: 30000 ms is 30 seconds.
	 */
	public static final long DELAY_TIME = 30000;

	public static final String FRIEND_NAME_FILE = "friend_name.txt";
	// Server URL
	public static String PHP_SERVER_URL;
	/**
	 * These fields are not final and stay null until assigned; initBasicURL sets five of them, and
	 * ACTIVITY_URL, GAME_URL and PHP_SECRETKEY are not assigned anywhere in this class.
	 */
	public static String PHP_STORE_URL;
	public static String PHP_PASSPORT_URL;
	public static String PHP_CS_URL;
	public static String PHP_MOBILE_URL;
	public static String ACTIVITY_URL;

	public static String GAME_URL;

	// 游戏平台内部协议字段
	public static String PHP_SECRETKEY;

	public static final String AWARDLEVEL_ONE = "AwardlevelOne";
	public static final String AWARDLEVEL_TWO = "AwardlevelTwo";
	public static final String AWARDLEVEL_THREE = "AwardlevelThree";
	public static final String AWARDLEVEL_FOUR = "AwardlevelFour";
	public static final String AWARDLEVEL_FIVE = "AwardlevelFive";
	// 外部存储根路径
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	// SDK根路径
	public static final String ROOT_PATH = SDCARD_PATH + "/Android/data/ujoy";
	/**
	 * This path is built from SDCARD_PATH, which is read from Environment once at class
	 * initialisation and not refreshed afterwards.
	 */
	public static final String USER_DATA_PATH = ROOT_PATH + "/UserData";

	/**
	 * Url信息初始化（线上地址）
	 * */
	public static void initBasicURL(Context context) {
		// This must run before any request URL is built, such as the install report in
		// SDKTrackerManager; each base ends in "/", so adding "installInfo" gives a single
		// separator.
		PHP_SERVER_URL = "https://abpassportsdk.gameportal.example/";
		PHP_STORE_URL = "https://store.gameportal.example/";
		PHP_CS_URL = "https://support.gameportal.example/";
		PHP_PASSPORT_URL = "https://passport.gameportal.example/";
		PHP_MOBILE_URL = "https://mobile.gameportal.example/";
	}

	// Google Cloud Message Center
	public static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	/**
	 * This is the intent extra key for the message text sent with DISPLAY_MESSAGE_ACTION.
	 */
	public static final String EXTRA_MESSAGE = "message";
}
