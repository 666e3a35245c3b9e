/*
 * Adapts the Atlas game SDK to the game's ChannelPlatformInterface. Constructing it with a
 * non-null activity runs initSdk, which creates the static SDK instance, initializes it, and then
 * calls initializeApplication on the game app. Login opens the SDK login view. On success it
 * stores the user ID and a session ID built from the timestamp and sign, then tells native code
 * through JniProxy. Logout clears these values once the SDK reports that it has finished.
 * Purchases parse a composite role string and start an in-app purchase, and most other interface
 * methods return fixed values.
 */
package com.sylavik.breaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.callback.InitCallback;
import com.qualevel.gamesdk.callback.LoginCallback;
import com.qualevel.gamesdk.callback.LogoutCallback;
import com.qualevel.gamesdk.callback.PurchaseCallback;
import com.qualevel.gamesdk.util.PackageUtil;
import com.melmemex.icefire.ChannelPlatformInterface;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import java.util.Map;

public class SQSDKPlatform implements ChannelPlatformInterface {
	private static final String TAG = "SQ_Google_SDK";
	/**
	 * Holds timeStamp + "#" + sign after login, and is null before login and after logout.
	 */
	private String sessionID = null;
	/**
	 * Static, so every instance uses the activity passed to the most recently constructed
	 * platform.
	 */
	private static Activity gameActivity = null;
	/**
	 * Replaced on each initSdk call, and null until a platform is constructed with a non-null
	 * activity.
	 */
	private static AtlasGameSDKApi atlasGameSDKApi =
			null;
	/**
	 * Cast from the constructor argument, so an activity that is not a GameAppImpl throws
	 * ClassCastException.
	 */
	private GameAppImpl activityimpl = null;
	private boolean isLogin = false;
	private boolean isFirstLogin = true;
	private String userID;

	public static AtlasGameSDKApi getAtlasInstance() {
		return atlasGameSDKApi;
	}

	public SQSDKPlatform(Activity act) {
		gameActivity = act;
		// The cast runs before the null check, and a null activity casts without error and only
		// skips initSdk.
		activityimpl = (GameAppImpl) act;
		if (act != null) {
			initSdk();
		} else {
			Log.e(TAG, "game activity is null!!");
		}
	}

	@Override
	public boolean hasPlatformCenter() {
		return false;
	}

	@Override
	public boolean hasPlatformForum() {
		return false;
	}

	@Override
	public String getPlatformCenterName() {
		return "";
	}

	@Override
	public String getPlatformForumName() {
		return "";
	}

	@Override
	public void enterPlatformCenter() {

	}

	@Override
	public void enterPlatformForum() {

	}

	@Override
	public void postinitializeGame() {
	}

	@Override
	public void loginGameCallback() {
	}

	private void initSdk() {
		Log.i(TAG, "enter initSdk");
		// The key hash and memory class are only logged and do not affect initialization.
		String myKeyHash=PackageUtil.getKeyHash(gameActivity);
		Log.i(TAG, "keyhash: " + myKeyHash);
		// 记录VM的内存等级
		ActivityManager manager = (ActivityManager) gameActivity.getSystemService(Context.ACTIVITY_SERVICE);
		Log.d(TAG, "MemoryClass: " + manager.getMemoryClass());
		FlurryManager.LogEvent("Platform_SDK");

		// The SDK object must exist before sqSDKInit and onCreate are called on it, and
		// initializeApplication runs only after both calls.
		atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.UJOY);
		atlasGameSDKApi.sqSDKInit(gameActivity, new InitCallback() {
			@Override
			public void onResult(int nID, Map<String, String> params) {
				// The init callback only logs the returned parameters and does not check nID.
				Log.d(TAG, "----------sqSDKInit-------------"+params.get("bundle")+"  :"+params.get("gid")+"  :"+params.get("pid")+" :"
				+params.get("ptCode")+" :"+params.get("device"));
			}
		});
		atlasGameSDKApi.onCreate(gameActivity);
		GameApp.getApp().initializeApplication();
		// getPlatformID returns "sqad", so the event name is channel_name_is_sqad.
		FlurryManager.LogEvent("channel_name_is_" + getPlatformID());
		Log.i(TAG, "end initSdk");

	}

	@Override
	public void login() {
		Log.i(TAG, "enter login");

		// If the SDK already has a session, this logs out instead of showing the login view, so
		// the caller must call login again to sign in.
		if (atlasGameSDKApi.sqSDKhasLogin()) {
			Log.i(TAG, "当前已登录");
			logoutPlatform();
		} else {
			Log.i(TAG, "当前未登录");
			atlasGameSDKApi.sqSDKPresentLoginView(gameActivity, new LoginCallback() {
				@Override
				public void onResult(int nID, Map<String, String> params) {
					// Only result code 1 counts as success. Any other code leaves the login state
					// unchanged and is not reported to native code.
					if (1 == nID) {
						loginSuccess(params);
					}
				}
			});
		}

	}

	private void loginSuccess(Map<String, String> params) {
		String userId = params.get("userId");
		String sign = params.get("sign");
		String timeStamp = params.get("timeStamp");
		String dev = params.get("dev");
		String gameCode = params.get("gameCode");
		String channelId = params.get("channelId");
		String message = "userType:" + "    \n" + "userId:" + userId + "    \n"
				+ "timeStamp:"
				+ timeStamp + "    \n" + "dev:" + dev + "    \n" + "gameCode:"
				+ gameCode + "    \n" + "channelId:" + channelId;
		Log.i(TAG, message);
		isLogin = true;
		userID = userId;
		// Example: timeStamp "123" and sign "abc" give "123#abc", and a missing key puts the text
		// "null" in its place.
		sessionID = timeStamp + "#" + sign;
		// 通知游戏native侧登录成功
		JniProxy.onLogined(0);
		FlurryManager.LogEvent("Platform_login_" + getPlatformID());
	}

	/**
	 * 登陆QQ/微信平台
	 */
	@Override
	public void loginQQorWeixin(int nID) {
	}

	@Override
	public boolean isLogined() {
		return isLogin;
	}

	@Override
	public boolean isGuest() {
		return false;
	}

	/**
	 * 游客注册(如需要调用平台的注册流程)
	 */
	@Override
	public void guestRegister() {
	}

	@Override
	public void changeAccount() {
		// Switching accounts only starts a logout and opens no login view here.
		if (isLogined()) {
			logoutPlatform();
		}
	}

	@Override
	public String getUserName() {
		Log.i(TAG, " ==== getUserName " + userID);
		// Returns "" when not logged in, but may return null if the login parameters had no
		// userId.
		return isLogined() ? userID : "";
	}

	@Override
	public String getSessionId() {
		Log.i(TAG, " ==== getSessionId");
		return isLogined() ? sessionID : "";
	}

	@Override
	public int purchase(String strPrivateOrderID, int nproductID,
						String strProductName, int ndeduct, float nprice, int nServerID,
						String strServerName, String strRoleName, String strUserName,
						String strNumberName) {
		Log.i(TAG, "enter purchase");
		Log.i(TAG, "DNY-------purchase--------1");
		getUserID();
		// The server number becomes a decimal string, so 12 becomes "12".
		String strGameServerID = "" + nServerID;
		String strGameOrderNo = strPrivateOrderID;
		// strUserName is sent as the role ID and strNumberName as the payment point code, and the
		// game order number fills two SDK arguments.
		String strRoleID = strUserName;
		String strPaymentPointCode = strNumberName;
		/*
		 * strRoleName    //角色名 __ 等级 __ ... __ ...
		 * strNumberName  //充值点编号
		 */
		String[] temp_str = strRoleName.split("__", -1);
		// Splitting with limit -1 keeps trailing empty fields, so "Hero__10__S1__" still has four
		// parts. Any other count skips the purchase.
		if (temp_str.length == 4) {
			String strRole = temp_str[0];
			String strLevel = temp_str[1];
			String strServerName0 = temp_str[2];
			String strRoleName0 = temp_str[3];
			atlasGameSDKApi.sqSDKInAppPurchase(gameActivity, strRoleID, strRole,
					strLevel, strGameServerID, strPaymentPointCode,
					strGameOrderNo, strGameOrderNo, new PurchaseCallback() {
						@Override
						public void onResult(int nID, Map<String, String> params) {
							// Result 1 logs the productId and any other result logs msg, and
							// neither path changes state or notifies native code.
							if (1 == nID) {
								String productId = params.get("productId");
								String message2 = "productId: " + productId;
								Log.i(TAG, "DNY-------purchase--------3" + message2);
							} else {
								String msg = params.get("msg");
								String message = "message: " + msg;
								Log.i(TAG, "DNY-------purchase--------4" + message);
							}
						}
					});
			Log.i(TAG, "DNY-------purchase--------2");
		}
		// Returns 0 whether or not a purchase was started, and the outcome shows up only in the
		// callback's log.
		return 0;
	}

	@Override
	public String getUserID() {
		Log.i(TAG, " ==== getUserID " + userID);
		// Logged-in state alone decides between the stored ID and "".
		return isLogined() ? userID : "";
	}

	@Override
	public String getChannelID() {
		return "";
	}

	@Override
	public void logoutPlatform() {
		// The fields are cleared only in onFinished, so isLogined stays true until the SDK reports
		// the logout finished.
		atlasGameSDKApi.sqSDKLogout(gameActivity, new LogoutCallback() {
			@Override
			public void onFinished() {
				isLogin = false;
				userID = null;
				sessionID = null;
				// 通知游戏退出登录状态
				JniProxy.onLogout();
				Log.i(TAG, "退出登录完成");
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public String getPlatformHockeyAppID() {
		return "";
	}

	@Override
	public void enterService(String sURL, String strServerID, String strUserName) {
	}

	/**
	 * 进入平台的游戏反馈
	 */
	@Override
	public void enterPlatformFeedback() {

	}

	/**
	 * 是否有平台的游戏反馈
	 */
	@Override
	public boolean hasFeedback() {
		return false;
	}

	/**
	 * 获取游戏反馈的名称
	 */
	@Override
	public String getPlatformFeedbackName() {
		return "";
	}

	@Override
	public String getPlatformID() {
		// A fixed channel ID that is also used in the Flurry event names.
		return "sqad";
	}

	@Override
	public void setValues(String jsonContent) {

	}

	/**
	 * 设置extend data的接口
	 */
	@Override
	public void submitExtendDataToSDK(int nRolerID, String sRole,
									  int nRoleLevel, int nServerID, String sServerName) {

	}

	/**
	 * 显示暂停界面
	 */
	@Override
	public void showPauseScreen() {

	}

	/**
	 * 显示退出界面
	 */
	@Override
	public boolean showExitScreen() {
		// Returns false and shows no exit screen.
		return false;
	}

	/**
	 * 判断SDK的特性
	 */
	@Override
	public boolean supportFeature(int i) {
		// Reports every feature id as unsupported.
		return false;
	}

	@Override
	public int getPlatformName() {
		// Always 0.
		return 0;
	}

	/**
	 * 获取SDK的版本号
	 */
	@Override
	public String getSDKVersion() {
		return "";
	}

}
