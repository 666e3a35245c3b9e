package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public class GameStartTest {
	@Test
	public void startUpdatesTheResourcesThenRunsTheEngine() throws Exception {
		ShadowEngine.startGame();

		// the update screen showed both versions and fetched what the server's version file lists
		UpdateEngineActivity update = (UpdateEngineActivity) UpdateEngineActivity.m_updateEngineActivity;
		assertEquals("0", text(update, R.id.textViewCurVer));
		assertEquals("1", text(update, R.id.textViewNewVer));
		assertEquals("100%", text(update, R.id.textViewPercent));
		String dir = UpdateEngineActivity.getAssetsOutDir();
		assertTrue(new File(dir, "url.lst").exists());
		assertEquals("1", com.tortatix.mini.updateengine.Utils.loadConfig(dir + "/version.txt").getProperty("version"));
		assertTrue(UpdateEngineActivity.HasCopiedSo);

		// the first frame started the engine and took the launch overlay away
		assertTrue(ShadowEngine.made("initGame 1280 720"));
		assertEquals(View.GONE, GameApp.m_launchLayout.getVisibility());
	}

	private static String text(UpdateEngineActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
