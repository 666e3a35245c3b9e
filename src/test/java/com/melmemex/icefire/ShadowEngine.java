package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the engine calls the game tests look for, at the JNI boundary ("name arg ..."), in place of
 * the native stand-in; initGame succeeds. Natives not listed here do nothing.
 */
@Implements(GameJNILib.class)
public class ShadowEngine {
	public static final List<String> calls = new ArrayList<String>();

	static void log(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts) {
			sb.append(sb.length() == 0 ? "" : " ").append(p);
		}
		synchronized (calls) {
			calls.add(sb.toString());
		}
	}

	/** Whether a call starting with {@code prefix} was made. */
	public static boolean made(String prefix) {
		synchronized (calls) {
			for (String c : calls) {
				if (c.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts MyGame as the start command does, through the update, and draws the first frames.
	 * Robolectric skips System.loadLibrary inside the shadowed GameJNILib, so the engine stand-in
	 * (which also holds GameApp.setUpBreakpad) is loaded here.
	 */
	public static MyGame startGame() throws Exception {
		System.loadLibrary("game");
		TestSupport.startServer();
		TestSupport.grantManifestPermissions();
		MyGame game = TestSupport.launch(MyGame.class, null, () -> GameApp.mView != null, 30000);
		TestSupport.frames(2);
		return game;
	}

	@Implementation
	protected static boolean initGame(AssetManager am, int w, int h) {
		log("initGame", w, h);
		return true;
	}

	@Implementation
	protected static void touchBegin(int id, int x, int y, int n) {
		log("touchBegin", id, x, y, n);
	}

	@Implementation
	protected static void touchMove(int id, int x, int y, int n) {
		log("touchMove", id, x, y, n);
	}

	@Implementation
	protected static void touchEnd(int id, int x, int y, int n) {
		log("touchEnd", id, x, y, n);
	}

	@Implementation
	protected static void nativeKeyDown(int key) {
		log("nativeKeyDown", key);
	}

	@Implementation
	protected static void nativeKeyUp(int key) {
		log("nativeKeyUp", key);
	}

	@Implementation
	protected static void nativehandleMotionController(float a, float b, float c, float d, float e, float f) {
		log("nativehandleMotionController", a, b, c, d, e, f);
	}

	@Implementation
	protected static void nativeInsertText(String text) {
		log("nativeInsertText", text);
	}

	@Implementation
	protected static void nativeDeleteBackward() {
		log("nativeDeleteBackward");
	}

	@Implementation
	protected static void nativeSetEditTextDialogResult(String text) {
		log("nativeSetEditTextDialogResult", text, Thread.currentThread().getName());
	}

	@Implementation
	protected static void OnTakePhotoFinish(String path) {
		log("OnTakePhotoFinish", path);
	}

	@Implementation
	protected static void onBatteryPowerChange(int level) {
		log("onBatteryPowerChange", level);
	}

	@Implementation
	protected static void onResume() {
		log("onResume");
	}

	@Implementation
	protected static void onPause() {
		log("onPause");
	}
}
