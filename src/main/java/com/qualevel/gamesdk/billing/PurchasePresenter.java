/*
 * Drives one in-app purchase from billing setup to server-side delivery, and reports the outcome
 * to the game through CallbackInstance's purchase callback. The caller runs initIabHelper, then
 * setupIabHelper. After onSetupFinished it calls startQueryInventory, and after onRequestFinished
 * it passes the order id to startPurchaseSku, forwarding activity results to handleActivityResult.
 * Leftover purchases found by the inventory query are consumed and delivered instead of a new
 * order being started. Failures go through purchaseException and the last successful delivery
 * through the success callback; both end in dispose, which clears the listener and the static
 * server handle.
 */
package com.qualevel.gamesdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualevel.gamesdk.billing.libs.IabHelper;
import com.qualevel.gamesdk.billing.libs.IabResult;
import com.qualevel.gamesdk.billing.libs.Inventory;
import com.qualevel.gamesdk.billing.libs.Purchase;
import com.qualevel.gamesdk.billing.libs.SkuDetails;
import com.qualevel.gamesdk.callback.CallbackInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchasePresenter {

    //用户请求支付订单接口
    private static IPurchaseHandle purchaseHandle;

    /**
     * Extras given to startQueryInventory. The query listener adds localCurrency and localMoney to
     * them and sends them as the order request.
     */
    private Bundle requestBundle;

    public static final String TAG = PurchasePresenter.class.getSimpleName();

    /**
     * Stored by startQueryInventory and reused by the query listener and startPurchaseSku, so the
     * query must run before the purchase.
     */
    private String purchaseSku;
    private IabHelper mIabHelper;

    //保证setup只被调用一次
    private AtomicBoolean iabSetupStatus = null;

    /**
     * Game-side listener stored by setupIabHelper. The billing listeners call it to advance the
     * flow, and dispose sets it to null.
     */
    private IabPresenterResult presenterResult;

    public static void setIPurchaseHandle(IPurchaseHandle handle) {
        purchaseHandle = handle;
    }

    /**
     * Must run before setupIabHelper or dispose, because iabSetupStatus stays null until here.
     */
    protected void initIabHelper(Context context, String publicKey) {
        mIabHelper = new IabHelper(context, publicKey);
        mIabHelper.enableDebugLogging(true);
        iabSetupStatus = new AtomicBoolean(false);
    }

    public void setupIabHelper(IabPresenterResult result) {
        // The flag turns true only in setupListener's success branch and dispose resets it. Once
        // setup has succeeded, this call does nothing until the presenter is disposed.
        if (!iabSetupStatus.get()) {
            presenterResult = result;
            mIabHelper.startSetup(setupListener);
        }
    }

    public void startQueryInventory(String sku, Bundle bundle) {
        this.purchaseSku = sku;
        this.requestBundle = bundle;
        ArrayList<String> skus = new ArrayList<String>();
        skus.add(purchaseSku);
        try {
            // Asks for details of this one SKU along with the owned purchases; the result arrives
            // in queryFinishedListener.
            mIabHelper.queryInventoryAsync(true, skus, null, queryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void startPurchaseSku(Activity activity, int requestCode, String orderId) {
        try {
            // The server order id goes in as the developer payload, which requestIPuchaseSendGoods
            // later reads back as orderId.
            mIabHelper.launchPurchaseFlow(activity, purchaseSku, requestCode, purchaseFinishedListener, orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发生异常
     *
     * @param errorCode
     * @param message
     */
    protected void purchaseException(int errorCode, String message, boolean isErr) {
        Map<String, String> purhcaseInfo = new HashMap<>();
        // With isErr the code is put in front, so (10004, "timeout") becomes "[10004]timeout".
        // Every call in this class passes true.
        if (isErr) {
            purhcaseInfo.put("msg", "[" + errorCode + "]" + message);
        } else {
            purhcaseInfo.put("msg", message);
        }
        // Status 0 tells the game the purchase failed, and dispose then ends the session.
        CallbackInstance.getInstance().getPurchaseCallback().onResult(0, purhcaseInfo);

        dispose();
    }

    /**
     * 请求服务器获取订单信息
     *
     * @param bundle
     */
    protected void requestIPuchaseOrderId(final Bundle bundle) {
        purchaseHandle.requestServerOrderId(bundle, new RequestCallback() {
            @Override
            public void onResult(int statusCode, Bundle extras) {
                // Status 1 hands the order id to the listener so the purchase can start. 0 and
                // 10001 report the server's message as an error. Any other code is ignored.
                switch (statusCode) {
                    case 1:
                        String orderId = extras.getString("orderId");
                        presenterResult.onRequestFinished(orderId);
                        break;
                    case 0:
                    case 10001:
                        String msg = extras.getString("msg");
                        purchaseException(statusCode, msg, true);
                        break;
                }
            }
        });

    }

    /**
     * 请求服务器校验下发道具
     */
    protected void requestIPuchaseSendGoods(Purchase item, final boolean isLast) {

        // The server gets the purchase JSON and its signature to check, and the developer payload
        // as the order id set in startPurchaseSku.
        final String sku = item.getSku();
        String purchaseData = item.getOriginalJson();
        String dataSignature = item.getSignature();
        String orderId = item.getDeveloperPayload();
        Bundle bundle = new Bundle();
        bundle.putString("productId", sku);
        bundle.putString("purchaseData", purchaseData);
        bundle.putString("dataSignature", dataSignature);
        bundle.putString("orderId", orderId);
        purchaseHandle.requestServerSendGoods(bundle, new RequestCallback() {
            @Override
            public void onResult(int statusCode, Bundle extras) {
                switch (statusCode) {
                    case 1:

                        String orderId = extras.getString("orderId");
                        String id = extras.getString("id");
                        String purchaseLabel = extras.getString("purchaseLabel");

                        presenterResult.checkPurchaseEvent(id, purchaseLabel);
                        // Only the last delivered purchase reports success (status 1) and
                        // disposes, so earlier items in a batch leave the session open.
                        if (isLast) {
                            Map<String, String> purhcaseInfo = new HashMap<>();
                            purhcaseInfo.put("productId", sku);
                            purhcaseInfo.put("orderId", orderId);

                            CallbackInstance.getInstance().getPurchaseCallback().onResult(1, purhcaseInfo);
                            dispose();
                        }

                        break;

                    case 0:
                    case 10001:

                        String msg = extras.getString("msg");
                        purchaseException(statusCode, msg, true);

                        break;
                }
            }
        });

    }


    public void dispose() {
        // The helper is disposed only after a successful setup. Resetting the flag afterwards lets
        // setupIabHelper start again.
        if (mIabHelper != null && iabSetupStatus.get()) {
            mIabHelper.disposeWhenFinished();
        }
        presenterResult.onDispose();
        iabSetupStatus.set(false);
        purchaseHandle = null;
        presenterResult = null;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must pass its onActivityResult here, because the helper finishes
        // the purchase flow from this result and then calls purchaseFinishedListener.
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {

            // A setup failure is reported as 10003. Success marks setup as done and lets the game
            // start the query.
            if (result.isFailure()) {

                Log.d(TAG, "---onIabSetupFinished---" + result.getMessage());
                purchaseException(10003, result.getMessage(), true);

            } else {

                iabSetupStatus.compareAndSet(false, true);
                presenterResult.onSetupFinished();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            if (result.isFailure()) {

                Log.d(TAG, "---onQueryInventoryFinished---result:" + result.getMessage());
                purchaseException(10004, result.getMessage(), true);

            } else {

                List<Purchase> purchasedList = inv.getAllPurchases();
                Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.toString());
                // Owned purchases are consumed and delivered first. The requested SKU is then not
                // bought in this session, because delivery ends in dispose.
                if (purchasedList.size() > 0) {

                    Log.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.size());
                    try {
                        mIabHelper.consumeAsync(purchasedList, consumeMultiListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Empty defaults keep both keys present when no details come back for the SKU.
                    requestBundle.putString("localCurrency", "");
                    requestBundle.putString("localMoney", "");

                    SkuDetails details = inv.getSkuDetails(purchaseSku);
                    Log.d(TAG, "---skuDetails---:" + details);
                    if (details != null) {
                        String localCcurrency = details.getCurrencyCode();
                        // The price is in micros, so a price of 0.99 is sent as "990000".
                        String localMoney = details.getPriceMicros();
                        requestBundle.putString("localCurrency", localCcurrency);
                        requestBundle.putString("localMoney", localMoney);
                    }

                    requestIPuchaseOrderId(requestBundle);
                }

            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                // Responses 1 and -1005 are treated as the user cancelling and reported as 10000.
                // Other failures carry the billing message as 10005.
                if (result.getResponse() == 1 ||
                        result.getResponse() == -1005) {
                    purchaseException(10000, "User Cancled", true);
                } else {
                    purchaseException(10005, result.getMessage(), true);
                }
            } else {
                try {
                    // The purchase is consumed before delivery, so the same SKU can be bought
                    // again. Delivery is the only step left, hence isLast is true.
                    mIabHelper.consumeAsync(info, consumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isFailure()) {

                // A failed consume is reported as 10006, and no delivery request is sent.
                purchaseException(10006, result.getMessage(), true);

            } else {
                requestIPuchaseSendGoods(purchase, true);

            }
        }
    };

    IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {

        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

            boolean isLast = false;
            int length = results.size();
            // Results line up with purchases by index. The first failure reports 10006 and stops
            // the loop, so later purchases are neither delivered nor reported. With three
            // successes, items 0 and 1 go out with isLast false and item 2 with true.
            for (int i = 0; i < length; i++) {
                IabResult result = results.get(i);
                if (result.isFailure()) {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----" + purchases.get(i).toString());
                    purchaseException(10006, result.getMessage(), true);
                    break;
                } else {
                    Log.d(TAG, "OnConsumeMultiFinishedListener----consume finished:" + purchases.get(i).getSku());
                    if (i == (length - 1)) {
                        isLast = true;
                    }

                    requestIPuchaseSendGoods(purchases.get(i), isLast);

                }

            }
        }
    };

    /**
     * Callbacks the game implements: setup finished, an order id ready for startPurchaseSku, the
     * session disposed, and the server's id and label for a delivered purchase.
     */
    public interface IabPresenterResult {

        void onSetupFinished();

        void onRequestFinished(String orderId);

        void onDispose();

        void checkPurchaseEvent(String id, String purchaseLabel);
    }
}
