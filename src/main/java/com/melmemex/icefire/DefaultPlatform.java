/*
 * Implements the channel platform contract for builds with no channel SDK. Identity getters return
 * empty strings, and center, forum and feedback are reported as present while their enter methods
 * do nothing. Only the channel ID comes from GameApp.
 */
package com.melmemex.icefire;

import android.app.Activity;

public class DefaultPlatform implements ChannelPlatformInterface{
	private Activity gameActivity = null;
	/**
	 * Only ever assigned false, so isLogined always returns false.
	 */
	private boolean isLogin = false;
	
	public DefaultPlatform(Activity act){
	}
	
	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}

	@Override
	public void login() {

	}

	@Override
	public void loginQQorWeixin(int qq_weixin) {
	}
	
	@Override
	public void changeAccount() {
	}

	
	@Override
	public String getSessionId() {
		return "";
	}
	
	@Override
	public void guestRegister() {
	}

	@Override
	public String getUserName() {
		return "";
	}

	@Override
	public String getUserID() {
		return "";
	}

	
	@Override
	public void enterPlatformCenter() {
	}

	
	@Override
	public void enterPlatformForum() {
		
	}

	@Override
	public boolean hasPlatformCenter() {
		return true;
	}

	@Override
	public boolean hasPlatformForum() {
		return true;
	}

	@Override
	public String getPlatformCenterName() {
		return "default text";
	}

	@Override
	public String getPlatformForumName() {
		return "default text";
	}

	@Override
	public void enterPlatformFeedback() {
		
	}
	
	@Override
	public boolean hasFeedback() {
		return true;
	}

	@Override
	public String getPlatformFeedbackName() {
		// The feedback label is a fixed Chinese string, unlike the "default text" labels for
		// center and forum.
		return "问题反馈";
	}

	@Override
	public String getPlatformID() {
		return "addefault";
	}
	@Override
	public String getChannelID() {
		// The one value taken from the app rather than fixed here.
		return GameApp.getApp().getChannelId();
	}
	
	@Override
	public String getPlatformHockeyAppID() {
		return ChannelPlatformConstant.HOCKEYID_91;
	}
	
	@Override
	public int purchase(String rmbcost,int diamondcnt,String itemId,int bindingdiamond,float dollarcost,int productid,String pay_code,final String uidStr,final String categoryStr,final String subcategoryStr) {
		// Performs no payment and returns 0 for every request.
		return 0;
	}

	@Override
	public void enterService(final String tool,final String uidStr,final String serverIDName) {
	
	}

	@Override
	public void release() {
		
	}

	@Override
	public void setValues(String jsonContent) {
		
	}

	@Override
	public void logoutPlatform() {
		// Logging out and the game's login callback both leave the flag false.
		isLogin = false;
	}

	@Override
	public void loginGameCallback() {
		isLogin = false;
	}

	@Override
	public int getPlatformName() {
		// SDK_NONE (0) marks the build as having no channel SDK.
		return ChannelPlatformConstant.SDK_NONE;
	}

	@Override
	public String getSDKVersion() {
		return "";
	}
	@Override
	public void showPauseScreen() {
			
	}
	@Override
	public boolean showExitScreen() {
		
		return false;
	}

	@Override
	public boolean supportFeature(int feature) {
		// Only FEATURE_SWITCH_ACCOUNT gives true; the other three FEATURE_ numbers, AUTO_LOGIN and
		// any unlisted value give false.
		switch (feature) {
		case ChannelPlatformConstant.FEATURE_FAQ:
			return false;
		case ChannelPlatformConstant.FEATURE_LIANXIKEFU:
			return false;
		case ChannelPlatformConstant.FEATURE_MOREGAME:
			return false;
		case ChannelPlatformConstant.FEATURE_SWITCH_ACCOUNT:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void postinitializeGame() {
		
	}

	@Override
	public void submitExtendDataToSDK(int roleID, String roleName, int roleLevel,
			int serverID, String serverName) {
		
	}


}
