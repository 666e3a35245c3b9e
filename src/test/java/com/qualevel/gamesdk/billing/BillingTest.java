/*
 * Exercises in-app purchasing through AtlasGameSDKApi on Robolectric, with StubServer answering
 * the game server's submit and callback requests. BillingService keeps a static paid flag. Each
 * test launches a plain Activity and initialises the SDK on it, and most register a player first.
 * They then buy and wait for the PurchaseCallback to add a line to results. tearDown clears the
 * paid flag and the user state, so one test's purchase or login does not carry into the next.
 */
package com.qualevel.gamesdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingService;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;
import com.qualevel.gamesdk.AtlasGameSDKApi;
import com.qualevel.gamesdk.billing.libs.IabHelper;
import com.qualevel.gamesdk.callback.CallbackInstance;
import com.qualevel.gamesdk.callback.PurchaseCallback;
import com.qualevel.gamesdk.crop.activity.ThirdPaymentDialog;
import com.qualevel.gamesdk.crop.activity.UpdateDialog;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.crop.config.SDKConfig;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.business.LoginCallBack;
import com.sylavik.sdk.business.RegisterCallback;
import com.sylavik.sdk.business.ThirdPaymentCallback;
import com.sylavik.sdk.crop.googleplayV3.UjoyPurchaseHandle;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Purchases through the billing service stand-in (unpaid unless a test sets it paid). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private final List<String> results = new ArrayList<>();
	/**
	 * Each result becomes one string. Code 1 gives the code and productId, as in "1 gold_60"; any
	 * other code gives the code and the msg field.
	 */
	private final PurchaseCallback callback = (code, p) -> results.add(code + " " + (code == 1 ? p.get("productId") : p.get("msg")));
	private Activity act;
	private AtlasGameSDKApi api;

	/** A screen that hands its activity results to a PurchasePresenter, as the presenter asks. */
	public static class Host extends Activity {
		PurchasePresenter presenter;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Passes the activity result on to the presenter unchanged, so the presenter sees the
			// answer of a purchase flow started from Host.
			presenter.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		StubServer.reset();
		TestSupport.grantManifestPermissions();
		CallbackInstance.getInstance().setLoginCallback((code, p) -> { });
		act = TestSupport.launch(Activity.class, null, null, 0);
		api = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.UJOY);
		api.sqSDKInit(act, null);
		api.onCreate(act);
	}

	@After
	public void tearDown() {
		// Without this reset, a test that set paid would leave later tests buying successfully.
		paid(false);
		UserInformation.getInstance().initUserInformation();
	}

	/** The billing stand-in has no switch to paid: the tests set its state by reflection. */
	private static void paid(boolean paid) {
		try {
			// Writes the private static field directly; null works as the target because the field
			// is static. A missing field surfaces as a RuntimeException and fails the test.
			Field f = BillingService.class.getDeclaredField("sPaid");
			f.setAccessible(true);
			f.setBoolean(null, paid);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private void register(String name) {
		BussinessCallsUtils.doRegisterAction(act, name, "pw1234", new RegisterCallback(act, "pw1234",
				new RegisterCallback.IRegisterCallback() {
					public void RegisterCallbackSuccess(String msg) {
					}

					public void RegisterCallbackError(String errorMsg) {
					}
				}));
		// Registration answers asynchronously. The assert waits, through TestSupport.host with a
		// 10000 limit, for the login status to turn true.
		assertTrue(TestSupport.host(() -> UserInformation.getInstance().getLoginStatus(), 10000));
	}

	private void buy(String sku) {
		api.sqSDKInAppPurchase(act, "r1", "hero", "10", "3", sku, "cp-" + sku, "remark", callback);
	}

	private String waitResult() {
		assertTrue(TestSupport.host(() -> !results.isEmpty(), 20000));
		// Results are taken oldest first, so two purchases in a row are checked in the order their
		// callbacks added them.
		return results.remove(0);
	}

	private static String lastLog(String tag, String prefix) {
		// Scans the whole tag log and keeps the last match, so a later message with the same
		// prefix replaces an earlier one; null means nothing matched.
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg;
			}
		}
		return found;
	}

	@Test
	public void gamePurchaseEndsCancelledWhileUnpaid() {
		TestSupport.launch(MyGame.class, null, () -> GameApp.mView != null, 30000);
		register("player1");
		// The purchase starts from the engine side through JniProxy. With the paid flag off, it is
		// expected to end as cancelled.
		JniProxy.purchase("cp1", 1, "gold", 1, 0.99f, 3, "gp", "hero__10__s3__hero", "r1", "gold_60");
		assertTrue(TestSupport.host(() -> lastLog("SQ_Google_SDK", "DNY-------purchase--------4") != null, 20000));
		assertEquals("DNY-------purchase--------4message: [10000]User Cancled",
				lastLog("SQ_Google_SDK", "DNY-------purchase--------4"));
		// Being unpaid, the order is submitted once but not reported through the callback
		// endpoint, and the game stays in front.
		assertEquals(1, StubServer.received("/google_play/submit").size());
		assertTrue(StubServer.received("/google_play/callback").isEmpty());
		assertTrue(TestSupport.front() instanceof MyGame);
	}

	@Test
	public void paidPurchaseIsDeliveredAndLeftoverGoesFirst() throws Exception {
		register("player2");
		paid(true);
		// a paid purchase the app stopped before consuming
		Bundle order = new Bundle();
		order.putString("productId", "gem_old");
		order.putString("serverId", "3");
		order.putString("cpOrderId", "cp-old");
		order.putString("localMoney", "");
		order.putString("localCurrency", "");
		final String[] orderId = new String[1];
		// The server order id comes first. A purchase flow is then launched with it and left
		// unconsumed, so the next buy finds a paid purchase waiting.
		new UjoyPurchaseHandle().requestServerOrderId(order, (code, extras) -> orderId[0] = extras.getString("orderId"));
		assertTrue(TestSupport.host(() -> orderId[0] != null, 10000));
		new IabHelper(act, SDKConfig.GOOGLE_API_KEY).launchPurchaseFlow(act, "gem_old", 7, (r, p) -> { }, orderId[0]);
		TestSupport.step();

		buy("gold_60");
		// The first buy delivers the leftover gem_old instead of the requested gold_60. Only the
		// second delivers gold_60, which is why each endpoint is hit twice.
		assertEquals("1 gem_old", waitResult());
		buy("gold_60");
		assertEquals("1 gold_60", waitResult());
		assertEquals(2, StubServer.received("/google_play/submit").size());
		assertEquals(2, StubServer.received("/google_play/callback").size());
	}

	@Test
	public void purchaseNeedsLoginAndAnUnboundGuestIsAskedToBind() {
		// Nobody is logged in yet, so the buy is expected to show the login toast and start no
		// activity.
		buy("gold_60");
		TestSupport.step();
		assertEquals(act.getString(ResourceUtils.getStringId(act, "toast_login_info")), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());

		// After a guest login, the next buy is expected to show UpdateDialog instead of buying,
		// with no result delivered.
		BussinessCallsUtils.doLoginAction(act, UserType.ANYNOMOUS_TYPE, null, null, new LoginCallBack(act.getApplicationContext(), null));
		assertTrue(TestSupport.host(() -> UserInformation.getInstance().getLoginStatus(), 10000));
		buy("gold_60");
		assertTrue(TestSupport.host(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(results.isEmpty());
	}

	@Test
	public void thirdPaymentDialogRowsOpenRechargePageAndGooglePlay() {
		register("player4");
		StubServer.setThirdPaymentOpen(true);
		BussinessCallsUtils.doGetThirdPaymentStatus(act, "10", new ThirdPaymentCallback(act));
		// Waits until the third-payment status is cached as true in the UpgradeAppBillingCache
		// preferences. The buys below then expect ThirdPaymentDialog.
		assertTrue(TestSupport.host(() -> act.getSharedPreferences("UpgradeAppBillingCache", 0)
				.getBoolean(ThirdPaymentCallback.THIRDPARTPAYMENTKEY, false), 10000));
		// Parallel arrays: clicking the row named rows[i] must start the activity named in
		// opens[i].
		String[] rows = {"layoutUjoy", "layoutGp"};
		String[] opens = {WebViewActivity.class.getName(), GooglePlayV3Activity.class.getName()};
		for (int i = 0; i < 2; i++) {
			buy("gold_60");
			assertTrue(TestSupport.host(() -> ShadowDialog.getLatestDialog() instanceof ThirdPaymentDialog
					&& ShadowDialog.getLatestDialog().isShowing(), 10000));
			Dialog d = ShadowDialog.getLatestDialog();
			d.findViewById(ResourceUtils.getResourceId(act, rows[i])).performClick();
			assertEquals(opens[i], shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void skuDetailsComeFromTheBillingService() throws Exception {
		final String[] answer = new String[1];
		new UjoyGameApi().sqSDKRequestGoogleSkuDetail(act, Arrays.asList("gold_60"), (code, s) -> answer[0] = code + " " + s);
		assertTrue(TestSupport.host(() -> answer[0] != null, 5000));
		assertTrue(answer[0], answer[0].startsWith("1 "));
		// The answer is "1 " followed by JSON keyed by SKU, and each value is itself a JSON
		// string, hence the two parses. substring(2) drops the code and the space.
		JSONObject details = new JSONObject(new JSONObject(answer[0].substring(2)).getString("gold_60"));
		// 990000 micros is 0.99 in the given currency.
		assertEquals(990000, details.getInt("price_amount_micros"));
		assertEquals("USD", details.getString("price_currency_code"));
	}

	@Test
	public void presenterRunsAPurchaseThroughTheHandle() {
		register("player6");
		paid(true);
		CallbackInstance.getInstance().setPurchaseCallback(callback);
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		final PurchasePresenter p = new PurchasePresenter();
		host.presenter = p;
		final List<String> events = new ArrayList<>();
		final Bundle b = new Bundle();
		b.putString("productId", "gold_60");
		b.putString("serverId", "3");
		b.putString("cpOrderId", "cp6");
		PurchasePresenter.setIPurchaseHandle(new UjoyPurchaseHandle());
		// The presenter's callbacks chain the flow: setup finishes, then the inventory is queried
		// for gold_60, then the server order id arrives, then the purchase starts on Host with
		// request code 9.
		p.initIabHelper(host, SDKConfig.GOOGLE_API_KEY);
		p.setupIabHelper(new PurchasePresenter.IabPresenterResult() {
			public void onSetupFinished() {
				events.add("setup");
				p.startQueryInventory("gold_60", b);
			}

			public void onRequestFinished(String orderId) {
				events.add("order");
				p.startPurchaseSku(host, 9, orderId);
			}

			public void onDispose() {
				events.add("dispose");
			}

			public void checkPurchaseEvent(String id, String purchaseLabel) {
				events.add(id + " " + purchaseLabel);
			}
		});
		assertEquals("1 gold_60", waitResult());
		// The events list checks that each step ran and in what order. The Adwords purchase event
		// falls between the order and dispose.
		assertEquals(Arrays.asList("setup", "order", SDKConfig.ADWORDS_APP_ID + " " + SDKConfig.ADWORDS_PURCHASE_LABEL, "dispose"), events);
	}
}
