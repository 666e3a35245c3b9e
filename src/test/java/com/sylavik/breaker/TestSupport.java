package com.sylavik.breaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmemex.icefire.GameApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the app under Robolectric: grants the permissions the app asks for,
 * runs the activities and services it starts (answering an activity started for result with that
 * activity's result), and drives the game view's renderer, since no GL thread draws here.
 */
public final class TestSupport {
	private static final List<Activity> live = new ArrayList<>();
	private static final Map<Activity, Activity> requesters = new IdentityHashMap<>();
	private static final Map<Activity, Intent> requestIntents = new IdentityHashMap<>();
	private static final Map<Object, Boolean> answeredRequests = new IdentityHashMap<>();
	private static boolean surfaceReady = false;

	private TestSupport() {
	}

	/** Starts the stand-in server (once per JVM) and sends log lines to standard output. */
	public static void startServer() {
		ShadowLog.stream = System.out;
		stubserver.StubServer.start();
	}

	/** Grants every permission the manifest asks for, as an install on the device would. */
	public static void grantManifestPermissions() throws Exception {
		String[] perms = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
	}

	/** Creates, starts and resumes an activity, then plays the host until {@code done} holds or time runs out. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent, BooleanSupplier done, long timeoutMs) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		T a = c.setup().get();
		live.add(a);
		host(done, timeoutMs);
		return a;
	}

	/** Plays the host's part until {@code done} holds or {@code timeoutMs} passes. */
	public static boolean host(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (done != null && done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	/** One round of the host: runs the main looper, answers permission requests, starts services, starts and finishes activities. */
	public static void step() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity a : new ArrayList<>(live)) {
			ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
			if (req != null && !answeredRequests.containsKey(req)) {
				answeredRequests.put(req, true);
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
				int[] granted = new int[req.requestedPermissions.length];
				a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
			}
		}
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(service);
		}
		ShadowActivity.IntentForResult started;
		while (!live.isEmpty() && (started = shadowOf(live.get(0)).getNextStartedActivityForResult()) != null) {
			startChild(started.intent, started.requestCode);
		}
		for (Activity a : new ArrayList<>(live)) {
			if (a.isFinishing()) {
				live.remove(a);
				Activity parent = requesters.remove(a);
				if (parent != null) {
					shadowOf(parent).receiveResult(requestIntents.remove(a), shadowOf(a).getResultCode(),
							shadowOf(a).getResultIntent());
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		System.out.println("[host] starting service " + intent.getComponent().getClassName());
		try {
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void startChild(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			System.out.println("[host] not an app activity, left unanswered: " + intent);
			return;
		}
		Activity parent = front();
		System.out.println("[host] starting " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
		Activity child = Robolectric.buildActivity(cls, intent).setup().get();
		if (requestCode >= 0 && parent != null) {
			requesters.put(child, parent);
			requestIntents.put(child, intent);
		}
		live.add(child);
	}

	/** The activity the user sees: the last one started that has not finished. */
	public static Activity front() {
		for (int i = live.size() - 1; i >= 0; i--) {
			if (!live.get(i).isFinishing()) {
				return live.get(i);
			}
		}
		return null;
	}

	/** Draws {@code n} frames of the game view on its renderer's thread (the first call also sizes the surface). */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			final boolean first = !surfaceReady;
			surfaceReady = true;
			onGlThread(new Runnable() {
				@Override
				public void run() {
					if (first) {
						GameApp.mView.mlordrender.onSurfaceChanged(null, 1280, 720);
					}
					GameApp.mView.mlordrender.onDrawFrame(null);
				}
			});
			step();
		}
	}

	/** Runs {@code r} on the game view's renderer thread and waits for it. */
	public static void onGlThread(final Runnable r) {
		final CountDownLatch latch = new CountDownLatch(1);
		GameApp.mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					latch.countDown();
				}
			}
		});
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** What the screen shows: the front activity's view tree and the dialog on top, one view a line. */
	public static String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = front();
		if (a != null) {
			sb.append("activity ").append(a.getClass().getName()).append('\n');
			dump(a.getWindow().getDecorView(), 1, sb);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("dialog ").append(d.getClass().getName()).append('\n');
			dump(d.getWindow().getDecorView(), 1, sb);
		}
		return sb.toString();
	}

	private static void dump(View v, int depth, StringBuilder sb) {
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		sb.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText()).append('"');
		}
		sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		sb.append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), depth + 1, sb);
			}
		}
	}

	/** Finds the first view of the front activity whose text is {@code text}. */
	public static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
