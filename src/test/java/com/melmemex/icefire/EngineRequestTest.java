package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public class EngineRequestTest {
	@Test
	public void dialogsEditBoxAndGlThreadServeTheEngine() throws Exception {
		MyGame game = ShadowEngine.startGame();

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
		editBox.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.step();

		final String[] thread = new String[1];
		game.runOnGLThread(() -> thread[0] = Thread.currentThread().getName());
		TestSupport.onGlThread(() -> { });
		assertTrue(ShadowEngine.made("nativeSetEditTextDialogResult Bobby GLThread"));
		assertTrue(thread[0].startsWith("GLThread"));
	}
}
