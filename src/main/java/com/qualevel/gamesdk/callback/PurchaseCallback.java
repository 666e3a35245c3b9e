package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * Purchase result: 1 with productId (and orderId), otherwise msg.
 */
public interface PurchaseCallback {
	void onResult(int code, Map<String, String> params);
}
