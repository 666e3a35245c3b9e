package com.sylavik.sdk.utils;

import java.util.Map;

public class FBUtil {

	// Facebook 登录结果回调
	public static abstract interface FBCallback {
		public abstract void successResponse(Map<String,Object> map);

		public abstract void failResponse();
	}
}
