/*
 * Carries the two server steps of a Google Play purchase. requestServerOrderId obtains an order
 * id, then requestServerSendGoods passes the Play purchase on for delivery. Each step adds signing
 * fields to the caller's Bundle and posts it as a form through DoRequestUtils to the store URL. A
 * ServerCallback then turns the JSON reply into a code and an extras Bundle for the
 * RequestCallback. mCurrentSku is set in the first step and read back through getCurrentSku.
 */
package com.sylavik.sdk.crop.googleplayV3;

import android.content.Context;
import android.os.Bundle;

import com.qualevel.gamesdk.billing.IPurchaseHandle;
import com.qualevel.gamesdk.billing.RequestCallback;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil.DataCallback;

import org.json.JSONObject;

/**
 * Google Play 充值的服务器请求: 下单 (google_play/submit) 与发货 (google_play/callback), signed as
 * GooglePlayV3Activity signs them. Replies: 1 = ok, 0 = refused by the server (msg), 10001 = network
 * error (msg).
 */
public class UjoyPurchaseHandle implements IPurchaseHandle {

	/**
	 * Only requestServerOrderId sets this field, so it is null until that call has run.
	 */
	private String mCurrentSku;

	@Override
	public void requestServerOrderId(Bundle extraDatas, final RequestCallback requestCallback) {
		// The caller's Bundle is changed in place: the fields added below are sent along with
		// every key it already held.
		mCurrentSku = extraDatas.getString("productId");
		// One timestamp value is used both inside the signature and as the sent field; the server
		// can only match the MD5 if the two agree.
		String timeStamp = CommonUtils.getSystemTimeMillis();
		String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
		String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
		// secret, game id, server id, account, product id, cp order id, micros, currency, timestamp
		String sign = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY") + gameId + extraDatas.getString("serverId")
				+ loginAccount + mCurrentSku + extraDatas.getString("cpOrderId") + extraDatas.getString("localMoney")
				+ extraDatas.getString("localCurrency") + timeStamp;
		extraDatas.putString("loginAccount", loginAccount);
		extraDatas.putString("userId", UserInformation.getInstance().getUserId());
		// The signature is the MD5 of the parts joined in the order shown above. A missing Bundle
		// value is joined as the text "null", so it still yields a signature.
		extraDatas.putString("sign", CommonUtils.getMd5EncryptionStr(sign));
		extraDatas.putString("timeStamp", timeStamp);
		extraDatas.putString("gameId", gameId);
		extraDatas.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		// Posting to PHP_SUBMIT under the store base URL; on result 1, onOk copies data.orderId
		// from the reply into the extras.
		post(Constant.PHP_SUBMIT, extraDatas, new ServerCallback(requestCallback) {
			@Override
			void onOk(JSONObject result, Bundle extras) {
				extras.putString("orderId", result.optJSONObject("data").optString("orderId"));
			}
		});
	}

	@Override
	public void requestServerSendGoods(Bundle extraDatas, RequestCallback requestCallback) {
		String timeStamp = CommonUtils.getSystemTimeMillis();
		// Declared final because the onOk callback below copies it into its extras.
		final String orderId = extraDatas.getString("orderId");
		// secret, purchase JSON, Play signature, order id, timestamp
		String sign = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY") + extraDatas.getString("purchaseData")
				+ extraDatas.getString("dataSignature") + orderId + timeStamp;
		// Unlike the order request, this step adds no loginAccount or userId; only these fields
		// and the ones already in the Bundle are sent.
		extraDatas.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		extraDatas.putString("timeStamp", timeStamp);
		// The timestamp is signed and sent as the same value, as in the order request.
		extraDatas.putString("sign", CommonUtils.getMd5EncryptionStr(sign));
		extraDatas.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		post(Constant.PHP_CALLBACK, extraDatas, new ServerCallback(requestCallback) {
			@Override
			void onOk(JSONObject result, Bundle extras) {
				// the purchase's conversion id and label, as GooglePlayV3Activity reports them
				extras.putString("orderId", orderId);
				extras.putString("id", AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID"));
				extras.putString("purchaseLabel", AtlasGameSDK.reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL"));
			}
		});
	}

	@Override
	public String getCurrentSku() {
		return mCurrentSku;
	}

	/**
	 * The full URL is the store base plus the path, for example PHP_STORE_URL + PHP_CALLBACK.
	 * HttpRequestEntity turns every Bundle value into its string form.
	 */
	private void post(String path, Bundle params, ServerCallback callback) {
		Context context = getAppContext();
		DoRequestUtils.doRequest(context, callback,
				new RequestModel(Constant.PHP_STORE_URL + path, context, new HttpRequestEntity(params)));
	}

	// The handle is made without a Context (UjoyGameApi), so requests run on the application's.
	private static Context getAppContext() {
		// Reads the current Application through ActivityThread by reflection; any failure yields
		// null, and that null is passed on to the request.
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Maps a reply onto RequestCallback codes. Subclasses only add their own fields to the extras
	 * of a successful reply.
	 */
	private abstract static class ServerCallback implements DataCallback<JSONObject> {
		private RequestCallback mCallback;

		ServerCallback(RequestCallback callback) {
			mCallback = callback;
		}

		abstract void onOk(JSONObject result, Bundle extras);

		@Override
		public void callbackSuccess(JSONObject result) {
			Bundle extras = new Bundle();
			// Only result 1 counts as success. Any other value, including a missing field read as
			// 0, gives code 0 together with the reply's msg.
			if (result.optInt("result") == 1) {
				onOk(result, extras);
				// onOk fills the Bundle before onResult, so the caller receives those fields in
				// the same extras.
				mCallback.onResult(1, extras);
			} else {
				extras.putString("msg", result.optString("msg"));
				mCallback.onResult(0, extras);
			}
		}

		@Override
		public void callbackError(String errorMessage) {
			Bundle extras = new Bundle();
			extras.putString("msg", errorMessage);
			// Code 10001 is kept apart from 0, so a caller can tell a failed request from a
			// refusal by the server.
			mCallback.onResult(10001, extras);
		}
	}
}
