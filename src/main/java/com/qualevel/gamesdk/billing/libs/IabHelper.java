/*
 * Wraps the static BillingService calls in a listener-based flow. startSetup checks support.
 * queryInventoryAsync, launchPurchaseFlow and the consume calls each claim one shared async slot
 * through flagStartAsync and free it through flagEndAsync. The posted work runs on the main looper
 * through mHandler, so "async" means after the current main-thread message, not on another thread.
 * A purchase ends only when the host passes its activity result to handleActivityResult.
 * disposeWhenFinished can postpone disposal until the slot frees, and listeners are skipped once
 * disposed.
 */
package com.qualevel.gamesdk.billing.libs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper over Google Play's in-app billing service: setup, inventory query, purchase flow and
 * consume. Results come back on the main thread; only one async operation runs at a time, another
 * one throws IabAsyncInProgressException.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	// Play's response codes and the helper's own
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Used when purchase JSON fails to parse or the purchase result intent is null.
	 */
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	/**
	 * Used for a cancelled purchase that carries no code of its own.
	 */
	private static final int IABHELPER_USER_CANCELLED = -1005;

	private boolean mDebugLog = false;
	/**
	 * Only ever set to true; every listener call checks it first.
	 */
	public boolean mDisposed = false;
	/**
	 * Set when disposal is asked for while the slot is held; flagEndAsync then disposes.
	 */
	private boolean mDisposeAfterAsync = false;
	/**
	 * The single async slot; mAsyncOperation names its holder for the exception message and is ""
	 * while free.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";

	// the running purchase flow
	private int mRequestCode;
	/**
	 * Non-null only between launchPurchaseFlow and its matching result; handleActivityResult
	 * treats null as no flow running.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Posting to the main looper means a caller on the main thread hears its listener only after
	 * its own call has returned.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * base64PublicKey verifies Play's signatures; the service here signs nothing, so purchases are
	 * not checked against it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Asks the billing service whether it sells in-app items; the listener hears its answer on the main thread. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only "inapp" is checked. Setup does not take the async slot, so it can run
				// alongside another operation.
				int response = BillingService.isBillingSupported("inapp");
				if (!mDisposed && listener != null) {
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Billing v3 is not supported."));
				}
			}
		});
	}

	/** Owned purchases and, with querySkuDetails, the details of moreItemSkus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Throws before anything is posted, so a refused call queues no work.
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					Bundle owned = BillingService.getPurchases();
					// The two lists are read in parallel, so entry i of the data goes with entry i
					// of the signatures.
					List<String> data = owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST);
					List<String> signatures = owned.getStringArrayList(BillingService.INAPP_DATA_SIGNATURE_LIST);
					for (int i = 0; i < data.size(); i++) {
						inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
					}
					// Details are fetched only when the flag is set and the list is non-null. An
					// empty list adds none, and each sku costs one service call.
					if (querySkuDetails && moreItemSkus != null) {
						for (String sku : moreItemSkus) {
							inv.addSkuDetails(new SkuDetails(BillingService.getSkuDetails(sku)));
						}
					}
				} catch (JSONException e) {
					// The error result replaces the success one, but purchases and details added
					// before the bad entry stay in inv, so the listener may get a partial
					// inventory.
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The slot is freed before the listener runs, so the listener can start the next
				// operation, such as a consume, without IabAsyncInProgressException.
				flagEndAsync();
				if (!mDisposed && listener != null) {
					listener.onQueryInventoryFinished(result, inv);
				}
			}
		});
	}

	/**
	 * Opens the service's purchase screen. Its answer reaches act.onActivityResult, which must hand
	 * it to handleActivityResult; extraData comes back as the purchase's developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
		// Nothing is posted here; the slot stays held until a result with this request code
		// reaches handleActivityResult.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		BillingService.startPurchaseScreen(act, requestCode, sku, extraData);
	}

	/** Ends the purchase flow whose request code matches; other results are ignored. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one arriving with no flow running, leaves the
		// slot held and the listener in place.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return;
		}
		// The listener is taken and the slot freed before the disposal check, so a disposed helper
		// still releases the slot but reports nothing.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		if (mDisposed) {
			return;
		}
		// A null intent gives -1002; an intent without the extra counts as 0 (ok).
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		logDebug("Purchase result: " + resultCode + ", response " + response);
		// Success needs both RESULT_OK and response 0; a purchase that fails to parse is reported
		// as -1002 with a null purchase.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				Purchase purchase = new Purchase(data.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
						data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// the screen's own code (1 = user cancelled), else the helper's
			int code = (data != null && response != BILLING_RESPONSE_RESULT_OK) ? response : IABHELPER_USER_CANCELLED;
			// Traced: cancel with a null intent gives -1005, cancel with an intent carrying 1
			// gives 1, and cancel with an intent lacking the extra (response 0) gives -1005.
			listener.onIabPurchaseFinished(new IabResult(code, "User canceled."), null);
		} else {
			// For example, RESULT_OK with response 7 lands here and reports 7.
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		// Wraps the one purchase in a list so both entry points share consumeAsyncInternal, with
		// exactly one listener non-null.
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		consumeAsyncInternal(purchases, listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
		consumeAsyncInternal(purchases, null, listener);
	}

	private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					// Purchases are consumed in list order, one call each. A failed consume does
					// not stop the rest, and results.get(i) always belongs to purchases.get(i).
					int response = BillingService.consumePurchase(purchase.mToken);
					results.add(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku()));
				}
				flagEndAsync();
				if (!mDisposed && singleListener != null) {
					// On the single path the list always holds exactly one purchase.
					singleListener.onConsumeFinished(purchases.get(0), results.get(0));
				}
				if (!mDisposed && multiListener != null) {
					multiListener.onConsumeMultiFinished(purchases, results);
				}
			}
		});
	}

	/** Disposes now, or when the running async operation ends; its listener is then not called. */
	public synchronized void disposeWhenFinished() {
		// Synchronized like the flag methods, so the slot state and the deferral flag are read and
		// set together.
		if (mAsyncInProgress) {
			logDebug("Will dispose after async operation finishes.");
			mDisposeAfterAsync = true;
		} else {
			dispose();
		}
	}

	/**
	 * Only marks the helper and drops the purchase listener; callers reach it while holding the
	 * lock.
	 */
	private void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mPurchaseListener = null;
	}

	/**
	 * The check and the claim happen under one lock, so two callers cannot both take the slot.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
		if (mDisposeAfterAsync) {
			dispose();
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Thrown by every operation that needs the slot while another operation holds it.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}
}
