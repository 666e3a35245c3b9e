/*
 * Robolectric test that driving the game activity through pause, stop and resume, plus a battery
 * broadcast, reaches the engine in order, and that the SDK's onStop is logged under the ADManager
 * tag.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;

import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

public class LifecycleTest extends GameTest {
	@Test
	public void pauseStopResumeAndBatteryReachEngineAndSdk() throws Exception {
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(game);
		host.callActivityOnStop(game);
		host.callActivityOnResume(game);
		// Level 45 on scale 50 is reported as 90, the percentage 45 * 100 / 50.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		TestSupport.step();
		engine("onPause", "onResume", "onBatteryPowerChange 90");
		// onStop reaches the SDK's onStop (it once forwarded onStart)
		boolean stopped = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
			// One matching log entry is enough; |= keeps the flag set once it has been found.
			stopped |= item.msg.startsWith("onStop MyGame");
		}
		assertTrue(stopped);
	}
}
