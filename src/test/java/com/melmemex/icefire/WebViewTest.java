/*
 * Robolectric test of the in-game web page. GameApp.loadUrlWebview starts a LedowebviewActivity
 * that loads the URL and wires up back, forward, reload and close buttons. GameApp.getHttpUrl
 * sends a GET that the StubServer must record.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class WebViewTest extends GameTest {
	@Test
	public void pagesShowWithTheirButtonsAndGetIsSent() throws Exception {
		String url = "http://update.stub.example/update/version.txt";
		GameApp.loadUrlWebview(url);
		Activity web = Robolectric.buildActivity(LedowebviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		WebView page = (WebView) web.findViewById(R.id.ledowebView);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// A freshly loaded page has no history, so back and forward show the first-page and
		// last-page toasts instead of navigating.
		web.findViewById(R.id.ledowebviewBack).performClick();
		assertEquals(game.getString(R.string.firstpage), ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.ledowebviewForward).performClick();
		assertEquals(game.getString(R.string.lastpage), ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.ledowebviewReload).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		web.findViewById(R.id.ledowebviewfinish).performClick();
		assertTrue(web.isFinishing());

		GameApp.getHttpUrl("http://update.stub.example/update/url.lst?ping=1", "");
		// The GET is checked only after the started web activity has been built and set up.
		Robolectric.buildActivity(LedowebviewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// TestSupport.host polls for up to 10000 ms, and the query string ping=1 must arrive
		// intact.
		assertTrue(TestSupport.host(() -> StubServer.received("/update/url.lst").contains("ping=1"), 10000));
	}
}
