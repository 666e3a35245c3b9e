/*
 * Drives the SystemUIUtil calls the engine uses, one after another, against Robolectric shadows.
 * Opening a URL must start a VIEW intent, and a dialog's positive button must reach the given
 * listener. The alpha call must set window dimming, and gravity readings must follow register and
 * unregister. Network state comes from the connectivity shadow, and the version string is read
 * last. Every step works on the one GameApp instance, so window and sensor manager state carries
 * from step to step.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.SystemUIUtil;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The engine's SystemUIUtil calls: links, dialogs, dimming, gravity, network and version. */
public class SystemUITest extends GameTest {
	@Test
	public void engineUiCallsWork() {
		GameApp app = GameApp.getApp();
		SystemUIUtil.openUrl("https://social-api.example/fans/1");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://social-api.example/fans/1", view.getDataString());

		// A one-element array lets the lambda record which button arrived, since a lambda cannot
		// assign a local variable.
		final int[] clicked = { 0 };
		SystemUIUtil.showDialog("Notice", "New event", "Go", (d, which) -> clicked[0] = which, "Later", null, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New event", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.step();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);

		SystemUIUtil.setViewAlpha(0.25f);
		TestSupport.step();
		WindowManager.LayoutParams lp = app.getWindow().getAttributes();
		// The expected dim amount is the complement of the alpha passed in: 0.25 in gives 1 - 0.25
		// = 0.75.
		assertEquals(0.75f, lp.dimAmount, 1e-6);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);

		SensorManager sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Before registering, the reading is the zero form: a leading 0 flag and three zero axes.
		// After an event the flag is 1 and the axes follow in x, y, z order, so 0.5, 9.5, 1.25
		// become 1_0.5_9.5_1.25.
		assertEquals("0_0.0_0.0_0.0", SystemUIUtil.getGravityTheta());
		SystemUIUtil.registerGravity();
		shadowOf(sm).sendSensorEventToListeners(event(0.5f, 9.5f, 1.25f));
		assertEquals("1_0.5_9.5_1.25", SystemUIUtil.getGravityTheta());
		SystemUIUtil.unregisterGravity();
		shadowOf(sm).sendSensorEventToListeners(event(9.5f, 0, 0));
		// After unregistering, a new event is ignored and the zero form comes back, so the earlier
		// values are not kept either.
		assertEquals("0_0.0_0.0_0.0", SystemUIUtil.getGravityTheta());
		// the game resumes and registers again
		SystemUIUtil.registerGravity();
		shadowOf(sm).sendSensorEventToListeners(event(9.5f, 0, 0));
		assertEquals("1_9.5_0.0_0.0", SystemUIUtil.getGravityTheta());

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// With only a mobile network set as connected, isWifiEnabled is still expected to be true.
		// Clearing the active network info below makes it false.
		assertTrue(SystemUIUtil.isWifiEnabled());
		assertTrue(SystemUIUtil.is3GEnabled());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(SystemUIUtil.isWifiEnabled());
		assertEquals("1.0", SystemUIUtil.getVersionStr());
	}

	private static SensorEvent event(float x, float y, float z) {
		return SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] { x, y, z })
				.build();
	}
}
