package com.melmemex.icefire;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public class LifecycleTest {
	@Test
	public void pauseStopResumeAndBatteryReachEngineAndSdk() throws Exception {
		MyGame game = ShadowEngine.startGame();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(game);
		host.callActivityOnStop(game);
		host.callActivityOnResume(game);
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		TestSupport.step();
		TestSupport.onGlThread(() -> { });

		assertTrue(ShadowEngine.made("onPause"));
		assertTrue(ShadowEngine.made("onResume"));
		assertTrue(ShadowEngine.made("onBatteryPowerChange 90"));
		// onStop reaches the SDK's onStop (it once forwarded onStart)
		boolean stopped = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
			stopped |= item.msg.startsWith("onStop MyGame");
		}
		assertTrue(stopped);
	}
}
