/*
 * Handles the server's reply to account registration. On result 1 it loads the returned data into
 * UserInformation, marks the user logged in as a password user, saves the remembered account,
 * password and auto-login flag, and then reports success twice: to the game's login callback with
 * a map like the login one plus msg, and to the IRegisterCallback given by the caller. Other
 * results and network errors go only to IRegisterCallback.
 */
package com.sylavik.sdk.business;

import android.content.Context;

import com.qualevel.gamesdk.callback.CallbackInstance;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {

    private Context mContext;
    private String mPasswd;
    private IRegisterCallback  registerCallBack = null;

    /**
     * Lets the registration screen learn the outcome: success carries a fixed message, errors
     * carry the server msg or the network error text.
     */
    public interface IRegisterCallback{
        void RegisterCallbackSuccess(String msg);
        void RegisterCallbackError(String errorMsg);
    }


    /**
     * reCallback is called on every outcome without a null check, so it must not be null.
     */
    public RegisterCallback( Context context, String passwd,IRegisterCallback reCallback) {
        super(context);
        mContext = context;
        mPasswd = passwd;
        registerCallBack = reCallback;
    }

    @Override
    void success(Map<String, String> callbackDataMap) {

    }
    @Override
    void failed() {

    }

    @Override
    public void callbackSuccess(JSONObject result) {

        // The dialog is closed before the result is read, on success and failure alike.
        dialogDismiss();
        int resultCode  = result.optInt("result");
        String msg = result.optString("msg");
        System.out.println("-----------------------message:"+msg);
        Map<String,String> callbackInfo = null;

        /**如果注册成功**/
        if(resultCode == 1){
            JSONObject data = result.optJSONObject("data");
            UserInformation.getInstance().updateUserProfile(data);
            /**登陆成功的返回**/
            callbackInfo = new HashMap<String, String>();
            // userType is read from the profile just updated, before it is forced to NORMAL_TYPE
            // below, so the map carries whatever type the reply produced.
            callbackInfo.put("userType", UserInformation.getInstance().getUserType().toString());
            callbackInfo.put("msg",msg);
            callbackInfo.put("userId", UserInformation.getInstance().getUserId());
            // sign is the GAME_TOKEN from the reply's data, passed through unchanged.
            callbackInfo.put("sign",data.optString("GAME_TOKEN"));
            callbackInfo.put("timeStamp", UserInformation.getInstance().getTimeStamp());
            callbackInfo.put("dev", "android");
            callbackInfo.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
            callbackInfo.put("channelId", "googlePlay");


            // Registration counts as a password login: the type is fixed to NORMAL_TYPE in memory
            // and in preferences, and the new profile's account is remembered with mPasswd.
            UserInformation.getInstance().setLoginStatus(true);
            UserInformation.getInstance().setUserType(UserType.NORMAL_TYPE);
            ApplicationPrefUtils.setRememberUserData(mContext, UserInformation.getInstance().getLOGIN_ACCOUNT());
            ApplicationPrefUtils.setUserType(mContext, UserType.NORMAL_TYPE.toString());
            ApplicationPrefUtils.setRememberPwdData(mContext, mPasswd);
            ApplicationPrefUtils.setAutoLoginFlag(mContext, true);

            UserInformation.getInstance().setDeeplinkFlag(0);
            ApplicationPrefUtils.setFirstLoginFlag(mContext,0);
            // The game's login callback is told first, then the registration listener.
            CallbackInstance.getInstance().getLoginCallback().onResult(1, callbackInfo);
            registerCallBack.RegisterCallbackSuccess("注册成功");

        }else{
            registerCallBack.RegisterCallbackError(msg);
        }
    }

    @Override
    public void callbackError(String errorMsg) {
         registerCallBack.RegisterCallbackError(errorMsg);
    }


}
