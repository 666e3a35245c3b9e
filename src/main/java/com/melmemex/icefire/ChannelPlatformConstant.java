/*
 * Holds the int and string constants shared with channel SDK code: login and pay status codes,
 * HockeyApp IDs per channel, platform feature numbers and SDK identifiers. The groups reuse
 * numbers, so a value only means something together with its group: 3 is both LOGIN_STATUS_LOGOUT
 * and PAY_STATUS_SUCCESS.
 */
package com.melmemex.icefire;

/**
 * 与渠道SDK有关的常量都储存在此.
 * */
public class ChannelPlatformConstant {
	//general
	public static final boolean DEBUG_MODE = false;
	/**
	 * As static final primitives these are inlined into the code that reads them at compile time,
	 * so changing one requires rebuilding that code.
	 */
	public static final boolean IS_LANDSCAPE = true;
	public static final boolean IS_BG_TRANSPARENT = false;
	
	
	
	public static final int LOGIN_STATUS_SUCCESS = 0; //成功登陆
	public static final int LOGIN_STATUS_GUEST_SUCCESS = 1;// 游客登录成功
	public static final int LOGIN_STATUS_ERROR = 2; // 登录失败
	public static final int LOGIN_STATUS_LOGOUT = 3;

	
    public static final int PAY_STATUS_SUCCESS=3;
    public static final int PAY_STATUS_SUBMITTED=4;//提交充值请求,等待结果
    public static final int PAY_STATUS_ERROE=5;//充值失败
	
	//各渠道的HockeyApp ID
	public static final String HOCKEYID_NONE = "YOUR_HOCKEYAPP_ID_NONE";
	/**
	 * One HockeyApp ID per channel, named after the matching SDK_ constant; DefaultPlatform
	 * reports HOCKEYID_91.
	 */
	public static final String HOCKEYID_UC="YOUR_HOCKEYAPP_ID_UC";
	public static final String HOCKEYID_91="YOUR_HOCKEYAPP_ID_91";
	public static final String HOCKEYID_QH="YOUR_HOCKEYAPP_ID_QH";
	public static final String HOCKEYID_DJ="YOUR_HOCKEYAPP_ID_DJ";
	public static final String HOCKEYID_XM="YOUR_HOCKEYAPP_ID_XM";
	public static final String HOCKEYID_DK="YOUR_HOCKEYAPP_ID_DK";
	public static final String HOCKEYID_TIGER="YOUR_HOCKEYAPP_ID_TIGER";
	public static final String HOCKEYID_CK="YOUR_HOCKEYAPP_ID_CK";
	public static final String HOCKEYID_NEARME="YOUR_HOCKEYAPP_ID_NEARME";
	public static final String HOCKEYID_WDJ="YOUR_HOCKEYAPP_ID_WDJ";
	/****************
	 * 各渠道平台 特征列表
	 ***************/
	public static final int FEATURE_SWITCH_ACCOUNT = 1; //切换账号
	public static final int FEATURE_LIANXIKEFU = 2; //联系客服
	public static final int FEATURE_MOREGAME = 3; //更多游戏
	public static final int FEATURE_FAQ = 4; //FAQ常见问题
	
	/**
	 * Lies outside the 1 to 4 range of the feature numbers above; DefaultPlatform.supportFeature
	 * answers false for it.
	 */
	public static final int AUTO_LOGIN = 256;
	



    /**
     * Channel identifiers run from 0 to 16 here and continue from 17 after the CK aliases;
     * DefaultPlatform.getPlatformName returns SDK_NONE.
     */
    public static final int SDK_NONE = 0;
    public static final int SDK_91 = 1;
    public static final int SDK_UC = 2;
    public static final int SDK_QH = 3;
    public static final int SDK_DJ = 4;
    public static final int SDK_XM = 5;
    public static final int SDK_DK = 6;
    public static final int SDK_TIGER = 7;
    public static final int SDK_CK = 8;
    public static final int SDK_NEARME = 9;
    public static final int SDK_WDJ = 10;
    public static final int SDK_UNICOM = 11;
    public static final int SDK_EFUN = 12;
    public static final int SDK_KENO = 13;
    public static final int SDK_MOBILE = 14;
    public static final int SDK_ANZHI = 15;
    public static final int SDK_LENOVO = 16;

    //CK在渠道包内要区分渠道,以这种方式表示
    public static final int SDK_CK_LENOVO = 8;    		
	/**
	 * Both CK aliases equal SDK_CK (8), so a comparison cannot tell them apart and they cannot be
	 * separate case labels in one switch.
	 */
	public static final int SDK_CK_GFAN = 8; 
	public static final int SDK_ANZHI2 = 17;
	public static final int SDK_LEMON = 18;
	public static final int SDK_KUWO = 19;
	public static final int SDK_TENCENT = 20;
	public static final int SDK_LINYOU = 21; //联运
	
}
