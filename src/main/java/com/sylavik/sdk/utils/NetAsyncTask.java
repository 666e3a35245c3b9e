/*
 * Runs one form POST off the UI thread and hands the result to a NetUtil.DataCallback on the main
 * thread, either as a parsed JSONObject or as a localized network-error string. doInBackground
 * tags its result with flag 2 when the network is up and a request was attempted, or flag 1 when
 * there is no network. onPostExecute then maps the flag and the response to a callback method.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.business.UjoyResponse;
import com.sylavik.sdk.data.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NetAsyncTask
 * @Description: 异步的网络请求。
 */
public class NetAsyncTask extends AsyncTask<RequestModel, Void, UjoyResponse> {

	/**
	 * This callback is optional; each use of it below is null-checked.
	 */
	private NetUtil.DataCallback<JSONObject> mCallback;
	private Context mContext;

	public NetAsyncTask(Context ctx, NetUtil.DataCallback<JSONObject> callback) {
		mContext = ctx;
		mCallback = callback;
	}

	@Override
	protected UjoyResponse doInBackground(RequestModel... params) {
		// If no RequestModel is passed, this stays null and is returned as is.
		UjoyResponse ujoyResponse = null;
		if (params.length > 0) {
			ujoyResponse = new UjoyResponse();
			if (NetUtil.hasNetwork(mContext)) {
				// Flag 2 only means a request was tried; the response is still null whenever
				// doPost fails.
				ujoyResponse.setFlag(2);
				JSONObject result = doPost(params[0]);
				ujoyResponse.setResponse(result);
			} else {
				ujoyResponse.setFlag(1);
				ujoyResponse.setResponse(null);
			}
		}
		return ujoyResponse;
	}

	/**
	 * This returns null when the params or URL are missing, when the status is not reported as ok,
	 * on an HttpRequestException, or when the body does not parse as a JSON object.
	 */
	private JSONObject doPost(RequestModel requestModel) {
		JSONObject result = null;
		try {
			if (requestModel.getParams() != null && !TextUtils.isEmpty(requestModel.getRequestUrl())) {
				// The same 15000 ms limit is used for both connecting and reading.
				int timeOut = 15000;
				HttpRequest request = HttpRequest.post(requestModel.getRequestUrl()).header("Connection", "close").readTimeout(timeOut).connectTimeout(timeOut).form(requestModel.getParams());
				if (request.ok()) {
					String body = request.body();
					System.out.println("-------888----------" + body);
					result = new JSONObject(body);
				} else {
					System.out.println("-------888----------" + request.code());
				}
			}
		} catch (HttpRequest.HttpRequestException e) {
			System.out.println("-------HttpRequestException----------" + e.getMessage());
		} catch (JSONException e) {
			System.out.println("-------JSONException----------" + e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(UjoyResponse result) {
		super.onPostExecute(result);
		// A failed request (flag 2 with a null response) and no network (flag 1) give the same
		// network_error_notice text, so a caller cannot tell them apart.
		if (2 == result.getFlag()) {
			if (result.getResponse() == null) {
				if (mCallback != null)
					mCallback.callbackError(mContext.getString(ResourceUtils.getStringId(mContext, "network_error_notice")));
			} else {
				if (mCallback != null) {
					mCallback.callbackSuccess(result.getResponse());
				}
			}
		}
		if (1 == result.getFlag()) {
			if (mCallback != null)
				mCallback.callbackError(mContext.getString(ResourceUtils.getStringId(mContext, "network_error_notice")));
		}
	}
}
