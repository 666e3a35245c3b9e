/*
 * Robolectric test that the analytics manager's calls reach each sink under different rules. Plain
 * and once-events are logged and written to the event file in the assets output directory. The
 * once-only event is kept out of both. An error sent twice is logged only once. Every name and the
 * error text must also reach the StubServer's /log path.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmemex.icefire.FlurryManager;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** The engine's events go to the analytics stand-in, the TalveDex server and the event file. */
public class AnalyticsTest extends GameTest {
	@Test
	public void eventsAreRecordedEverywhere() throws Exception {
		FlurryManager.LogEvent("LEVEL_UP");
		FlurryManager.LogEventOnce("FIRST_BOSS");
		FlurryManager.LogEventOnceOnly("TUTORIAL_DONE");
		FlurryManager.LogError("LUA_FAIL", "[LUA ERROR]nil value", true);
		// The same error is sent twice, and the count check below expects a single log entry, so
		// the repeat must be dropped.
		FlurryManager.LogError("LUA_FAIL", "[LUA ERROR]nil value", true);

		List<String> umeng = ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg)
				.collect(Collectors.toList());
		assertTrue(umeng.contains("onEvent LEVEL_UP") && umeng.contains("onEvent FIRST_BOSS"));
		assertFalse(umeng.contains("onEvent TUTORIAL_DONE"));
		// The error message is logged inside a map under the key [LUA_ERROR].
		assertEquals(1, umeng.stream().filter(m -> m.startsWith("onEvent LUA_FAIL {[LUA_ERROR]=[LUA ERROR]nil value}")).count());

		List<String> file = Files.readAllLines(Paths.get(UpdateEngineActivity.getAssetsOutDir(), "flurryEventFile.log"));
		// Each file line holds two numbers and the event name, separated by tabs.
		assertTrue(file.stream().anyMatch(l -> l.matches("\\d+\t\\d+\tLEVEL_UP")));
		assertTrue(file.stream().anyMatch(l -> l.endsWith("\tFIRST_BOSS")));
		assertFalse(file.stream().anyMatch(l -> l.endsWith("\tTUTORIAL_DONE") || l.endsWith("\tLUA_FAIL")));

		// The server is expected to receive FIRST_BOSS with an _ONCE suffix, and the error text
		// after its [LUA ERROR] tag.
		String[] sent = { "LEVEL_UP", "FIRST_BOSS_ONCE", "TUTORIAL_DONE", "LUA_FAIL", "nil value" };
		// The poll result is ignored; the assertion after it repeats the same check, so a timeout
		// shows up as a failure there.
		TestSupport.host(() -> hasAll(String.join("\n", StubServer.received("/log")), sent), 10000);
		assertTrue(hasAll(String.join("\n", StubServer.received("/log")), sent));
	}

	/**
	 * Returns true only when every part occurs in s; an empty parts array gives true.
	 */
	static boolean hasAll(String s, String[] parts) {
		for (String p : parts) {
			if (!s.contains(p)) {
				return false;
			}
		}
		return true;
	}
}
