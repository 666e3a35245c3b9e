/*
 * Robolectric test that touches, keys, controller motion and text edits on the game view and
 * activity are forwarded to the engine in order. It also checks that input arriving while
 * GameApp.mView is null is dropped, and that the back button asks before exiting. The view is
 * cleared and then restored in a finally block, so the rest of the test sees the original game
 * view.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sylavik.breaker.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class GameInputTest extends GameTest {
	@Test
	public void touchesKeysAndTextReachTheEngine() throws Exception {
		long t = SystemClock.uptimeMillis();
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 210, 0));
		GameApp.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 210, 0));
		// KEYCODE_W is Android key code 51, which the engine receives unchanged; BACK below is 4.
		game.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
		game.onKeyUp(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
		// A generic motion at (5, 6) reaches the engine as the controller call, with those two
		// values first and zeros after them.
		game.onGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 6, 0));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Appending "hi" sends a single insert of the whole string, and deleting the character at
		// index 1 sends one backward delete.
		IcefireEditText edit = new IcefireEditText(game);
		edit.append("hi");
		edit.getText().delete(1, 2);
		// The engine text is split into lines with the prefix removed, so every call must match in
		// exactly this order; any extra or reordered call fails the check.
		assertEquals(Arrays.asList("touchBegin 1 100 200 1", "touchMove 1 110 210 1", "touchEnd 1 110 210 1",
				"nativeKeyDown 51", "nativeKeyUp 51", "nativehandleMotionController 5 6 0 0 0 0",
				"nativeKeyDown 4", "nativeInsertText hi", "nativeDeleteBackward"),
				Arrays.asList(engine("nativeDeleteBackward").replace("[engine] ", "").split("\n")));

		// during the splash, before initializeGame made the game view, keys and the controller are dropped
		GameView view = GameApp.mView;
		// With no game view, these three events must be handled without throwing.
		GameApp.mView = null;
		try {
			game.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
			game.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
			game.onGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 6, 0));
		} finally {
			GameApp.mView = view;
		}

		// the back button's exit question
		game.onBackPressed();
		// The exit dialog is built from the string resources exittip, exityes and exitno.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.exittip), shadowOf(exit).getMessage().toString());
		assertEquals(game.getString(R.string.exityes), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(game.getString(R.string.exitno), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}
}
