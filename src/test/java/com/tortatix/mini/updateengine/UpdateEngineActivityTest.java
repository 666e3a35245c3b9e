package com.tortatix.mini.updateengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melmemex.icefire.R;
import com.sylavik.breaker.MyGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateEngineActivityTest {
	@Test
	public void skipReturnsToTheGameAtOnce() {
		// the game activity exists before it opens the update screen; its data dirs are the update's
		Robolectric.buildActivity(MyGame.class);
		UpdateEngineActivity update = Robolectric.buildActivity(UpdateEngineActivity.class).create().get();
		update.findViewById(R.id.btnskip).performClick();
		assertTrue(update.isFinishing());
		assertEquals(99999999, shadowOf(update).getResultCode());
	}
}
