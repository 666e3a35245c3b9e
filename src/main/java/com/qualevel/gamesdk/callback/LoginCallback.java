package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * Login result: 1 with userType, userId, sign, timeStamp, dev, gameCode, channelId.
 */
public interface LoginCallback {
	void onResult(int code, Map<String, String> params);
}
