/*
 * Robolectric test that files fetched through the account-change server list,
 * SystemUIUtil.AsynDownloadOneFile, the second download manager and
 * UpdateEngineActivity.DownloadOneFileByAsyn land in the assets output directory byte-identical to
 * served. Each route must send the engine its own success or failure callbacks. The failure half
 * asks for gone.bin, which the server does not hold.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.melmemex.icefire.JniProxy;
import com.melmemex.icefire.LordRender;
import com.melmemex.icefire.SystemUIUtil;
import com.melmemex.icefire.qiniumanager;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The engine's three ways to fetch a file save it and report success, size or failure. */
public class DownloadTest extends GameTest {
	/**
	 * Base URL of the update files; every download below appends a file name to it.
	 */
	static final String URL = "http://update.stub.example/update/";
	/**
	 * Expected bytes of serverstatus.bin, read from the directory named by the stub.files system
	 * property; a missing file raises an AssertionError when the class loads.
	 */
	static final byte[] served = read(System.getProperty("stub.files") + "/update/serverstatus.bin");

	@Test
	public void filesAreSavedAndReportedOrReportedAsFailed() throws Exception {
		String out = UpdateEngineActivity.getAssetsOutDir();
		// the server list again, from the URL that url.lst (fetched by the update screen) names
		JniProxy.changeAccount();
		// The size callback comes first, then per-file success, then completion, and the size is
		// the byte length of served.
		engine("nativeNotifyDownSizeChanged " + served.length + " serverstatus.bin",
				"nativeNotifyDownFileSuc serverstatus.bin", "nativeNotifyCompleted");
		assertArrayEquals(served, read(out + "/serverlist/serverstatus.bin"));

		// The status is set to 1 before each AsynDownloadOneFile call, both here and before the
		// failing one.
		LordRender.setmDownLoadURLStatus(1);
		SystemUIUtil.AsynDownloadOneFile(URL + "serverstatus.bin", out + "/patch", "a.bin", 5000, 7);
		// a second one started before the first reports: each reports its own index
		SystemUIUtil.AsynDownloadOneFile(URL + "serverstatus.bin", out + "/patch", "c.bin", 5000, 9);
		// Polls every 20 ms, for up to 10 s, until both files reach full length; the 300 ms sleep
		// afterwards gives the success callbacks time to follow the last write.
		long end = System.currentTimeMillis() + 10000;
		while ((new File(out + "/patch/a.bin").length() < served.length || new File(out + "/patch/c.bin").length() < served.length)
				&& System.currentTimeMillis() < end) {
			TestSupport.sleep(20);
		}
		TestSupport.sleep(300);
		// Indexes 7 and 9 come back paired with their own file names, even though both downloads
		// ran at the same time.
		engine("OnDownloadURLSuc a.bin 7", "OnDownloadURLSuc c.bin 9");
		assertArrayEquals(served, read(out + "/patch/a.bin"));

		// This route reports the file name and a status number on success, but only the name on
		// failure.
		qiniumanager.DownloadFile(URL + "serverstatus.bin", out + "/voice/", "q.bin", 5000);
		engine("OnQiniuDownloadSeccess q.bin 200");
		assertArrayEquals(served, read(out + "/voice/q.bin"));

		// a file the server does not hold
		UpdateEngineActivity.DownloadOneFileByAsyn("url.lst", "downloadUrl", "gone.bin", "serverlist");
		// A miss on this route sends both the per-file failure and the overall failed completion.
		engine("nativeNotifyDownFileFail gone.bin", "nativeNotifyCompletedFailed");

		LordRender.setmDownLoadURLStatus(1);
		SystemUIUtil.AsynDownloadOneFile(URL + "gone.bin", out + "/patch", "b.bin", 5000, 8);
		engine("OnDownloadURLFailed b.bin 8");

		qiniumanager.DownloadFile(URL + "gone.bin", out + "/voice/", "r.bin", 5000);
		engine("OnQiniuDownloadFail r.bin");
		// A failed fetch on this route must leave no file behind.
		assertFalse(new File(out + "/voice/r.bin").exists());
	}

	/**
	 * Wraps the IO error in an AssertionError that carries the path, which lets the method serve
	 * in a static initializer.
	 */
	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new AssertionError(path, e);
		}
	}
}
