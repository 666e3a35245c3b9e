/*
 * Checks that MyGame, launched under Robolectric while the stub update server offers only a
 * version-1 APK, comes to the front with its game view created.
 */
package com.tortatix.mini.updateengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melmemex.icefire.GameApp;
import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstalledVersionTest {
	/** Rule: an APK of the installed version on the update server downloads nothing, and the game starts. */
	@Test
	public void apkOfTheInstalledVersionIsNotDownloaded() throws Exception {
		TestSupport.startServer();
		StubServer.putApk("icefire-1.apk", 1, new byte[1000]);
		TestSupport.grantManifestPermissions();
		TestSupport.launch(MyGame.class, null, () -> GameApp.mView != null, 30000);
		assertTrue(TestSupport.front() instanceof MyGame && GameApp.mView != null);
		// An empty list means the update service sent no UPDATE_RECEIVER intent at all, not even a
		// progress notice.
		assertEquals(0, UpdateEngineActivityTest.broadcasts().size());
	}
}
