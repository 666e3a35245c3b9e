/*
 * Tests the account SDK under Robolectric. TestSupport plays the host, so activities, dialogs and
 * web pages the SDK opens actually run, and StubServer answers and records each request so tests
 * can read the sent form bodies. Each test reaches the SDK in one of two ways: through a full game
 * launch via game(), or through a bare host activity via host(). Results come back through the
 * login field into the shared got map. Tests then wait with until() for that map, a server request
 * or a front activity before they assert.
 */
package com.sylavik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melmemex.icefire.GameApp;
import com.qualevel.gamesdk.callback.LoginCallback;
import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.crop.activity.WebViewActivity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.breaker.GameAppImpl;
import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.SQSDKPlatform;
import com.sylavik.breaker.TestSupport;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.data.UserType;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.WebViewUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The account SDK's init, logout/auto-login and account pages, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
	/**
	 * Robolectric's application, shared by string lookups and pref reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Last login callback result, reset on every callback.
	 */
	private final Map<String, String> got = new HashMap<>();
	private final LoginCallback login = (code, params) -> {
		// Cleared first so keys from an earlier callback never survive into this result.
		got.clear();
		got.putAll(params);
		// Put last, so "code" is always the callback's code even if params held that key; tests
		// wait on containsKey("code").
		got.put("code", String.valueOf(code));
	};

	@Before
	public void setUp() {
		// Per test: the server starts once per JVM, but reset() empties recorded requests, so
		// received() counts start at zero.
		TestSupport.startServer();
		StubServer.reset();
		// Drops any session the SDK singleton kept from the previous test.
		UserInformation.getInstance().initUserInformation();
	}

	private static void until(BooleanSupplier done) {
		// host() returns false on timeout, so this turns a 30 second wait into a test failure.
		assertTrue(TestSupport.host(done, 30000));
	}

	/** Starts the game as a new process would (its SDK set-up runs once per process). */
	private static void game(BooleanSupplier done) throws Exception {
		GameApp.m_isStart = true;
		TestSupport.grantManifestPermissions();
		TestSupport.launch(MyGame.class, null, done, 30000);
		// launch() ignores whether done held in time, so it is checked again here.
		assertTrue(done.getAsBoolean());
	}

	/** A screen of the host app for the calls the game makes on the SDK directly. */
	private Activity host() {
		// With a null condition and zero timeout, host() runs one or two steps and returns,
		// leaving a plain resumed activity.
		Activity a = TestSupport.launch(Activity.class, null, null, 0);
		// Init comes before onCreate, the order the SDK calls are made here.
		new UjoyGameApi().sqSDKInit(a);
		new UjoyGameApi().onCreate(a);
		return a;
	}

	private static <T> T view(Object owner, String name) {
		// Looks the id up by resource name, so the test needs no generated R class. A missing view
		// gives null, which the caller's cast and use turn into a failure.
		int id = ResourceUtils.getResourceId(RuntimeEnvironment.getApplication(), name);
		@SuppressWarnings("unchecked")
		T v = (T) (owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id));
		return v;
	}

	private static boolean logged(String tag, String text) {
		// True if any captured log line for the tag contains the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	/** The page the front WebViewActivity loaded, decoded. */
	private static String page() throws Exception {
		until(() -> TestSupport.front() instanceof WebViewActivity);
		// "pwv" is the WebViewActivity's web view; the last URL it loaded is the page under test.
		String url = shadowOf((WebView) view(TestSupport.front(), "pwv")).getLastLoadedUrl();
		// Finishing and stepping closes the page so the activity below it is front again for the
		// next click.
		TestSupport.front().finish();
		TestSupport.step();
		// Decoded twice so a value encoded twice, such as an inner page address, reads as plain
		// text. Example: %253D becomes %3D, then =.
		return URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8");
	}

	private static String form(String body, String key) throws Exception {
		for (String kv : body.split("&")) {
			// Matching "key=" rather than "key" keeps sign from matching a longer name. Example:
			// "gpid=ab%3Dc&sign=f0" with key gpid yields "ab=c"; an absent key yields null.
			if (kv.startsWith(key + "=")) {
				return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/** The game's start builds the SDK, reports init, offers the newer version and applies the saved locale. */
	@Test
	public void gameStartInitsSdkChecksVersionAndAppliesLocale() throws Exception {
		// A latest version far above the app's own makes the start show the update prompt.
		StubServer.setLatestVersion(999999, "http://update.stub.example/new.apk");
		// Saved before launch, so the start must read it; index 4 comes back as language "vi".
		ApplicationPrefUtils.setSDKLocale(app, 4);
		final String update = app.getString(ResourceUtils.getStringId(app, "sdk_update_message"));
		// Waits until the update message's text appears in the screen dump.
		game(() -> TestSupport.screen().contains(update));
		assertNotNull(SQSDKPlatform.getAtlasInstance());
		assertTrue(logged("SQ_Google_SDK", "sqSDKInit-------------com.sylavik.breaker  :15  :1 :ujoy :android"));
		assertEquals("vi", UserInformation.getInstance().getAppLanguage());
		assertEquals("googlePlay", UserInformation.getInstance().getPublishPlatform());
	}

	/** Auto-login logs a remembered account in without the screen; the login toggle logs out. */
	@Test
	public void logoutClearsStateAndAutoLoginUsesTheRememberedAccount() throws Exception {
		final Object oldView = GameApp.mView;
		// GameApp.mView is static and may still hold an earlier test's view. Waiting for a
		// different one ensures this launch finished.
		game(() -> GameApp.mView != null && GameApp.mView != oldView);
		final SQSDKPlatform platform = GameAppImpl.getPlatform();
		platform.login();
		until(() -> TestSupport.front() instanceof SDKLoginActivity);
		((View) view(TestSupport.front(), "btnOpenRegister")).performClick();
		Dialog reg = ShadowDialog.getLatestDialog();
		((EditText) view(reg, "etRegisterAccount")).setText("player6");
		((EditText) view(reg, "etRegisterPassword")).setText("secret66");
		((EditText) view(reg, "etConfirmPassword")).setText("secret66");
		((View) view(reg, "btnRegister")).performClick();
		// Registering logs the new account in; the user id is kept to compare after auto-login.
		until(platform::isLogined);
		String userId = platform.getUserID();

		// a new process: no session, but the account is remembered
		UserInformation.getInstance().initUserInformation();
		// Resetting the singleton acts as a new process: the session is gone, but the account
		// stays remembered in storage.
		MyGame game = (MyGame) GameApp.getApp();
		new UjoyGameApi().sqSDKAutoLogin(game, login);
		until(() -> got.containsKey("code"));
		assertEquals("1", got.get("code"));
		assertEquals(userId, got.get("userId"));
		// Auto-login for a registered account goes through /login with the remembered name, and no
		// login screen is shown.
		assertTrue(StubServer.received("/login").get(0).contains("loginName=player6"));
		assertFalse(TestSupport.front() instanceof SDKLoginActivity);

		// login() while logged in logs out instead.
		platform.login(); // the toggle logs out
		until(() -> !platform.isLogined());
		assertTrue(logged("SQ_Google_SDK", "退出登录完成"));
		assertFalse(SQSDKPlatform.getAtlasInstance().sqSDKhasLogin());
		assertEquals(null, UserInformation.getInstance().getLOGIN_ACCOUNT());
		new UjoyGameApi().sqSDKAutoLogin(game, login);
		until(() -> TestSupport.front() instanceof SDKLoginActivity);
		// After logout nothing is remembered, so auto-login falls back to the login screen and
		// sends no second /login.
		assertEquals(1, StubServer.received("/login").size());
	}

	/** Server code, user center, chat, language, and the forgot-password, terms and privacy pages. */
	@Test
	public void serverCodeUserCenterChatLanguageAndLoginPages() throws Exception {
		Activity a = host();
		UjoyGameApi api = new UjoyGameApi();
		api.sqSDKGuestLogin(a, login);
		until(() -> got.containsKey("code"));
		String account = UserInformation.getInstance().getLOGIN_ACCOUNT();

		api.sqSDKReportServerCode(a, "12");
		until(() -> StubServer.received("/addServer").size() == 1);
		assertEquals("12", form(StubServer.received("/addServer").get(0), "gameServerId"));
		final boolean[] shown = new boolean[1];
		// The callback runs before the call returns, so shown is read without waiting.
		api.sqSDKPresentUserCenterView(a, () -> shown[0] = true);
		assertTrue(shown[0]);
		String page = page();
		// The user center page carries both login and account paths plus the server code and the
		// account.
		assertTrue(page, page.contains("login/dirLogin?") && page.contains("index/account?")
				&& page.contains("serverId=12") && page.contains("userName=" + account));

		api.sqSDKPresentOnlineChatView(a);
		Intent chat = shadowOf(app).getNextStartedActivity();
		// Skips other intents started on the app until the browser view intent for the chat.
		while (!Intent.ACTION_VIEW.equals(chat.getAction())) {
			chat = shadowOf(app).getNextStartedActivity();
		}
		String chatUrl = URLDecoder.decode(chat.getDataString(), "UTF-8");
		assertTrue(chatUrl, chatUrl.contains("https://chat.example/v2?") && chatUrl.contains("loginAccount=" + account));
		// the page the caller names: FAQ is a customer service page, not the chat
		String faq = URLDecoder.decode(WebViewUtil.URLWrapperUtils(a, WebViewUtil.WebType.FAQ, new HashMap<String, String>()), "UTF-8");
		// Built directly, without opening a page, to check that the FAQ type resolves to its own
		// page.
		assertTrue(faq, faq.contains("includeName=FAQ") && !faq.contains("chat.example"));

		api.sqSDKSetLocalLanguage(a, 4);
		assertEquals("vi", UserInformation.getInstance().getAppLanguage());
		// The language change is both applied to the session and saved as the locale index.
		assertEquals(4, ApplicationPrefUtils.getSDKLocale(a));

		api.sqSDKPresentLoginView(a, login);
		until(() -> TestSupport.front() instanceof SDKLoginActivity);
		SDKLoginActivity screen = (SDKLoginActivity) TestSupport.front();
		((View) view(screen, "ivQuestion")).performClick();
		// Uses zone=vi because the language was set to 4 above.
		assertTrue(page().endsWith("index/forgetPwd?zone=vi&device=1"));
		((View) view(screen, "btnOpenRegister")).performClick();
		Dialog reg = ShadowDialog.getLatestDialog();
		((View) view(reg, "tvService")).performClick();
		// Terms and privacy links belong to the register dialog, opened from the still-live login
		// screen.
		assertTrue(page().endsWith("mobile.gameportal.example/terms?zone=vi"));
		((View) view(reg, "tvPrivacy")).performClick();
		assertTrue(page().endsWith("mobile.gameportal.example/privacy?zone=vi"));
	}

	/** Rule: each request is signed over its own fields in the server's order. */
	@Test
	public void requestsCarryTheSignTheServerChecks() throws Exception {
		Activity a = host();
		new UjoyGameApi().sqSDKGuestLogin(a, login);
		until(() -> got.containsKey("code"));
		new UjoyGameApi().sqSDKReportServerCode(a, "7");
		until(() -> StubServer.received("/addServer").size() == 1);
		String guest = StubServer.received("/directLogin").get(0);
		// The guest login's sign is MD5 over gpid, "dawn2", timeStamp and the key, in that order.
		assertEquals(CommonUtils.getMd5EncryptionStr(form(guest, "gpid") + "dawn2" + form(guest, "timeStamp")
				+ "YOUR_SECRET_KEY"), form(guest, "sign"));
		String server = StubServer.received("/addServer").get(0);
		// The server code sign covers loginName, "dawn2" and timeStamp, with no key appended.
		assertEquals(CommonUtils.getMd5EncryptionStr(form(server, "loginName") + "dawn2" + form(server, "timeStamp")),
				form(server, "sign"));
		assertEquals("1", got.get("code"));
	}

	/** Rule: the login type is stored and read back, so a guest auto-logs in as a guest, with the same advertising id. */
	@Test
	public void userTypeIsStoredAndReadBackForAutoLogin() throws Exception {
		Activity a = host();
		new UjoyGameApi().sqSDKGuestLogin(a, login);
		until(() -> got.containsKey("code"));
		String userId = got.get("userId");
		// A guest login stores its user type, which auto-login later reads back.
		assertEquals(UserType.ANYNOMOUS_TYPE, ApplicationPrefUtils.getUserType(a, ""));

		UserInformation.getInstance().initUserInformation();
		got.clear();
		new UjoyGameApi().sqSDKAutoLogin(a, login);
		until(() -> got.containsKey("code"));
		// Two /directLogin requests and no /login: auto-login took the guest path again.
		assertEquals(2, StubServer.received("/directLogin").size());
		assertEquals(0, StubServer.received("/login").size());
		// both logins send the device's advertising id
		String gpid = AdvertisingIdClient.getAdvertisingIdInfo(a).getId();
		assertFalse(gpid.isEmpty());
		for (String sent : StubServer.received("/directLogin")) {
			// Each guest request sent the same advertising id the device reports, so the server
			// can match the account.
			assertEquals(gpid, form(sent, "gpid"));
		}
		assertEquals("ANYNOMOUS_TYPE", got.get("userType"));
		assertEquals(userId, got.get("userId"));
	}
}
