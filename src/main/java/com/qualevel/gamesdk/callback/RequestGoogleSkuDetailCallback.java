package com.qualevel.gamesdk.callback;

/**
 * Sku details: 1 with a JSON object of sku to detail JSON, 10003 when billing is not available.
 */
public interface RequestGoogleSkuDetailCallback {
	void onResult(int code, String skuDetails);
}
