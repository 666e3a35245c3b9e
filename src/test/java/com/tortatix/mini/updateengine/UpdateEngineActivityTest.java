/*
 * Robolectric tests of the update screen. One puts a newer APK on the stub server, launches MyGame
 * and checks the update service's broadcasts, the file written, the notification, the stopped
 * service and the install intent. The other clicks skip on a bare update screen. broadcasts()
 * turns UPDATE_RECEIVER intents into "flag progress" strings and is shared with
 * InstalledVersionTest.
 */
package com.tortatix.mini.updateengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.melmemex.icefire.R;
import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** MyGame's start finds a newer APK; the update screen follows its download and hands it to the installer. */
	@Test
	public void newerApkIsDownloadedOnTheUpdateScreenAndInstalled() throws Exception {
		byte[] apk = new byte[100000];
		StubServer.putApk("icefire-2.apk", 2, apk);
		// the device: storage mounted, and its package parser finds the download signed like the app
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same array is set on the installed package and on the archive info, so both report
		// identical signatures.
		Signature[] sig = { new Signature("0a0b") };
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = sig;
		File file = new File(Environment.getExternalStorageDirectory(), "app/download/icefire.apk");
		PackageInfo archive = new PackageInfo();
		archive.signatures = sig;
		// Archive info is looked up by path, so it applies only if the download lands exactly at
		// app/download/icefire.apk under external storage, the file whose bytes are compared
		// below.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);

		TestSupport.startServer();
		TestSupport.grantManifestPermissions();
		// Waits for a broadcast with flag 0 and no progress extra: getStringExtra gives null, so
		// its string is "0 null".
		TestSupport.launch(MyGame.class, null, () -> broadcasts().contains("0 null"), 30000);
		TestSupport.step();
		List<String> sent = broadcasts();
		// The whole list is the failure message; flag 2 is expected on the first broadcast and on
		// the one before the last.
		assertTrue(sent.toString(), sent.get(0).startsWith("2 ") && sent.get(sent.size() - 2).startsWith("2 "));
		UpdateEngineActivity screen = (UpdateEngineActivity) TestSupport.front();
		// substring(2) drops the one-digit flag and its space, so "2 57" leaves "57", which must
		// be the text the screen shows.
		assertEquals(sent.get(sent.size() - 2).substring(2), ((TextView) screen.findViewById(R.id.textViewPercent)).getText().toString());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
		assertEquals(app.getString(R.string.strinfo_download_finish_tip), shadowOf(shadowOf(nm).getNotification(0)).getContentText());
		// the service stops itself once the download is done
		assertEquals(AppUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		Intent install = shadowOf(app).getNextStartedActivity();
		// Earlier started activities are skipped until the ACTION_VIEW one; if none was started,
		// the queue gives null and the test fails on getAction.
		while (!Intent.ACTION_VIEW.equals(install.getAction())) {
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(TestSupport.front() == screen && !screen.isFinishing());
	}

	@Test
	public void skipReturnsToTheGameAtOnce() {
		// the game activity exists before it opens the update screen; its data dirs are the update's
		Robolectric.buildActivity(MyGame.class);
		// Created only, not started or resumed; the skip click alone must finish it.
		UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class).create().get();
		update.findViewById(R.id.btnskip).performClick();
		assertTrue(update.isFinishing());
		assertEquals(99999999, shadowOf(update).getResultCode());
	}

	/** The service's broadcasts so far, "flag progress" each; its download thread may broadcast while they are read, then they are read again. */
	static List<String> broadcasts() {
		while (true) {
			try {
				List<String> out = new ArrayList<String>();
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if (i != null && "android.intent.action.UPDATE_RECEIVER".equals(i.getAction())) {
						// A missing flag reads as -1 and a missing progress as "null", so flag 1
						// with no progress gives "1 null".
						out.add(i.getIntExtra("flag", -1) + " " + i.getStringExtra("progress"));
					}
				}
				return out;
			} catch (ConcurrentModificationException e) {
				// Lets the broadcasting thread go on before the list is read again from scratch.
				Thread.yield();
			}
		}
	}
}
