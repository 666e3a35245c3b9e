/*
 * Groups the game's identifiers and the keys for advertising, analytics, social and Google payment
 * services as public static final strings. Because these are compile-time constants, Java copies
 * their values into every class that reads them, so changing one means recompiling those classes
 * too.
 */
package com.qualevel.gamesdk.crop.config;

public class SDKConfig {
	public final static String SECRETKEY= "YOUR_SECRET_KEY";
	public final static String PASSPORTKEY= "YOUR_PASSPORT_KEY";
	public final static String LOCATION= "xm";
	/**
	 * Numeric-looking values such as this one and the install value below are kept as strings and
	 * need parsing before any arithmetic.
	 */
	public final static String PRODUCTID= "15";
	public final static String PTCODE= "ujoy";
			
	public final static String ADWORDS_PURCHASE_LABEL= "YOUR_ADWORDS_PURCHASE_LABEL";//谷歌充值标签
	public final static String GAMECODE= "dawn2";//当前游戏的标识
	public final static String ADWORDS_APP_ID= "YOUR_ADWORDS_APP_ID";//当前游戏的广告ID
	public final static String ADWORDS_APP_INSTALL_LABEL= "YOUR_ADWORDS_APP_INSTALL_LABEL";//游戏安装转化跟踪标签
	public final static String ADWORDS_APP_INSTALL_VALUE= "0.00";//游戏安装转化跟踪值
	public final static String FACEBOOK_APP_ID= "YOUR_FACEBOOK_APP_ID";//当前游戏的facebook的id
	public final static String CHARTBOOST_APP_ID= "YOUR_CHARTBOOST_APP_ID";//当前游戏的chartboost的id
	public final static String CHARTBOOST_APP_SIGNATURE= "YOUR_CHARTBOOST_APP_SIGNATURE";//当前游戏的chartboost的签名
	public final static String INMOBI_APP_ID= "YOUR_INMOBI_APP_ID";//当前游戏的inmobi标识
	public final static String GA_USER_ID= "YOUR_GA_USER_ID";//当前游戏中ga的id值
	public static final String APPFLYER_KEY= "YOUR_APPFLYER_KEY";//当前游戏在appflyer中的appID
	
	//谷歌支付API_KEY
	public final static String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
}
