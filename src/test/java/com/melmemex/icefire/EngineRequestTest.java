/*
 * Robolectric test that the engine's dialog requests show Android alert dialogs and that edit-box
 * results reach the engine on the GL thread, queued behind any work already posted there.
 * TestSupport.step() follows each request so that the dialog exists before ShadowAlertDialog reads
 * it.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class EngineRequestTest extends GameTest {
	@Test
	public void dialogsEditBoxAndGlThreadServeTheEngine() throws Exception {
		game.showDialog("Notice", "Server busy");
		TestSupport.step();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(dialog).getTitle().toString());
		assertEquals("Server busy", shadowOf(dialog).getMessage().toString());

		// the edit box keeps maxLength and hands its text back on the GL thread
		game.showEditTextDialog("Name", "abc", 0, 0, 0, 5);
		TestSupport.step();
		AlertDialog editBox = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) shadowOf(editBox).getView();
		assertEquals("abc", edit.getText().toString());
		edit.setText("Bobby123");
		// while the GL thread is busy the text waits in its queue
		Semaphore busy = new Semaphore(0);
		// This task holds the GL thread for up to ten seconds, until the semaphore is released, so
		// anything posted after it has to wait.
		game.runOnGLThread(() -> {
			try {
				busy.tryAcquire(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		editBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.step();
		// The engine log read here must not yet hold the result, because the GL thread is still
		// blocked.
		assertFalse(take().contains("nativeSetEditTextDialogResult"));
		busy.release();
		engine("nativeSetEditTextDialogResult Bobby");

		// A one-slot array lets the lambda hand out the thread name; an empty task is then run
		// through TestSupport.onGlThread before the name is checked.
		final String[] thread = new String[1];
		game.runOnGLThread(() -> thread[0] = Thread.currentThread().getName());
		TestSupport.onGlThread(() -> { });
		assertTrue(thread[0].startsWith("GLThread"));
	}
}
