/*
 * Declares what each channel platform implementation supplies to the game: login and account
 * state, user and channel identifiers, optional platform center, forum and feedback screens,
 * purchases, role data submission and release.
 */
package com.melmemex.icefire;

/**
 * 渠道平台要实现的接口
 * <p>添加新平台后实现此接口中的所有方法用于和游戏交互
 */
public interface ChannelPlatformInterface {
	/**
	 * DefaultPlatform answers this for the FEATURE_ numbers in ChannelPlatformConstant and returns
	 * false for anything else.
	 */
	public boolean supportFeature(int feature);
	
	public void postinitializeGame();
	
	public boolean isLogined();
	
	public boolean isGuest();
	
	public void login();
	
	public void loginQQorWeixin(int type);
	
	public void changeAccount();
	
	public String getSessionId();
	
	public void guestRegister();
	
	public String getUserName();
	
	public String getUserID();
	
	public String getChannelID();

	/**
	 * DefaultPlatform returns an SDK_ number from ChannelPlatformConstant here, not a name string.
	 */
	public int getPlatformName();

	public String getSDKVersion();

	public String getPlatformID();
	
	public String getPlatformHockeyAppID();
	/** 是否拥有平台中心*/
	public boolean hasPlatformCenter();
	
	/** 平台中心按钮名字*/
	public String getPlatformCenterName();
	
	public void enterPlatformCenter();
	
	public boolean hasPlatformForum();
	
	public String getPlatformForumName();
	
	public void enterPlatformForum();

    public boolean hasFeedback();
	
	public String getPlatformFeedbackName();
	
	public void enterPlatformFeedback();
	
	public void loginGameCallback();
	
	public void setValues(String jsonContent);

	public void showPauseScreen();
	
	public boolean showExitScreen();
	
	public void submitExtendDataToSDK(int roleID,String roleName,int roleLevel,int serverID,String serverName);
	
	public void logoutPlatform();
	
	public void enterService(final String api,final String serviceStr,final String uidStr);

    /**
     * The int result is 0 in DefaultPlatform, which makes no charge.
     */
    public int purchase(String rmbcost, int diamondcnt, String itemId, int bindingdiamond, float dollarcost, int productid, String pay_code,final String uidStr,final String categoryStr,final String subcategoryStr);

    public void release();

}
