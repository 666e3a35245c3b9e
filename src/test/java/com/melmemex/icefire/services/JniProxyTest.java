package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melmemex.icefire.JniProxy;
import com.qualevel.gamesdk.crop.activity.SDKLoginActivity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;

/** The engine's login, getters and logout go through the account SDK and come back to it. */
public class JniProxyTest extends GameTest {
	@Test
	public void loginAndLogoutComeBackToTheEngine() {
		assertFalse(JniProxy.isLogined());
		JniProxy.login();
		TestSupport.host(() -> TestSupport.front() instanceof SDKLoginActivity, 5000);
		Activity login = TestSupport.front();
		// the manifest hides the close button (Atlas.LoginCloseStatus): no shown view carries its word
		assertFalse(login.findViewById(ResourceUtils.getResourceId(login, "ivClose")).isShown());
		View closeWord = TestSupport.viewWithText(login.findViewById(android.R.id.content),
				login.getString(ResourceUtils.getStringId(login, "sdk_close")));
		assertTrue(closeWord == null || !closeWord.isShown());
		// the player picks the guest login
		login.findViewById(ResourceUtils.getResourceId(login, "ivDirect")).performClick();
		engine("enableEnterButton", "nativeOnLogined 0");
		assertTrue(JniProxy.isLogined());
		assertTrue(JniProxy.getUserID().matches("\\d+"));
		assertEquals(JniProxy.getUserID(), JniProxy.getUserName());
		assertTrue(JniProxy.getSessionId(), JniProxy.getSessionId().matches("\\d+#[0-9a-f]+"));
		assertEquals("sqad", JniProxy.getPlatformID());

		JniProxy.logoutPlatform();
		engine("nativeOnLogout");
		assertFalse(JniProxy.isLogined());
		assertEquals("", JniProxy.getUserID());
	}
}
