/*
 * Reacts to the server's reply on entering a game server only by reporting failure: any result
 * other than 1 shows the reply's msg as a toast, while network errors and the success and failed
 * hooks do nothing.
 */
package com.sylavik.sdk.business;

import android.app.Activity;

import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class EnterServerCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject>
{
	public EnterServerCallback(Activity context)
	{
		super(context);
	}

	@Override
	void success(Map<String, String> callbackDataMap)
	{

	}

	@Override
	void failed()
	{

	}

	@Override
	public void callbackSuccess(JSONObject result)
	{
		int code = result.optInt("result");
		// optInt yields 0 when result is absent, so a reply without it is also shown as a failure.
		if (code != 1)
		{
			String msg = result.optString("msg");
			CommonUtils.showToast(mContext, msg);
		}
	}

	@Override
	public void callbackError(String error)
	{
	}

}
