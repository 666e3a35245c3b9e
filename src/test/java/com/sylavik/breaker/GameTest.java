package com.sylavik.breaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melmemex.icefire.GameApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts MyGame through its whole start chain, up to the engine's first frame, before each job. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected MyGame game;
	/** The engine's calls during the start. */
	protected String started;

	@Before
	public void startGame() throws Exception {
		TestSupport.startServer();
		TestSupport.grantManifestPermissions();
		game = TestSupport.launch(MyGame.class, null, () -> GameApp.mView != null, 30000);
		assertNotNull("the game view is up", GameApp.mView);
		TestSupport.frames(1);
		started = take();
	}

	/** The engine stand-in's calls since the last take (stubs/native/game.c keeps them), one "[engine] name args" a line. */
	protected static native String take();

	/** Plays the host and draws frames until the engine got every call given; returns its calls. */
	public static String engine(String... calls) {
		StringBuilder seen = new StringBuilder();
		long end = System.currentTimeMillis() + 10000;
		while (!hasAll(seen.toString(), calls) && System.currentTimeMillis() < end) {
			TestSupport.frames(1);
			seen.append(take().replace("[engine] tick\n", ""));
			TestSupport.sleep(20);
		}
		assertTrue("engine calls " + String.join(", ", calls) + " in:\n" + seen, hasAll(seen.toString(), calls));
		return seen.toString();
	}

	/** Each call is a line's start: its name and first arguments. */
	private static boolean hasAll(String seen, String[] calls) {
		for (String c : calls) {
			if (!("\n" + seen).contains("\n[engine] " + c + "\n") && !("\n" + seen).contains("\n[engine] " + c + " ")) {
				return false;
			}
		}
		return true;
	}
}
