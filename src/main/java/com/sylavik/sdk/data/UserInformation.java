/*
 * Holds one process-wide instance with the logged-in user's profile, login state and device MAC.
 * initCellPhoneInfo must run first: it stores the application context that getServerId needs to
 * read stored settings, and it captures the MAC. updateUserProfile fills the profile from a login
 * reply. initUserInformation clears the profile and login fields on logout but keeps the MAC, the
 * context, appLanguage and the third-platform, gpid and deeplink values.
 */
package com.sylavik.sdk.data;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.utils.ApplicationPrefUtils;

import org.json.JSONObject;

/**
 * The logged-in user's profile and the SDK's session state.
 */
public class UserInformation {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static UserInformation instance = new UserInformation();

	private Context mContext;
	private String mMAC;
	private boolean loginStatus;
	/**
	 * NORMAL_TYPE is also the value initUserInformation resets to.
	 */
	private UserType userType = UserType.NORMAL_TYPE;
	// profile from the login reply's data
	private String userId;
	private String LOGIN_ACCOUNT;
	private String userName;
	private String timeStamp;
	private boolean bind;
	private String BINDING_USER;
	/**
	 * Defaults to "en" and is not reset by initUserInformation.
	 */
	private String appLanguage = "en";
	private String thirdPlatform;
	private String gpid;
	private int deeplinkType;
	private int deeplinkFlag;
	private int firstRunFlag;

	private UserInformation() {
	}

	public static UserInformation getInstance() {
		return instance;
	}

	/**
	 * Keeps the app context (for stored settings) and reads the device's MAC, the guest login id.
	 */
	public void initCellPhoneInfo(Activity activity) {
		// The application context is kept rather than the activity, so this singleton holds no
		// reference to a screen that may be destroyed.
		mContext = activity.getApplicationContext();
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi service or its connection info may be missing; mMAC is then null rather than
		// an exception.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		mMAC = info == null ? null : info.getMacAddress();
	}

	public String getMAC() {
		return mMAC;
	}

	/**
	 * Takes the login reply's data: USER_ID, LOGIN_ACCOUNT, USER_NAME, TIMESTAMP.
	 */
	public void updateUserProfile(JSONObject data) {
		// optString yields an empty string, not null, for a missing key, so after a reply without
		// USER_ID getUserId returns an empty string.
		userId = data.optString("USER_ID");
		LOGIN_ACCOUNT = data.optString("LOGIN_ACCOUNT");
		userName = data.optString("USER_NAME");
		timeStamp = data.optString("TIMESTAMP");
	}

	/**
	 * Forgets the profile and the login.
	 */
	public void initUserInformation() {
		loginStatus = false;
		userType = UserType.NORMAL_TYPE;
		userId = null;
		LOGIN_ACCOUNT = null;
		userName = null;
		timeStamp = null;
		bind = false;
		BINDING_USER = null;
	}

	public boolean getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getUserId() {
		return userId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getUserName() {
		return userName;
	}

	public String getLOGIN_ACCOUNT() {
		return LOGIN_ACCOUNT;
	}

	public void setLOGIN_ACCOUNT(String account) {
		LOGIN_ACCOUNT = account;
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	public void setAppLanguage(String appLanguage) {
		this.appLanguage = appLanguage;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public void setBINDING_USER(String bindingUser) {
		BINDING_USER = bindingUser;
	}

	/** the publish platform AtlasGameSDK read at init (also in ApplicationPrefUtils) */
	public String getPublishPlatform() {
		return AtlasGameSDK.PUBLISHPLATFORM;
	}

	/** the server code the game last reported */
	public String getServerId() {
		// Reads through mContext, so initCellPhoneInfo must have run first; returns an empty
		// string when no server code is stored.
		return ApplicationPrefUtils.getServerCode(mContext);
	}

	public void setThirdPlatform(String thirdPlatform) {
		this.thirdPlatform = thirdPlatform;
	}

	public void setGpid(String gpid) {
		this.gpid = gpid;
	}

	public void setDeeplinkType(int deeplinkType) {
		this.deeplinkType = deeplinkType;
	}

	public void setDeeplinkFlag(int deeplinkFlag) {
		this.deeplinkFlag = deeplinkFlag;
	}

	public void setFirstRunFlag(int firstRunFlag) {
		this.firstRunFlag = firstRunFlag;
	}
}
