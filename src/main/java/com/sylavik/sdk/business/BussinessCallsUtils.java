/*
 * Entry points for account and game-service requests. Login paths hand a DataBundle and a UserType
 * to LoginInteractiveProcess. The other methods build a Bundle of parameters, mostly with gameId
 * and gameCode read from SDKConfig and a timestamp, wrap it in HttpRequestEntity and send it
 * through DoRequestUtils.doRequest with the caller's callback. Most requests carry a sign made by
 * concatenating fields in an order fixed per endpoint and hashing the text with
 * CommonUtils.getMd5EncryptionStr, so reordering the fields changes the sign.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.DataBundle;
import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil;

import org.json.JSONObject;

/**
 * 业务执行入口工具类
 * 
 */
public class BussinessCallsUtils {

	/**
	 * 执行登录动作，点击游戏登录
	 * 
	 * @param activity
	 *            调起界面类
	 * @param loginType
	 *            登录类型
	 * @param usrname
	 *            登录名
	 * @param passwd
	 *            密码
	 * @param callBack
	 *            登录回调类
	 */
	public static void doLoginAction(Activity activity,
			UserType loginType,String usrname, String passwd, LoginCallBack callBack) {
		// An instance is created because the per-type helpers are private instance methods.
		// NORMAL_TYPE uses the given name and password, anonymous and Facebook logins pass no
		// credentials, and any other type does nothing. A null loginType throws
		// NullPointerException in the switch.
		BussinessCallsUtils utils = new BussinessCallsUtils();
		switch (loginType) {
		case NORMAL_TYPE:
			utils.normalLogin(activity, usrname, passwd, callBack);
			break;
		case ANYNOMOUS_TYPE:
			utils.thirdPartLogin(activity, loginType, callBack);
			break;
		case FACEBOOK_TYPE:
			utils.facebookLogin(activity, loginType, callBack);
			break;
		default:
			break;
		}
	}

	/**
     * 
     * 执行自动登录动作
     * @param activity
     *            调用登录窗口当前界面
     * @param requestCallback
     *            执行登录动作后回调类
     */
    public static void doAutoLoginAction(Activity activity,
            NetUtil.DataCallback<JSONObject> requestCallback) {
        // 登录操作类
        LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(activity);
        // 读取上次登录类型与记住的帐号
        UserType curType = ApplicationPrefUtils.getUserType(activity, "");
        String _Username = ApplicationPrefUtils.getRememberUserData(activity, "username");
        String _Password = ApplicationPrefUtils.getRememberPwdData(activity, "password");
        // Uses the same key names as normalLogin, so LoginInteractiveProcess reads remembered
        // credentials exactly like typed ones.
        DataBundle _DataBundle = new DataBundle("username", _Username, "password", _Password);
        // 执行登录
        ujoyLogin.loginAction(_DataBundle, curType, requestCallback);
    }
    
	/**
	 * 选择服务器后提交
	 * 
	 * @param activity
	 * @param codeNum
	 *            服务器编号
	 */
	public static void doSendSelectSever(Activity activity,int codeNum) {
		// The server number becomes text, so 12 becomes "12"; it is both stored in preferences and
		// sent as gameServerId.
		String serverCode = String.valueOf(codeNum);
		// 登录用户名
		String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
		// 时间戳
		String timestamp = CommonUtils.getSystemTimeMillis();
		// 游戏通讯码
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		// 记住服务器编号
		ApplicationPrefUtils.setServerCode(activity, serverCode);
		// The sign here has no secret key: account "u1", code "g" and time "123" give "u1g123"
		// before hashing. The server code was already stored above, whatever the request's
		// outcome.
		String _Sign = loginAccount + gameCode + timestamp;
		String encryptionSign = CommonUtils.getMd5EncryptionStr(_Sign);
		// 请求参数
		Bundle bundle = new Bundle();
		bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		bundle.putString("gameCode", gameCode);
		bundle.putString("timeStamp", timestamp);
		bundle.putString("sign", encryptionSign);
		bundle.putString("gameServerId", serverCode);
		bundle.putString("loginName", loginAccount);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		EnterServerCallback callback = new EnterServerCallback(activity);
		DoRequestUtils.doRequest(activity, callback, new RequestModel(
				Constant.PHP_SERVER_URL + "addServer", activity,
				httpRequestEntity));
	}

	/**
	 * 普通类型登录
	 * 
	 * @param activity
	 *            调起界面类
	 * @param usrname
	 *            用户名
	 * @param passwd
	 *            密码
	 * @param callBack
	 *            登录回调类
	 */
	private void normalLogin(Activity activity, String usrname, String passwd,
			LoginCallBack callBack) {
		// 登录操作类
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(
				activity);
		// 执行登录
		ujoyLogin.loginAction(new DataBundle("username", usrname, "password",
				passwd), UserType.NORMAL_TYPE, callBack);
	}

	/**
	 * 匿名登录注册
	 * 
	 * @param activity
	 *            上下文
	 * @param type
	 *            登录类型
	 * @param callBack
	 *            回调接口
	 */
	private void thirdPartLogin(Activity activity, UserType type,
			LoginCallBack callBack) {
		// 登录操作类
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(
				activity);
		// 执行登录
		ujoyLogin.loginAction(null, UserType.ANYNOMOUS_TYPE, callBack);
	}

	/**
	 * FaceBook登录注册
	 * 
	 * @param activity
	 *            上下文
	 * @param type
	 *            登录类型
	 * @param callBack
	 *            回调接口
	 */
	private void facebookLogin(Activity activity, UserType type,
			LoginCallBack callBack) {
		// 登录操作类
		LoginInteractiveProcess ujoyLogin = new LoginInteractiveProcess(
				activity);
		// 执行登录
		ujoyLogin.loginAction(null, UserType.FACEBOOK_TYPE, callBack);
	}

	/**
	 * 注册业务
	 * 
	 * @param context
	 * @param loginName
	 *            注册用户名
	 * @param loginPwd
	 *            注册密码
	 */
	public static void doRegisterAction(Context context, String loginName,
			String loginPwd, RegisterCallback callback) {
		// 时间戳
		String timestamp = CommonUtils.getSystemTimeMillis();
		// 游戏通讯码
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		
		// Register sign order is name, password, game code, timestamp, secret key; "n", "p", "g",
		// "123" and "k" give "npg123k" before hashing.
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String _Sign = loginName + loginPwd + gameCode + timestamp
				+ secretKey;
		String encryption = CommonUtils.getMd5EncryptionStr(_Sign);
		// 请求参数
		Bundle bundle = new Bundle();
		bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		bundle.putString("gameCode", gameCode);
		bundle.putString("timeStamp", timestamp);
		bundle.putString("sign", encryption);
		bundle.putString("loginName", loginName);
		bundle.putString("loginPwd", loginPwd);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		// RegisterCallback gets the reply through DoRequestUtils; nothing is stored locally here,
		// unlike doSendSelectSever, which saves the server code.
		DoRequestUtils.doRequest(context, callback, new RequestModel(
				Constant.PHP_SERVER_URL + "register", context,
				httpRequestEntity));
	}

	/**
	 * 获取第三方支付状态
	 * 
	 * @param context
	 */
	public static void doGetThirdPaymentStatus(Context context,
			String roleLevel, ThirdPaymentCallback callback) {
		// 时间戳
		String timestamp = CommonUtils.getSystemTimeMillis();
		// 游戏通讯码
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		// 构造请求参数
		Bundle bundle = new Bundle();
		// Unlike the other requests, no sign is built here, and the call goes to PHP_STORE_URL
		// rather than PHP_SERVER_URL.
		bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		bundle.putString("gameCode", gameCode);
		bundle.putString("timeStamp", timestamp);
		bundle.putString("roleLevel", roleLevel);
		// 封装实体
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		// 发送请求数据
		DoRequestUtils.doRequest(context, callback, new RequestModel(
				Constant.PHP_STORE_URL + "ismobileopen", context,
				httpRequestEntity));
	}

	/**
	 * 获取用户绑定接口
	 * 
	 * @param context
	 * @param requestCallback
	 */
	public static void getUserBindStatus(Context context,
			NetUtil.DataCallback<JSONObject> requestCallback) {
		String TIME_STAMP = CommonUtils.getSystemTimeMillis();
		String GAME_CODE = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		// Reads the account from the UserInformation singleton, so the check refers to whoever is
		// logged in now; the sign order is account, game code, timestamp, secret key.
		String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
		String _Sign = loginName + GAME_CODE + TIME_STAMP + secretKey;
		String SIGN = CommonUtils.getMd5EncryptionStr(_Sign);
		// 请求参数
		Bundle bundle = new Bundle();
		bundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		bundle.putString("gameCode", GAME_CODE);
		bundle.putString("timeStamp", TIME_STAMP);
		bundle.putString("sign", SIGN);
		bundle.putString("loginName", loginName);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		DoRequestUtils.doRequest(context, requestCallback, new RequestModel(
				Constant.PHP_SERVER_URL + "check_bind", context,
				httpRequestEntity));
	}

	/**
	 * 游戏版本更新
	 * 
	 * @param context
	 */
	public static void getGameVersionUpdateStatus(Context context,
			NetUtil.DataCallback<JSONObject> requestCallback) {
		// 时间戳
		String timeStamp = CommonUtils.getSystemTimeMillis();
		String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String packageName = AtlasGameSDK.PACKAGENAME;
		// PACKAGENAME must already be set; AtlasGameSDK initialization sets it before calling
		// here.
		String packageVersion = CommonUtils.getVersionCode(context);
		String devicePlate = "android";
		// Sign order is package name, "android", gameId, timestamp, version code, secret key;
		// devicePlate is part of the sign but is not sent as a parameter.
		String _Sign = packageName + devicePlate + gameId + timeStamp
				+ packageVersion + secretKey;
		String encryption = CommonUtils.getMd5EncryptionStr(_Sign);
		// 请求参数
		Bundle bundle = new Bundle();
		bundle.putString("timeStamp", timeStamp);
		bundle.putString("gameId", gameId);
		bundle.putString("packageName", packageName);
		bundle.putString("packageVersion", packageVersion);
		bundle.putString("sign", encryption);
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(bundle);
		// 发送请求数据
		DoRequestUtils.doRequest(context, requestCallback, new RequestModel(
				"https://sdk-passport.example/check_version", context,
				httpRequestEntity));
	}

}
