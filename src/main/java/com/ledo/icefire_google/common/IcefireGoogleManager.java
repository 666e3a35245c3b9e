package com.ledo.icefire_google.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.melmemex.icefire.GameApp;

public class IcefireGoogleManager {

	/**
	 * Immersive full screen (KitKat on). A null view (no game view yet) is skipped.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void hideSystemUI(View view) {
		if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * BACK: the engine closes its top window on the key. Nothing to close before the game view exists.
	 */
	public static void closeTopWindow() {
		if (GameApp.mView == null) {
			return;
		}
		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				GameApp.mView.mlordrender.handleKeyDown(KeyEvent.KEYCODE_BACK);
			}
		});
	}
}
