package com.sylavik.breaker;

import android.app.Activity;

import com.melmemex.icefire.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: {@code mvn -q test -Dtest=Start -Dactivity=<launcher activity>}.
 * It starts the stand-in server, launches the activity, plays the host and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		TestSupport.startServer();
		TestSupport.grantManifestPermissions();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
				System.getProperty("activity", MyGame.class.getName()));
		TestSupport.launch(cls, null, () -> GameApp.mView != null, cls == MyGame.class ? 30000 : 2000);
		if (GameApp.mView != null) {
			TestSupport.frames(3);
		}
		System.out.println("=== screen ===\n" + TestSupport.screen());
	}
}
