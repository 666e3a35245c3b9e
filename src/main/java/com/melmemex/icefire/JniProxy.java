/*
 * Static bridge between the native game code and a channel platform SDK object that initialize
 * stores. Calls that show SDK screens are posted to the stored Activity's UI thread with
 * runOnUiThread. Results go back to native code through events queued on GameApp.mView with
 * queueEvent. Queries run on the caller's thread, and getters that return a String turn null into
 * "". initialize must run before any method that uses application or channelPlatformInterface,
 * because those methods dereference the fields without a check.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class JniProxy {
	/**
	 * Platform object that nearly every method forwards to; release is the only method that checks
	 * it for null.
	 */
	private static ChannelPlatformInterface channelPlatformInterface;
	/**
	 * Activity used only for runOnUiThread, so SDK calls that show UI run on its main thread.
	 */
	private static Activity application;
	/**
	 * Only stored by setAutoLogin and read by isAutoLogin; autoLogin() does not read it.
	 */
	private static boolean autoLogin = false;
	
	public static Activity currentActivity = null;		//游戏所在activity
	public static boolean usePlatformExit = false;		//是否由sdk弹出退出界面
	public static String JniStrParam = "";
	public static String JniStrSn = "";
	public static void initialize(Activity app, ChannelPlatformInterface platformInterface) {		
		application = app;
		channelPlatformInterface = platformInterface;		
	}
	
	public static void release() {
		// The event is logged before the null check, so it is recorded even when no platform was
		// set.
		FlurryManager.LogEvent("EVENT_EXIT_BY_JNIPROXYRELEASE");
		if (channelPlatformInterface != null) {
			channelPlatformInterface.release();
		}
	}
	
	public static boolean isLogined() {		
		return channelPlatformInterface.isLogined();
	}
	
	public static boolean isGuest() {
		return channelPlatformInterface.isGuest();
	}
	
	public static void login() {		
		// Login work runs on the UI thread: the SDK login call, then enabling the start button.
		// For "msdk" the native OnSelectQQOrWeixin call is queued on GameApp.mView, so it runs on
		// that view's queue and not on the UI thread.
		application.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.login();
				GameJNILib.enableEnterButton();		//启用脚本上的"开始游戏"按钮
				// getPlatformID never returns null, so equals cannot throw here.
				if(JniProxy.getPlatformID().equals("msdk"))
				{
					GameApp.mView.queueEvent(new Runnable() {
						@Override
						public void run() {
							GameJNILib.OnSelectQQOrWeixin();
							Log.d("weixin_qq","GameJNILib.OnSelectQQOrWeixin-----login");
						}});
				}
			}
		});
	}
	/**
	 * Same as loginWeiXin except for the argument, 1 here and 2 there. Unlike login(),
	 * enableEnterButton runs at once on the caller's thread, possibly before the posted SDK call
	 * has started.
	 */
	public static void loginQQ(){
		application.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.loginQQorWeixin(1);
			}
		});
		GameJNILib.enableEnterButton();	
	}
	
	public static void loginWeiXin(){
		application.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				FlurryManager.LogEventOnce("EVENT_JNIPROXY_SHOWLOGIN");
				channelPlatformInterface.loginQQorWeixin(2);
			}
		});
		GameJNILib.enableEnterButton();	
	}
	
	/**
	 * Null from the SDK becomes "", so the caller always gets a string; the other String getters
	 * below use the same pattern.
	 */
	public static String getSessionId() {
		String ret = channelPlatformInterface.getSessionId();
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static void guestRegister() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.guestRegister();
			}
		});
	}
	
	public static String getUserName() {
		String ret = channelPlatformInterface.getUserName();
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static String getUserID() {
		String ret = channelPlatformInterface.getUserID();	
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static String getPlatformID() {	// 获取平台的id
		String ret = channelPlatformInterface.getPlatformID();	
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static void changeAccount() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.changeAccount();
			}
		});

		//切换账号时，要重新下载服务器列表
		String strSuffix = JniProxy.getPlatformID();
		// The list file is chosen by platform ID. For example, "ldad" gives url_ledo.lst, "oppo"
		// gives url_alliance.lst, an ID in GameApp.commonSuffixList gives url_common.lst, and any
		// other ID, "" included, gives url.lst. The named IDs are tested first, so they win even
		// if commonSuffixList also holds them. The download starts right after changeAccount is
		// posted, without waiting for it to run.
		if (strSuffix.equals("msdk")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_tencent.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}
		else if (strSuffix.equals("ldad")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_ledo.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}  
		else if (strSuffix.equals("jinl") || strSuffix.equals("lnvn")||strSuffix.equals("hwei")
				||strSuffix.equals("oppo")||strSuffix.equals("viv3")||strSuffix.equals("copa")||strSuffix.equals("meiz")) {
			UpdateEngineActivity.DownloadOneFileByAsyn("url_alliance.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}
		// sn后缀如果在列表中，url_common，否则url
		else if(GameApp.commonSuffixList.contains(strSuffix)) {	
			UpdateEngineActivity.DownloadOneFileByAsyn("url_common.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}
		else
		{
			UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl", "serverstatus.bin", "serverlist");
		}
		
		
	}
	
	public static void purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID, String payType, 
			String roleName, String roleID, String rate) {
		Log.d("91SDK", "Purchase: orderNo: " + orderNo + " itemId: " + itemId + " itemName: " + itemName
				+ " itemNum: " + itemNum + " price: " + price + " serviceID: " + serviceID);
		// Arguments are copied into finals because the anonymous Runnable can capture only final
		// locals.
		final String _orderNo = orderNo;
		final int _itemId = itemId;
		final String _itemName = itemName;
		final int _itemNum = itemNum;
		final float _price = price;
		final int _serviceID = serviceID;
		final String _payType = payType;
		final String _roleName = roleName;
		final String _roleID = roleID;
		final String _rate = rate;
		
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.purchase(_orderNo, _itemId, _itemName, _itemNum, _price, _serviceID, 
						_payType, _roleName, _roleID, _rate);
			}
		});
	}
	
	public static void enterPlatformCenter() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformCenter();
			}
		});
	}
	
	public static void enterPlatformForum() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformForum();
			}
		});
	}
	
	public static void enterPlatformFeedback() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.enterPlatformFeedback();
			}
		});
	}
	
	/**
	 * The has* queries run synchronously on the caller's thread, unlike the enter* calls, which
	 * are posted to the UI thread.
	 */
	public static boolean hasPlatformCenter() {		// 平台是否存在新闻/中心
		return channelPlatformInterface.hasPlatformCenter();
	}
	
	public static boolean hasPlatformForum() {		// 平台是否存在论坛/社区
		return channelPlatformInterface.hasPlatformForum();
	}
	
	public static boolean hasFeedback() {		// 平台是否具备反馈功能
		return channelPlatformInterface.hasFeedback();
	}
	
	// 获取平台新闻/中心名称
	public static String getPlatformCenterName() {
		String ret = channelPlatformInterface.getPlatformCenterName();	
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	// 获取平台论坛/社区名称
	public static String getPlatformForumName() {
		String ret = channelPlatformInterface.getPlatformForumName();	
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	// 获取平台意见反馈名称
	public static String getPlatformFeedbackName() {
		String ret = channelPlatformInterface.getPlatformFeedbackName();	
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static void logoutPlatform() {
		application.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				channelPlatformInterface.logoutPlatform();
			}
		});

	}
	
	public static void loginGameCallback() {
		channelPlatformInterface.loginGameCallback();
	}
	
	public static void setValues(String jsonContent) {
		channelPlatformInterface.setValues(jsonContent);
	}
	
	/**
	 * Nothing happens when GameApp.mView is null, and the native side is not told the status.
	 * Otherwise the launch background music is stopped and ended before the login result is queued
	 * to native code.
	 */
	public static void onLogined(int status) {	
		if (GameApp.mView != null) {			// 先停启动背景音乐
			GameApp.getLaunchBGMp3().stopBackgroundMusic();	
			GameApp.getLaunchBGMp3().end();
			
			FlurryManager.LogEventOnce("EVENT_JNIPROXY_ONLOGINED");

			final int st = status;
			GameApp.mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					JniProxy.nativeOnLogined(st);
				}
			});		
		}
	}
	
	public static void onSelectQQOrWeixin() {
	}
	
	public static void autoLogin() {
	}
	
	/**
	 * nativeOnGuestRegistered is called directly on the caller's thread, unlike onLogined and
	 * onLogout, which queue their native calls on GameApp.mView.
	 */
	public static void onGuestRegistered(int status) {
		JniProxy.nativeOnGuestRegistered(status);
	}
	
	/**
	 * GameApp.mView must be set, because it is used here without the check onLogined makes.
	 */
	public static void onLogout() {		
		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				JniProxy.nativeOnLogout();
			}
		});
	}
	
	public static void onBuyFinished(int state) {
	}
	
	public static void setAutoLogin(boolean isauto) {
		autoLogin = isauto;
	}
	
	public static boolean isAutoLogin() {
		return autoLogin;
	}
	
	public static String getPlatformHockeyAppID() {
		String ret = channelPlatformInterface.getPlatformHockeyAppID();
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static void showPauseScreen() {
		
		channelPlatformInterface.showPauseScreen();
	}
	
	public static boolean showExitScreen() {
		
		return channelPlatformInterface.showExitScreen();
	}
	
	public static boolean supportFeature(int feature) {
		return channelPlatformInterface.supportFeature(feature);
		
	}
	
	public static void postinitializeGame() {
		channelPlatformInterface.postinitializeGame();
	}
	
	public static int getPlatformName(){
		return channelPlatformInterface.getPlatformName();
	}
	
	public static String getSDKVersion(){
		String ret = channelPlatformInterface.getSDKVersion();
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	public static void submitExtendDataToSDK(int roleID, String roleName, int roleLevel, int serverID, String serverName) {
	
		channelPlatformInterface.submitExtendDataToSDK(roleID, roleName, roleLevel, serverID, serverName);
	}

	/**
	 * PayParam and PaySuc hand their arguments to GameJNILib on GameApp.mView's queue and need
	 * mView to be non-null.
	 */
	public static void PayParam(String strParam,String strSn)
	{
		final String _strParam=strParam;
		final String _strSn=strSn;
		GameApp.mView.queueEvent(new Runnable(){
			public void run() {
				GameJNILib.OnPayParam(_strParam,_strSn);
			}});
	}
	public static void PaySuc(String strSn,int pay_state)
	{
		final String _strSn=strSn;
		final int _pay_state=pay_state;
		GameApp.mView.queueEvent(new Runnable(){
			public void run() {
				GameJNILib.OnPaySuc(_strSn,_pay_state);
			}});
	}
	/**
	 * When GameApp.mView is null, the parameter is dropped without any call.
	 */
	public static void SetPayParam(String strParam)
	{
		final  String st= strParam;
		if(GameApp.mView!=null)
		{
			GameApp.mView.queueEvent(new Runnable(){
				public void run() {
					GameJNILib.SetPayParam(st);
				}});
		}
	}
	//native function
	private static native void nativeOnLogined(int status);
	/**
	 * The private native methods are reached only through the wrappers above, which choose the
	 * thread they run on.
	 */
	private static native void nativeOnGuestRegistered(int status);
	public static native void nativeSetMAC(String mac);
	private static native void nativeOnLogout();
	
}
