/*
 * Robolectric test that LocalNotificationManager schedules engine notifications as AlarmManager
 * alarms. Firing their pending intents must post notifications titled with the app name that open
 * MyGame. Alarms can be removed by id or all at once. The test ends by checking the wait computed
 * for a delayed notification outside its allowed hours, under a default time zone chosen so the
 * local hour is 23.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.melmemex.icefire.LocalNotificationManager;
import com.melmemex.icefire.R;
import com.sylavik.breaker.GameTest;
import com.sylavik.breaker.MyGame;
import com.sylavik.breaker.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/** The engine's local notifications are alarms; a fired one posts a notification that opens the game. */
public class LocalNotificationTest extends GameTest {
	@Test
	public void alarmsPostNotificationsAndAreCancelled() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		LocalNotificationManager.InitTuiSong();
		// A date one day ahead, with Calendar's zero-based month shifted up by one, gives an alarm
		// in the future.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, 1);
		LocalNotificationManager.RegistTuiSong(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1,
				next.get(Calendar.DAY_OF_MONTH), 9, 0, 0, 1, "Energy is full");
		// A date in the past is not scheduled, so four calls leave three alarms.
		LocalNotificationManager.RegistTuiSong(2001, 1, 1, 9, 0, 0, 2, "long past");
		// Id 5 is the one that removeAlarm(5) cancels further down.
		LocalNotificationManager.TuiAfterMinute(5, 30, 0, 23, "Come back");
		LocalNotificationManager.TuiAfterMinuteAt(6, 0, 12, 0, "Noon boss");
		assertEquals(3, alarms.getScheduledAlarms().size());

		// the device fires them
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Sending each alarm's pending intent runs what the alarm would run when it fires.
			a.operation.send();
		}
		TestSupport.step();
		// A TreeSet sorts the texts, so the check does not depend on the order in which
		// notifications were posted.
		Set<String> texts = new TreeSet<String>();
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			assertEquals(app.getString(R.string.bxzw_app_name), shadowOf(n).getContentTitle());
			assertEquals(MyGame.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			texts.add(shadowOf(n).getContentText().toString());
		}
		assertEquals("[Come back, Energy is full, Noon boss]", texts.toString());

		LocalNotificationManager.removeAlarm(5);
		// Removing id 5 leaves the other two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());
		LocalNotificationManager.removeAllAlarm();
		assertEquals(0, alarms.getScheduledAlarms().size());

		// at 23:xx, after a 9..20 window, the wait runs to 09:00 (a time zone where it is 23:xx now)
		TimeZone zone = TimeZone.getDefault();
		try {
			// late is the UTC offset in hours, kept in -12..11, at which the local hour is 23. At
			// 14:00 UTC: (23 - 14 + 24) % 24 = 9, then (9 + 12) % 24 - 12 = 9, giving GMT+09:00.
			// At 03:00 UTC the result is -4.
			int late = ((23 - Instant.now().atZone(ZoneOffset.UTC).getHour() + 24) % 24 + 12) % 24 - 12;
			// %+03d writes a sign and two digits, as in GMT+09:00 or GMT-04:00.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", late)));
			LocalNotificationManager.TuiAfterMinute(7, 0, 9, 20, "Good morning");
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
			// With the local hour at 23, the 9..20 window has passed, so the alarm must land on
			// the next 09:00.
			assertEquals("09:00", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		} finally {
			// The zone is restored in finally so that the change does not carry into later tests.
			TimeZone.setDefault(zone);
		}
	}
}
