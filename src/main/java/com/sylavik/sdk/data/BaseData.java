/*
 * Adds the shared request fields to the given map in place: game id and game code from the SDK
 * config, login account and user id from UserInformation, and the current time.
 */
package com.sylavik.sdk.data;

import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.utils.CommonUtils;

import java.util.Map;

/**
 * The fields every request to the platform carries: game, user and time.
 */
public class BaseData {

	public static void addBaseParams(Map<String, String> params) {
		UserInformation user = UserInformation.getInstance();
		params.put("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		params.put("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		params.put("loginAccount", user.getLOGIN_ACCOUNT());
		params.put("userId", user.getUserId());
		// put overwrites, so these five values replace any entries of the same name the map
		// already held.
		params.put("timeStamp", CommonUtils.getSystemTimeMillis());
	}
}
