/*
 * Handles the server's reply to a login request. On result 1 it loads the returned data into the
 * shared UserInformation profile, saves login preferences and remembered credentials, shows a
 * welcome toast, and passes a map of login details with code 1 to the registered login callback.
 * Any other result, or a network error, shows a message toast instead, and the progress dialog is
 * dismissed first on both paths.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.crop.activity.WelcomeToast;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginCallBack extends BaseCallBack implements NetUtil.DataCallback<JSONObject>
{
	private Context mContext;
	private String mPasswd;

	/**
	 * passwd comes from the caller, not from the reply, and is stored with the account only after
	 * a successful login.
	 */
	public LoginCallBack(Context context, String passwd)
	{
		super(context);
		mContext = context;
		mPasswd = passwd;
	}

	@Override
	public void callbackSuccess(JSONObject result)
	{
		int resultCode = result.optInt("result");

		// Dismissed before the result is checked, so the dialog closes on success and failure
		// alike.
		dialogDismiss();
		if (resultCode == 1)
		{
			JSONObject data = result.optJSONObject("data");
 			// Must run before the reads below, which take user type, account and timestamp from
 			// the freshly updated profile.
 			UserInformation.getInstance().updateUserProfile(data);
			UserInformation.getInstance().setLoginStatus(true);
			ApplicationPrefUtils.setUserType(mContext, UserInformation.getInstance().getUserType().toString());
			String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
			ApplicationPrefUtils.setAutoLoginFlag(mContext, true);
			// Accounts beginning with GUEST or FCBK are not added to the saved account list; every
			// other account is stored together with mPasswd.
			if (!loginAccount.startsWith("GUEST") && !loginAccount.startsWith("FCBK"))	{
				SharedPreferencesHelper.getInstance().addAccountInfo(mContext,UserInformation.getInstance().getLOGIN_ACCOUNT(), mPasswd);
			}
			// Only password users also get their account and password written as the remembered
			// login.
			if (UserType.NORMAL_TYPE == UserInformation.getInstance().getUserType())
			{
				ApplicationPrefUtils.setRememberUserData(mContext, loginAccount);
				ApplicationPrefUtils.setRememberPwdData(mContext, mPasswd);
			}
			UserInformation.getInstance().setLoginStatus(true);

			Map<String, String> loginCallbackInfo = new HashMap<String, String>();
			loginCallbackInfo.put("userType", UserInformation.getInstance().getUserType().toString());
			loginCallbackInfo.put("userId", UserInformation.getInstance().getUserId());
			// sign is the GAME_TOKEN taken directly from this reply's data, not a value computed
			// here.
			loginCallbackInfo.put("sign", data.optString("GAME_TOKEN"));
			loginCallbackInfo.put("timeStamp", UserInformation.getInstance().getTimeStamp());
			loginCallbackInfo.put("dev", "android");
			loginCallbackInfo.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));/*游戏代码*/
			loginCallbackInfo.put("channelId", "googlePlay");

			UserInformation.getInstance().setDeeplinkFlag(0);
			ApplicationPrefUtils.setFirstLoginFlag(mContext,0);
			goGame();

			 //显示登陆成功弹出的Toast
			WelcomeToast welcomeToast = new WelcomeToast(mContext);
			welcomeToast.show();
			// The game's login callback is notified last, after preferences are saved and the
			// toast is shown, with code 1 meaning success.
			CallbackInstance.getInstance().getLoginCallback().onResult(1, loginCallbackInfo);

		}
		else
		{
			String msg = result.optString("msg");
			CommonUtils.showToast(mContext, msg);
		}
	}

	@Override
	public void callbackError(String errorMsg)
	{
		dialogDismiss();
		CommonUtils.showToast(mContext, errorMsg);
	}

	@Override
	void success(Map<String, String> callbackDataMap)
	{

	}

	@Override
	void failed()
	{

	}

}
