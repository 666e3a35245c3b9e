package com.melmemex.icefire.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.melmemex.icefire.GameApp;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;
import com.tortatix.mini.updateengine.AppUpdateManager;
import com.tortatix.mini.updateengine.AppUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import stubserver.StubServer;

/** Job 1: the update check finds a newer APK on the update server; the service downloads it. */
public class AppUpdateTest extends GameTest {
	@Test
	public void newerApkIsFoundDownloadedAndAnnounced() throws Exception {
		byte[] apk = new byte[100000];
		StubServer.putApk("icefire-2.apk", 2, apk);
		assertTrue(AppUpdateManager.hasNewVersion(GameApp.getApp()));
		assertEquals("http://update.stub.example/update/icefire-2.apk", AppUpdateManager.m_APKURL);

		// the device: storage mounted, and its package parser finds the download signed like the app
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Signature[] sig = { new Signature("0a0b") };
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = sig;
		File file = new File(Environment.getExternalStorageDirectory(), "app/download/icefire.apk");
		PackageInfo archive = new PackageInfo();
		archive.signatures = sig;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);

		Robolectric.buildService(AppUpdateService.class).create().startCommand(0, 1);
		TestSupport.host(() -> flags().contains(0), 10000);
		List<Integer> flags = flags();
		assertEquals(Integer.valueOf(2), flags.get(0));
		assertEquals(Integer.valueOf(0), flags.get(flags.size() - 1));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		assertEquals(app.getString(com.sylavik.breaker.R.string.strinfo_download_finish_tip),
				shadowOf(shadowOf(nm).getNotification(0)).getContentText());
	}

	/** The flags broadcast so far; the service's download thread may broadcast while they are read, then they are read again. */
	private static List<Integer> flags() {
		while (true) {
			try {
				List<Integer> out = new ArrayList<Integer>();
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if (i != null && "android.intent.action.UPDATE_RECEIVER".equals(i.getAction())) {
						out.add(i.getIntExtra("flag", -1));
					}
				}
				return out;
			} catch (ConcurrentModificationException e) {
				Thread.yield();
			}
		}
	}
}
