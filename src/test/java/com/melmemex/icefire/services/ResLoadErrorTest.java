/*
 * Checks the broken-resource path from start to end. A file is planted in the update engine's
 * asset output directory, and the error message box is raised with its text checked. Its positive
 * button is then pressed under a security manager that turns System.exit into an exception, so the
 * JVM survives. Afterwards the asset directory must be gone and the app must be finishing.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.GameResLoadErrorHandle;
import com.melmemex.icefire.R;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;

/** Broken resources: the dialog shows, and its button deletes them before the process ends. */
public class ResLoadErrorTest extends GameTest {
	@Test
	public void dialogDeletesTheResources() throws Exception {
		File res = new File(UpdateEngineActivity.getAssetsOutDir(), "artres/ui.pak");
		res.getParentFile().mkdirs();
		res.createNewFile();
		GameResLoadErrorHandle.showMessageBox();
		TestSupport.step();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(GameApp.getApp().getString(R.string.strinfo_res_error),
				((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage().toString());

		// the process would end here: this JVM refuses
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, so checkExit is the only one
			// that intervenes during the click.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.step();
			fail("the button ends the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager in finally, whether or not the click threw, keeps later tests
			// from inheriting the blocked exit.
			System.setSecurityManager(null);
		}
		// the whole asset dir went (the exit event written after it is all it holds)
		assertFalse(res.getParentFile().exists());
		assertTrue(GameApp.getApp().isFinishing());
	}
}
