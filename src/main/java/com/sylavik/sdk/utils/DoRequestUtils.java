/*
 * Runs one network request per call by passing requestModel to a new NetAsyncTask, which reports
 * through callback.
 */
package com.sylavik.sdk.utils;

import android.content.Context;

import com.sylavik.sdk.data.RequestModel;

import org.json.JSONObject;

/**
 * 发起异步的网络请求，结果经 callback 回到主线程
 */
public class DoRequestUtils {

	public static void doRequest(Context context, NetUtil.DataCallback<JSONObject> callback, RequestModel requestModel) {
		new NetAsyncTask(context, callback).execute(requestModel);
	}
}
