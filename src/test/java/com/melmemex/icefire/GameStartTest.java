package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.sylavik.breaker.GameTest;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;

import java.io.File;

public class GameStartTest extends GameTest {
	@Test
	public void startUpdatesTheResourcesThenRunsTheEngine() throws Exception {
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
		assertTrue(started, started.contains("[engine] initGame <object> 1280 720\n"));
		assertEquals(View.GONE, GameApp.m_launchLayout.getVisibility());
	}

	private static String text(UpdateEngineActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
