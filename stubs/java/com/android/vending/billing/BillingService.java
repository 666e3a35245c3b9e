// Stands in for Google Play's in-app billing service (the Play Store app's billing interface and its
// purchase screen), which IabHelper talks to. Every sku exists, with details made up from the sku
// (no server). It answers UNPAID: nothing is owned and the purchase screen ends as "user cancelled".
// It has no switch to paid; only test code sets sPaid (by reflection), and then a purchase completes
// and stays owned until consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService {
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	// the item type the service sells
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static boolean sPaid = false;
	// purchaseToken -> purchase JSON, owned until consumed
	private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
	private static int sCount = 0;

	/** 0 when the service sells items of this type, 3 (billing unavailable) otherwise. */
	public static int isBillingSupported(String itemType) {
		return ITEM_TYPE_INAPP.equals(itemType) ? 0 : 3;
	}

	/** Item details as JSON: one price for every item, the sku as title. */
	public static String getSkuDetails(String sku) throws JSONException {
		return new JSONObject().put("productId", sku).put("type", ITEM_TYPE_INAPP).put("price", "$0.99")
				.put("price_amount_micros", 990000).put("price_currency_code", "USD")
				.put("title", sku).put("description", sku).toString();
	}

	/** Owned purchases: data and signature lists. The stand-in cannot sign as Play does: signatures are "". */
	public static synchronized Bundle getPurchases() {
		Bundle b = new Bundle();
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < sOwned.size(); i++) {
			signatures.add("");
		}
		b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(sOwned.values()));
		b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
		return b;
	}

	/** 0 when the purchase was owned and is now consumed, 8 (item not owned) otherwise. */
	public static synchronized int consumePurchase(String token) {
		return sOwned.remove(token) != null ? 0 : 8;
	}

	/**
	 * The purchase screen: answers after the caller returns, through act.onActivityResult as the
	 * system delivers an activity result. Unpaid: RESULT_CANCELED with response 1.
	 */
	public static void startPurchaseScreen(final Activity act, final int requestCode, final String sku, final String payload) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				int resultCode = Activity.RESULT_CANCELED;
				data.putExtra(RESPONSE_CODE, 1);
				if (sPaid) {
					try {
						String json = buy(sku, payload);
						data.putExtra(RESPONSE_CODE, 0).putExtra(INAPP_PURCHASE_DATA, json).putExtra(INAPP_DATA_SIGNATURE, "");
						resultCode = Activity.RESULT_OK;
					} catch (JSONException e) {
						data.putExtra(RESPONSE_CODE, 6);
					}
				}
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(act, requestCode, resultCode, data);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static synchronized String buy(String sku, String payload) throws JSONException {
		sCount++;
		String token = "token." + sCount + "." + sku;
		String json = new JSONObject().put("orderId", "GPA.STANDIN-" + sCount).put("productId", sku)
				.put("purchaseToken", token).put("developerPayload", payload).toString();
		sOwned.put(token, json);
		return json;
	}
}
