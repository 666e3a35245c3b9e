/*
 * Defines the callback interface for receiving Facebook login results.
 */
package com.sylavik.sdk.utils;

import java.util.Map;

public class FBUtil {

	// Facebook 登录结果回调
	public interface FBCallback {
		void successResponse(Map<String,Object> map);

		void failResponse();
	}
}
