/*
 * Runs one Google Play in-app purchase for the game and reports the outcome through the shared
 * purchase callback. Billing setup, the inventory query, consumption and the server requests are
 * chained through the listener fields, each started from the previous one's success. If the
 * inventory holds unconsumed purchases, they are consumed and sent to the server for delivery
 * instead of buying the requested sku. Otherwise a signed order is submitted, the purchase flow is
 * launched with the server's orderId, and the bought item is consumed and delivered.
 * purchaseBundle is the request body shared by every step, and any failure goes through
 * purchaseException, which finishes the activity and reports result 0.
 */
package com.qualevel.gamesdk.billing;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.qualevel.gamesdk.billing.libs.IabHelper;
import com.qualevel.gamesdk.billing.libs.IabHelper.IabAsyncInProgressException;
import com.qualevel.gamesdk.billing.libs.IabHelper.OnConsumeMultiFinishedListener;
import com.qualevel.gamesdk.billing.libs.IabHelper.QueryInventoryFinishedListener;
import com.qualevel.gamesdk.billing.libs.IabResult;
import com.qualevel.gamesdk.billing.libs.Inventory;
import com.qualevel.gamesdk.billing.libs.Purchase;
import com.qualevel.gamesdk.billing.libs.SkuDetails;
import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.Constant;
import com.sylavik.sdk.utils.DoRequestUtils;
import com.sylavik.sdk.utils.NetUtil.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * @ClassName: GooglePlayV3Activity
 * @Description: user google play pay
 * 
 */
public class GooglePlayV3Activity extends Activity {

	private static final String TAG = GooglePlayV3Activity.class.getSimpleName();
	
	/**
	 * Created only when GOOGLE_API_KEY is configured; onDestroy disposes it and sets it to null.
	 */
	private IabHelper mIabHelper;

	/**
	 * String.valueOf on the raw extra, so a missing "productId" becomes the text "null" rather
	 * than a null reference.
	 */
	private String purchaseSku;

	/**
	 * The launching intent's extras, used as the body of both server requests; keys written for
	 * the order step stay in it, and sign, timeStamp, gameId and gameCode are overwritten for
	 * delivery.
	 */
	private Bundle purchaseBundle;
	
	/**
	 * Sku of the purchase delivered with lastNode true, returned to the game as "productId" when
	 * that delivery succeeds.
	 */
	private String callbackSku;

	/**
	 * Most recent delivery request, kept so the network-error dialog can resend it.
	 */
	private HttpRequestEntity sendGoodEntity;
	
	/**
	 * Stays null when the key is missing; set true only after setup succeeds, and onDestroy
	 * disposes the helper only in that case.
	 */
	private AtomicBoolean iabSetupStatus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId(this, "b1_sdk_activity_googlepay"));
		// UI
		ImageView spinner = (ImageView) findViewById(ResourceUtils.getResourceId(this, "pay_loading_image"));
		AnimatorSet animSet = new AnimatorSet();
		// Fades the loading image from opaque to transparent and back forever, 800 ms each way,
		// while billing work runs.
		ObjectAnimator bobAnim = ObjectAnimator.ofFloat(spinner, "alpha", 1f, 0f);
		bobAnim.setRepeatMode(ObjectAnimator.REVERSE);
		bobAnim.setRepeatCount(ObjectAnimator.INFINITE);
		animSet.play(bobAnim);
		animSet.setDuration(800);
		animSet.start();
		
		Intent in = getIntent();
		purchaseBundle = in.getExtras();
		purchaseSku = String.valueOf(purchaseBundle.get("productId"));
		
		String googleApiKey = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
		if(TextUtils.isEmpty(googleApiKey)){
			Log.d(TAG, "------onCreate--------reflectValueSDKConfigValue:GOOGLE_API_KEY is null");
			// Finishes at once and reports "[10003]GOOGLE_API_KEY is null"; no helper or setup
			// flag is created.
			purchaseException(10003,"GOOGLE_API_KEY is null", true);
		}else{
			iabSetupStatus = new AtomicBoolean(false);
			// init
			mIabHelper = new IabHelper(this, googleApiKey);
			mIabHelper.enableDebugLogging(true);
			// start
			mIabHelper.startSetup(setupListener);
		}
	}

	// finished init
	IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			// Setup failure also reports code 10003, with the helper's message.
			if (result.isFailure()) {
				Log.d(TAG, "---onIabSetupFinished---" + result.getMessage());
				purchaseException(10003, result.getMessage(), true);
			} else {
				// Marks setup as done so onDestroy knows the helper must be disposed.
				iabSetupStatus.compareAndSet(false, true);
				// Only the requested sku is queried, so the inventory can supply its local price
				// and currency for the order request.
				List<String> moreItemSkus = new ArrayList<String>();
				moreItemSkus.add(purchaseSku);
				try {
					//queryAllPurchase
					mIabHelper.queryInventoryAsync(
							true, moreItemSkus, null, queryFinishedListener);
				} catch (IabAsyncInProgressException e) {
					// another async operation is running
					finish();
					e.printStackTrace();
				}
			}

		}
	};

	// query all purchase
	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,Inventory inv) {
			if (result.isFailure()){
				Log.d(TAG, "---onQueryInventoryFinished---result:" + result.getMessage());
				// Inventory failure is reported as code 10004.
				purchaseException(10004, result.getMessage(), true);
			}else{
				//unconsume all purchase
				List<Purchase> purchasedList=inv.getAllPurchases();
				Log.d(TAG, "-----onQueryInventoryFinished----"+purchasedList.toString());
				//If PurchasedList>0, 
				if(purchasedList.size()>0){
					// has unconsumed purchase item
					Log.d(TAG, "-----onQueryInventoryFinished----"+purchasedList.size());
					// Every owned purchase is consumed in one batch and consumeMultiListener
					// delivers each one; this branch never launches a new purchase.
					try {
						mIabHelper.consumeAsync(purchasedList, consumeMultiListener);
					} catch (IabAsyncInProgressException e) {
						// another async operation is running
						finish();
						e.printStackTrace();
					}
				}else{
					// local price and currency of the sku
					String currencyCode="";
					String priceMicros="";
					SkuDetails skuDetails=inv.getSkuDetails(purchaseSku);
					Log.d(TAG, "---skuDetails---:" + skuDetails);
					if(null!=skuDetails){
						 currencyCode=skuDetails.getCurrencyCode();
						 priceMicros=skuDetails.getPriceMicros();
					}
					// The signature input joins secret key, game id, serverId, login account,
					// productId, cpOrderId, price micros, currency and timestamp in that order; a
					// missing bundle value is joined as "null", so the server must rebuild the
					// same string.
					String systemTimeMillis = CommonUtils.getSystemTimeMillis();
					String ownerID = UserInformation.getInstance().getUserId();
		             String SDKSecretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
					String LoginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
					String GameProductID = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
					String extra1 = purchaseBundle.getString("serverId");
					String extra2 = purchaseBundle.getString("cpOrderId");
					String extra3 = purchaseBundle.getString("productId");
					String sendData = SDKSecretKey+GameProductID+extra1+LoginAccount+extra3+extra2+priceMicros+currencyCode+systemTimeMillis;
					// md5
					String ensureDidMd5EncryptionStr = CommonUtils.getMd5EncryptionStr(sendData);
					// AddData
					purchaseBundle.putString("loginAccount", LoginAccount);
					// These keys are added to the caller's extras, so the server receives the
					// original fields plus the identity, price and signature.
					purchaseBundle.putString("userId", ownerID);
					purchaseBundle.putString("localMoney", priceMicros);
					purchaseBundle.putString("localCurrency", currencyCode);
					purchaseBundle.putString("sign", ensureDidMd5EncryptionStr);
					purchaseBundle.putString("timeStamp", systemTimeMillis);
					purchaseBundle.putString("gameId", GameProductID);
					purchaseBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
					// Transmit
					HttpRequestEntity httpRequestEntity = new HttpRequestEntity(purchaseBundle);
					// The order is posted to the submit endpoint, and orderCallback launches the
					// purchase with the returned orderId.
					Log.d(TAG, "---HttpRequestEntity---:" + httpRequestEntity);
					// get orderFromServer
					DoRequestUtils.doRequest(GooglePlayV3Activity.this, orderCallback, new RequestModel(Constant.PHP_STORE_URL+ "google_play/submit", GooglePlayV3Activity.this,httpRequestEntity));
				}
			}
		}
	};

	
	// every single purchase process
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				// Responses 1 and -1005 are both reported as user cancellation (code 10000); any
				// other failure is reported as 10005 with the helper's message.
				if (result.getResponse() == 1||result.getResponse()== -1005) {
					purchaseException(10000, "User Cancled", true);
				} else {
					// result != 0
					purchaseException(10005, result.getMessage(), true);
				}
			} else {
				// Consuming right after purchase frees the sku for buying again;
				// consumeFinishedListener then delivers with lastNode true, so a successful
				// delivery ends the activity.
				try {
					// Payment ok will be consumed immediately
					mIabHelper.consumeAsync(info, consumeFinishedListener);

				} catch (IabAsyncInProgressException e) {
					// another async operation is running
					finish();
					e.printStackTrace();
				}
			}
		};
	};

	// consume
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Consumption failure is reported as code 10006 and nothing is sent for delivery.
			if (result.isFailure()) {
				// Handle error
				// result != 0
				purchaseException(10006, result.getMessage(), true);
			} else {
				// send goods asyn 
				asyncRequestSendGoods(purchase, true);
			}
		}
	};

	// consume multi
	OnConsumeMultiFinishedListener consumeMultiListener=new OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,List<IabResult> results) {
			// Results and purchases are index-aligned; a failed consumption is only logged and
			// gets no delivery request.
			int size=results.size();
			for (int i=0; i<size; i++) {
				IabResult result=results.get(i);
				if (result.isFailure()) {
					Log.d(TAG, "OnConsumeMultiFinishedListener----"+purchases.get(i).toString());
				}else{
					Log.d(TAG, "OnConsumeMultiFinishedListener----consume finished:"+ purchases.get(i).getSku());
					// Only the final index is marked last: with three successful consumptions,
					// indexes 0 and 1 use sendGoodsCallback and index 2 uses
					// sendGoodsCallbackWithFinish, which returns the result to the game.
					boolean last = (i==size-1) ? true : false;
					// send goods asyn
					asyncRequestSendGoods(purchases.get(i),last);
				}
			}
		}
	};

	// deal with async operate result
	DataCallback<JSONObject> orderCallback = new DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject result) {
			// A "result" of 1 means the server created the order.
			boolean booleanValue = (result.optInt("result")==1) ? true : false;
			// order created on server
			if (booleanValue) {
				JSONObject jsonValue = result.optJSONObject("data");
				// The server's orderId becomes the purchase's developer payload, which
				// asyncRequestSendGoods reads back and signs.
				String orderFromServer = jsonValue.optString("orderId");
				if (null != mIabHelper &&(!mIabHelper.mDisposed)) {
					System.out.println("-----mDisposed:"+mIabHelper.mDisposed);
					// The purchase is launched only if the helper exists and is not disposed;
					// onActivityResult passes the billing result, with this request code, back to
					// the helper.
					try {
						// start
						mIabHelper.launchPurchaseFlow(GooglePlayV3Activity.this,purchaseSku, 0x000000BC,purchaseFinishedListener, orderFromServer);
					} catch (IabAsyncInProgressException e) {
						// another async operation is running
						finish();
						e.printStackTrace();
					}
					
				}
			} else{
				// error
				CommonUtils.showToast(GooglePlayV3Activity.this, result.optString("msg"));
				// The server's msg is passed on without a code prefix (appendCode false), so the
				// game sees it as written.
				Log.d(TAG, "获取order id 失败");
				purchaseException(10002, result.optString("msg"), false);
			}
		};

		@Override
		public void callbackError(String errorMessage) {
			// A network error on the order request shows a toast and reports "[10001]" plus the
			// message.
			CommonUtils.showToast(GooglePlayV3Activity.this, errorMessage);
			purchaseException(10001, errorMessage, true);
		}
	};


	// deal with async operate result
	DataCallback<JSONObject> sendGoodsCallback = new DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject result) {
			// A "result" of 1 means the server accepted the delivery.
			int booleanValue = result.optInt("result");
			if (booleanValue == 1) {
				Log.d(TAG, "发货成功");
				// The firstPurchase flag defaults to true, so the conversion is reported only on
				// the first successful delivery for this app's stored data.
				SharedPreferences RecordBillingInfo =getSharedPreferences("InAppBillingCache",Context.MODE_PRIVATE);
				Editor editor = RecordBillingInfo.edit();

				boolean FirstPurchase = RecordBillingInfo.getBoolean("firstPurchase", true);
				if (FirstPurchase) {
					editor.putBoolean("firstPurchase", false);
					AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID"),AtlasGameSDK.reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL"), "1.00", true);
				}
				// commit writes synchronously; it also runs when the flag was already false, with
				// no change to write.
				editor.commit();
			} else {
				// Intermediate delivery failures report code 10002 with the server message and
				// finish the activity.
				purchaseException(10002, result.optString("msg"),false);
				Log.d(TAG, "发货失败");
			}
		};

		@Override
		public void callbackError(String errorMessage) {
			CommonUtils.showToast(GooglePlayV3Activity.this, errorMessage);
			purchaseException(10001, errorMessage, true);
		}
	};


	// sendGoodsCallback
	DataCallback<JSONObject> sendGoodsCallbackWithFinish = new DataCallback<JSONObject>() {
		@Override
		public void callbackSuccess(JSONObject serverResult) {
			// Same success check as sendGoodsCallback, but this path also finishes the activity
			// and reports success to the game.
			int booleanValue = serverResult.optInt("result");
			if (booleanValue == 1) {
				Log.d(TAG, "发货成功");
				// report the first purchase as ad conversion
				SharedPreferences RecordBillingInfo = getSharedPreferences(
						"InAppBillingCache", Context.MODE_PRIVATE);
				Editor editor = RecordBillingInfo.edit();
				boolean FirstPurchase = RecordBillingInfo.getBoolean(
						"firstPurchase", true);
				if (FirstPurchase) {
					editor.putBoolean("firstPurchase", false);
					AdWordsConversionReporter.reportWithConversionId(
							getApplicationContext(),
							AtlasGameSDK.reflectSDKConfigValue("ADWORDS_APP_ID"),
							AtlasGameSDK.reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL"),"1.00", true);
				}
				editor.commit();
				// finish only schedules teardown, so the success callback below still runs.
				finish();
				// set payment back
				Map<String, String> purchaseResultMap = new HashMap<String, String>();
				purchaseResultMap.put("productId", callbackSku);
				// Result 1 carries only the delivered sku under "productId".
				CallbackInstance.getInstance().getPurchaseCallback().onResult(1, purchaseResultMap);
			} else {
				purchaseException(10002, serverResult.optString("msg"),false);
				Log.d(TAG, "发货失败");
			}
		}

		@Override
		public void callbackError(String errorMessage) {
			// No purchaseException here, so the activity stays open while the dialog offers a
			// retry.
			CommonUtils.showToast(GooglePlayV3Activity.this, errorMessage);
			// offer a retry of the last send goods request
			if (null != sendGoodEntity) {
				final MaterialDialog mMaterialDialog = new MaterialDialog(GooglePlayV3Activity.this);
				mMaterialDialog.setTitle(ResourceUtils.getStringId(GooglePlayV3Activity.this, "sdk_network_error_text"))
						.setCanceledOnTouchOutside(true)
						.setMessage(ResourceUtils.getStringId(GooglePlayV3Activity.this, "sdk_network_error_content"))
						.setPositiveButton(ResourceUtils.getStringId(GooglePlayV3Activity.this, "network_retry_text"), new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The retry resends the saved request with this same callback, so
								// another network error shows the dialog again.
								DoRequestUtils.doRequest(GooglePlayV3Activity.this,sendGoodsCallbackWithFinish, new RequestModel(Constant.PHP_STORE_URL+ "google_play/callback",GooglePlayV3Activity.this, sendGoodEntity));
								mMaterialDialog.dismiss();
							}
						});

				mMaterialDialog.show();

			}
		}
	};

	// send goods
	private void asyncRequestSendGoods(Purchase purchase,boolean lastNode) {
		// Builds and sends the delivery request for one consumed purchase.
		String  systemTimeMillis = CommonUtils.getSystemTimeMillis();
		String SDKSecretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String extra1 = purchase.getOriginalJson();
		String extra2 = purchase.getSignature();
		String orderId = purchase.getDeveloperPayload();
		// The signature input joins secret key, purchase JSON, Play signature, orderId payload and
		// timestamp, in that order.
		String sendData = SDKSecretKey+extra1+extra2+orderId+systemTimeMillis;
		// md5
		String ensureDidMd5EncryptionStr = CommonUtils.getMd5EncryptionStr(sendData);
		// AddData
		purchaseBundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		purchaseBundle.putString("timeStamp", systemTimeMillis);
		purchaseBundle.putString("sign", ensureDidMd5EncryptionStr);
		purchaseBundle.putString("purchaseData", extra1);
		purchaseBundle.putString("dataSignature", extra2);
		purchaseBundle.putString("orderId", orderId);
		purchaseBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
		// Transmit
		HttpRequestEntity httpRequestEntity = new HttpRequestEntity(purchaseBundle);
		// Saved before sending so a network-error retry can resend the same body.
		sendGoodEntity = httpRequestEntity;
		// Only the last delivery records callbackSku and uses the callback that finishes the
		// activity and reports to the game.
		if (lastNode) {
			// last opertor
			callbackSku =purchase.getSku();
			DoRequestUtils.doRequest(GooglePlayV3Activity.this,sendGoodsCallbackWithFinish, new RequestModel(Constant.PHP_STORE_URL+ "google_play/callback",GooglePlayV3Activity.this, httpRequestEntity));
		}else{
			DoRequestUtils.doRequest(GooglePlayV3Activity.this, sendGoodsCallback, new RequestModel(Constant.PHP_STORE_URL+ "google_play/callback",GooglePlayV3Activity.this, httpRequestEntity));
		}
	}

	// finish
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dispose when finished
		if ((null != mIabHelper) && iabSetupStatus.get()) {
			mIabHelper.disposeWhenFinished();
			mIabHelper = null;
		}
	}

	// forward billing result to the helper
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to the helper, which matches it against the request code
		// used in launchPurchaseFlow.
		mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	// custom exception callback
	private void purchaseException(int code, String msg, boolean appendCode) {
		// Finishes first, then reports result 0; with appendCode true, code 10005 and message "x"
		// become "[10005]x".
		finish();
		Map<String, String> purhcaseInfo = new HashMap<String, String>();
		if (appendCode) {
			purhcaseInfo.put("msg", "[" + code + "]" + msg);
		} else {
			purhcaseInfo.put("msg", msg);
		}
		CallbackInstance.getInstance().getPurchaseCallback().onResult(0, purhcaseInfo);
	}
}
