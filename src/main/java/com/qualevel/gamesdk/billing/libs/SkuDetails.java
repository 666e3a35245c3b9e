package com.qualevel.gamesdk.billing.libs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item's store details, as the billing service returns them in JSON.
 */
public class SkuDetails {
	private String mJson;
	String mSku;
	private String mPriceMicros;
	private String mCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		// price in micros: 0.99 arrives as "990000"
		mPriceMicros = o.optString("price_amount_micros");
		mCurrencyCode = o.optString("price_currency_code");
	}

	public String getPriceMicros() {
		return mPriceMicros;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public String getmJson() {
		return mJson;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
