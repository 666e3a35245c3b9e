/*
 * Robolectric test of the crash reporting paths. Dump files and the game log are zipped with
 * device info and posted to /crashlog, and logged update lines go to /updatelog. CrashHandler
 * installs itself as the default uncaught-exception handler and passes exceptions on to the
 * handler that was set before it. Each upload is awaited by polling the StubServer.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melmemex.icefire.CrashHandler;
import com.melmemex.icefire.NativeCrashManager;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** Crash dumps and the update log are posted to their URLs; an uncaught exception is reported and chained. */
public class CrashLogTest extends GameTest {
	@Test
	public void logsArePostedAndCrashesReported() throws Exception {
		File crashes = new File(NativeCrashManager.getCrashesDir());
		write(new File(crashes, "c1.dmp"), "MDMP dump");
		write(new File(UpdateEngineActivity.getAssetsOutDir(), "lordtest.log"), "game log line");
		// The upload must gather the dump in the crashes directory together with lordtest.log, and
		// send them as one zip whose file name is checked exactly.
		NativeCrashManager.UpLoadSDCrash();
		String zip = await("/crashlog");
		assertTrue(zip, zip.contains("filename=\"com.sylavik.breaker_1.zip\""));
		assertTrue(zip.contains("c1.dmp") && zip.contains("lordtest.log") && zip.contains("deviceinfo.txt"));
		assertTrue(zip.contains("name=\"AppVersion\""));
		assertFalse("the dump moved out", new File(crashes, "c1.dmp").exists());

		// The line logged here must appear inside the update log uploaded next.
		NativeCrashManager.SDXLLog("update failed: 404");
		NativeCrashManager.handleUpdateFiles();
		String log = await("/updatelog");
		assertTrue(log, log.contains("filename=\"com.sylavik.breaker_1.update.log\"") && log.contains("update failed: 404"));

		final Throwable[] chained = new Throwable[1];
		// A recording handler is installed first so that init() has a previous handler to chain
		// to; the test then reads what reached it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
		CrashHandler.getInstance().init();
		// The thrown exception wraps an ArithmeticException, and the chained handler must receive
		// the outer IllegalStateException, not its cause.
		Thread t = new Thread(() -> {
			throw new IllegalStateException(new ArithmeticException("boom"));
		});
		t.start();
		t.join();
		assertEquals(IllegalStateException.class, chained[0].getClass());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(l -> l.msg.contains("JAVA_EXCEPTION") && l.msg.contains("EVENT_UNCAUGHT_EXCEPTION_HAPPEN")));
		// After the crash has been handled, the default handler must still be CrashHandler.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
	}

	/**
	 * Creates any missing parent directories before writing, so files can be seeded into folders
	 * that do not exist yet.
	 */
	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Waits up to 10000 ms for a request to the path, then requires exactly one, so a repeated
	 * upload fails the test.
	 */
	static String await(String path) {
		TestSupport.host(() -> !StubServer.received(path).isEmpty(), 10000);
		List<String> got = StubServer.received(path);
		assertEquals(path, 1, got.size());
		return got.get(0);
	}
}
