/*
 * Starts a login request of one of three kinds and sends it through DoRequestUtils, with the
 * caller's callback receiving the server reply. loginAction picks the kind from the user type:
 * password login, guest login keyed by device and advertising id, or Facebook login, which first
 * obtains tokens from FacebookWrapper and only then builds its request. Each request carries a
 * timestamp, game code, product id and an MD5 sign over selected fields plus the configured secret
 * key, posted to a path under PHP_SERVER_URL. The request builders are synchronized on this
 * object, so concurrent calls on one instance build requests one at a time.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.crop.facebook.FacebookWrapper;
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
import com.sylavik.sdk.utils.StringVerifyUtil;

import java.util.Map;

import org.json.JSONObject;

public class LoginInteractiveProcess
{
	public static final String TAG = "LoginInteractiveProcess";
	private Activity mActivity;

	public LoginInteractiveProcess(Activity context)
	{
		mActivity = context;
	}

	/**
	 * 登录入口
	 */
	public void loginAction(DataBundle info, UserType curType, final NetUtil.DataCallback<JSONObject> callBack)
	{
		// Only the three handled types reach the user-type update at the end; an empty username or
		// password, or any other type, returns before it. For Facebook the type is set as soon as
		// authorization starts, before any reply arrives.
		switch (curType)
		{
		case NORMAL_TYPE: // 普通登陆
			String _Username = info.getStringValue("username");
			String _Password = info.getStringValue("password");

			if (_Password.equals("") || _Username.equals(""))
				return;

			normalLoginAction(_Username, _Password, callBack);
			break;
		case ANYNOMOUS_TYPE: // 游客登陆
			directLoginAction(callBack);
			break;
		case FACEBOOK_TYPE: // Facebook授权登陆
			// The request is sent only from onAuthSuccess, using the accessToken and businessToken
			// entries of the returned map.
			FacebookWrapper.getInstance().facebookAuthInfo(mActivity, new FacebookWrapper.AuthCallback()
			{
				@Override
				public void onAuthSuccess(Map<String, String> callBackInfo)
				{
					String accessToken = callBackInfo.get("accessToken");
					String businessToken = callBackInfo.get("businessToken");
					facebookLoginAction(accessToken, businessToken, callBack);
				}

				@Override
				public void onAuthError(String errorMessage)
				{
					// 这里不处理
				}

				// Neither cancel nor an auth error reaches callBack, so the caller receives no
				// reply in those cases.
				@Override
				public void onAuthCancel(Map<String, String> callBackInfo)
				{
				}
			});
			break;
		default:
			return;
		}
		// 设置当前用户类型
		UserInformation.getInstance().setUserType(curType);
	}

	/**
	 * 正常登陆
	 *
	 * @param username
	 * @param password
	 * @param callBack
	 */

	private synchronized void normalLoginAction(String username, String password, NetUtil.DataCallback<JSONObject> callBack)
	{
		// md5(username+password+game_code+timestamp+secretKey)
		// 时间错
		String timestamp = CommonUtils.getSystemTimeMillis();
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");

		// Fields are joined with no separator: username "a" and password "b" give "ab" followed by
		// game code, timestamp and secret key, and that whole string is hashed.
		StringBuilder builder = new StringBuilder(String.valueOf(username)).append(password).append(gameCode).append(timestamp).append(secretKey);
		String currentSign = CommonUtils.getMd5EncryptionStr(builder.toString());

		Bundle requestParams = new Bundle();
		requestParams.putString("timeStamp", timestamp);
		requestParams.putString("gameCode", gameCode);
		requestParams.putString("loginName", username);
		requestParams.putString("loginPwd", password);
		requestParams.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		// The sign uses the same timestamp string that is sent as timeStamp, so both come from the
		// single call above.
		requestParams.putString("sign", currentSign);

		// 封装
		HttpRequestEntity entity = new HttpRequestEntity(requestParams);
		/**设置平台ID**/
		UserInformation.getInstance().setThirdPlatform(AtlasGameSDK.reflectSDKConfigValue("PTCODE"));
		// Of the three login paths, only this one stores the platform code from PTCODE before
		// sending.
		DoRequestUtils.doRequest(mActivity, callBack, new RequestModel(Constant.PHP_SERVER_URL + "login", mActivity, entity));
	}

	/**
	 * 游客登陆
	 *
	 * @param callBack
	 */
	private synchronized void directLoginAction(NetUtil.DataCallback<JSONObject> callBack)
	{
		// 时间错
		String timestamp = CommonUtils.getSystemTimeMillis();
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
		String loginId = UserInformation.getInstance().getMAC();
		String gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);

		// The advertising id is cached in preferences; it is fetched and stored only when the
		// cached value is empty, so later guest logins reuse it.
		if(StringVerifyUtil.isEmpty(gpid)){
			gpid = CommonUtils.getGoogleAdvertisingId(mActivity);
			ApplicationPrefUtils.setGoogleAdveriseId(mActivity,gpid);
		}

		// md5(gpid+gameCode+timestamp+secretKey)
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		// The guest sign covers gpid, game code, timestamp and key but not loginId; String.valueOf
		// turns a null gpid into the text null for signing.
		StringBuilder builder = new StringBuilder(String.valueOf(gpid)).append(gameCode).append(timestamp).append(secretKey);
		String currentSign = CommonUtils.getMd5EncryptionStr(builder.toString());

		Bundle requestParams = new Bundle();
		requestParams.putString("loginId", loginId); // 游客登陆情况下为mac
		requestParams.putString("timeStamp", timestamp);
		requestParams.putString("gpid", gpid);
		requestParams.putString("gameCode", gameCode);
		requestParams.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		requestParams.putString("sign", currentSign);

		// 封装
		HttpRequestEntity entity = new HttpRequestEntity(requestParams);
		DoRequestUtils.doRequest(mActivity, callBack, new RequestModel(Constant.PHP_SERVER_URL + "directLogin", mActivity, entity));
	}

	/**
	 * Facebook登陆
	 *
	 * @param accessToken
	 * @param businessToken
	 * @param callBack
	 */
	private synchronized void facebookLoginAction(String accessToken, String businessToken, NetUtil.DataCallback<JSONObject> callBack)
	{
		// md5(appId+accessToken+businessToken+timeStamp+secretKey)
		// 时间错
		String timestamp = CommonUtils.getSystemTimeMillis();
		// The sign starts with the configured app id and includes both tokens; gameCode is sent
		// but not part of this sign.
		String appId = AtlasGameSDK.reflectSDKConfigValue("FACEBOOK_APP_ID");
		String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");

		StringBuilder builder = new StringBuilder(String.valueOf(appId)).append(accessToken).append(businessToken).append(timestamp).append(secretKey);
		String currentSign = CommonUtils.getMd5EncryptionStr(builder.toString());

		Bundle requestParams = new Bundle();
		requestParams.putString("accessToken", accessToken);
		requestParams.putString("appId", appId);
		requestParams.putString("businessToken", businessToken);
		requestParams.putString("timeStamp", timestamp);
		requestParams.putString("gameCode", gameCode);
		requestParams.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		requestParams.putString("sign", currentSign);

		// 封装
		HttpRequestEntity entity = new HttpRequestEntity(requestParams);
		DoRequestUtils.doRequest(mActivity, callBack, new RequestModel(Constant.PHP_SERVER_URL + "facebook", mActivity, entity));
	}

}
