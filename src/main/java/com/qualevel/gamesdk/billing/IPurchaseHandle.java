package com.qualevel.gamesdk.billing;

import android.os.Bundle;

/**
 * Server calls for a billing session: get an order id, request delivery, and report the sku being
 * billed.
 */
public interface IPurchaseHandle {
	
	/**
	 * 会话请求充值OrderID
	 * @param extraDatas
	 * @param requestCallback
	 */
	public void requestServerOrderId(Bundle extraDatas, RequestCallback requestCallback);

	/**
	 * 会话请求充值结果发货
	 * @param extraDatas
	 * @param requestCallback
	 */
	public void requestServerSendGoods(Bundle extraDatas, RequestCallback requestCallback);

	/**
	 * Servers currently billing sku
	 * @return the sku being billed
	 */
	public String getCurrentSku();

}
