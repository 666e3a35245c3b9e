/*
 * Robolectric tests that drive the analytics SDK through its test-program activities and the
 * game's FlurryManager, then check what the log server received. setUp starts the server through
 * TestSupport. tearDown waits for the SDK's worker, removes the TalveDexCore, NetThreadPool and
 * DBHelper singletons, and restores the server address and the default exception handler, so one
 * test's instances and handler do not reach the next. Helpers parse the server's "/log" bodies
 * into records of [interface id, fields...] and poll for up to 20 seconds.
 */
package com.TalveDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.TestProgram.FirstActivity;
import com.TalveDex.TestProgram.MainActivity;
import com.TalveDex.TestProgram.TestOneActivity;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.NetThreadPool;
import com.TalveDex.Util.RecordEventUtil;
import com.melmemex.icefire.FlurryManager;
import com.qualevel.ujoy.R;
import com.sylavik.breaker.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The analytics SDK's jobs, as the test program and the game drive it, against the stand-in log server. */
@RunWith(RobolectricTestRunner.class)
public class TalveDexTest {
	private Thread.UncaughtExceptionHandler savedHandler;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Saved so that tearDown can restore it after a test or the SDK replaces the process-wide
		// handler.
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@After
	public void tearDown() throws Exception {
		// Drains first so that queued sends finish before the singletons they use are removed.
		drain();
		TalveDexCore.RemoveInstance();
		NetThreadPool.removeThreadPool();
		DBHelper.removeDBHelper();
		GetInformation.setgServeraddress(null);
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
	}

	/** Every record of this interface id the log server has received, each as [id, field1, ...]. */
	private static List<JSONArray> records(String interfaceId) throws Exception {
		List<JSONArray> out = new ArrayList<>();
		for (String body : stubserver.StubServer.received("/log")) {
			// Only bodies that start with '[' are record batches; others are skipped.
			if (!body.startsWith("[")) {
				continue; // "/login" of another server
			}
			JSONArray batch = new JSONArray(body);
			for (int i = 0; i < batch.length(); i++) {
				JSONObject rec = batch.getJSONObject(i);
				// Each record is an object whose first key maps to its field array, e.g.
				// {"k":["LD0002","EVT","3"]} gives fields with interface id LD0002.
				JSONArray fields = rec.getJSONArray(rec.keys().next());
				if (interfaceId.equals(fields.getString(0))) {
					out.add(fields);
				}
			}
		}
		return out;
	}

	/** Sum of the counts the server received, per event name. */
	private static Map<String, Integer> counts() throws Exception {
		Map<String, Integer> n = new HashMap<>();
		for (JSONArray r : records("LD0002")) {
			// Field 1 is the event name and field 2 its count as text, so two LD0002 records for
			// EVT with counts 2 and 3 give EVT=5.
			n.merge(r.getString(1), Integer.parseInt(r.getString(2)), Integer::sum);
		}
		return n;
	}

	private static int count(String name) throws Exception {
		return counts().getOrDefault(name, 0);
	}

	private static JSONArray awaitRecord(String interfaceId, int field, String contains) throws Exception {
		// Polls every 50 ms for up to 20 seconds, rereading every record each round, and fails
		// with an AssertionError naming the id and the text.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (JSONArray r : records(interfaceId)) {
				if (!r.isNull(field) && r.getString(field).contains(contains)) {
					return r;
				}
			}
			TestSupport.step();
			TestSupport.sleep(50);
		}
		throw new AssertionError("no " + interfaceId + " record with " + contains);
	}

	/** Waits until the SDK's worker has run every task queued so far. */
	private static void drain() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		NetThreadPool.getThreadPool().executeThread(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// If the pool does not run the task within 20 seconds, the calling test or tearDown fails.
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private static MainActivity mainActivity() {
		return TestSupport.launch(MainActivity.class, null, () -> true, 0);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestSupport.step();
	}

	@Test
	public void firstActivityButtonOpensMainActivity() {
		FirstActivity first = TestSupport.launch(FirstActivity.class, null, () -> true, 0);
		click(first, R.dimen.place_autocomplete_separator_start);
		assertTrue(TestSupport.front() instanceof MainActivity);
	}

	@Test
	public void initSendsLoginRecordInLoginMessageOrder() throws Exception {
		int before = records("LD0000").size();
		click(mainActivity(), R.dimen.place_autocomplete_progress_size);
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 seconds for a new LD0000 record, then checks the latest one rather than
		// the first.
		while (records("LD0000").size() == before && System.currentTimeMillis() < end) {
			TestSupport.sleep(50);
		}
		List<JSONArray> login = records("LD0000");
		JSONArray r = login.get(login.size() - 1);
		assertEquals(14, r.length());
		assertEquals("ledaotest", r.getString(1));
		assertEquals("stub", r.getString(2));
		assertEquals("Android", r.getString(4));
		assertEquals("{\"nation\":\"china\"}", r.getString(13));
		// the device code is the first hardware address, every byte of it
		String mac = "";
		// Bytes are formatted as two lowercase hex digits joined by ':', so bytes 0x02 and 0xab
		// give "02:ab"; once mac is non-empty, later interfaces are skipped.
		for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] a = n.getHardwareAddress();
			if (mac.isEmpty() && a != null && a.length > 0) {
				for (byte b : a) {
					mac += (mac.isEmpty() ? "" : ":") + String.format("%02x", b);
				}
			}
		}
		assertEquals(mac, r.getString(8));
	}

	@Test
	public void loginButtonFetchesPerAppJsonAndSendsLogin() throws Exception {
		int before = records("LD0000").size();
		int fetched = stubserver.StubServer.received("/ledaotest.json").size();
		click(mainActivity(), R.dimen.place_autocomplete_progress_horizontal_margin);
		// drain lets the worker finish the fetch of /ledaotest.json and the login send before both
		// counts are compared.
		drain();
		assertEquals(fetched + 1, stubserver.StubServer.received("/ledaotest.json").size());
		assertEquals(before + 1, records("LD0000").size());
	}

	@Test
	public void recordButtonsSendEventsAndMessages() throws Exception {
		MainActivity a = mainActivity();
		TalveDexCore.CreateInstance(a, false);
		click(a, R.dimen.place_autocomplete_prediction_height);
		click(a, R.dimen.place_autocomplete_prediction_primary_text);
		awaitRecord("LD0001", 2, "TESTEVENTLUA");
		awaitRecord("LD0001", 2, "testExceptionMessage");
		awaitRecord("LD0003", 2, "TESTEVENTDEFINEDLOG");
		long end = System.currentTimeMillis() + 20000;
		int sent = 0;
		// Every 200 ms, sums the counts of the names TESTEVENT0090 through TESTEVENT009799, one
		// name per i from 0 to 799, until the sum reaches 800 or 20 seconds pass.
		while (sent < 800 && System.currentTimeMillis() < end) {
			TestSupport.sleep(200);
			Map<String, Integer> n = counts();
			sent = 0;
			for (int i = 0; i < 800; i++) {
				sent += n.getOrDefault("TESTEVENT009" + i, 0);
			}
		}
		assertEquals(800, sent);
		assertEquals(1, count("TESTEVENTONE"));
	}

	@Test
	public void testOneActivityCrashesBecomeExceptionRecords() throws Exception {
		final List<Throwable> passedOn = new ArrayList<>();
		// Installed before CreateInstance(a, true), so the handler in place afterwards must pass
		// each crash on to this one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		TestOneActivity a = TestSupport.launch(TestOneActivity.class, null, () -> true, 0);
		TalveDexCore.CreateInstance(a, true);
		click(a, R.dimen.place_autocomplete_powered_by_google_height);
		awaitRecord("LD0001", 2, "ArithmeticException");
		// The device hands an exception thrown by a click to the default handler.
		Throwable thrown = null;
		// Under Robolectric the NullPointerException from the click reaches the test, so it is
		// caught and given to the default handler by hand.
		try {
			a.findViewById(R.dimen.place_autocomplete_powered_by_google_start).performClick();
		} catch (NullPointerException e) {
			thrown = e;
		}
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);
		assertEquals(1, passedOn.size());
		assertSame(thrown, passedOn.get(0));
		awaitRecord("LD0001", 2, "NullPointerException");
	}

	@Test
	public void gameEventsGoThroughFlurryManager() throws Exception {
		FlurryManager.init(RuntimeEnvironment.getApplication());
		FlurryManager.LogEvent("GAME_EVENT_ONE");
		awaitRecord("LD0002", 1, "GAME_EVENT_ONE");
		FlurryManager.onDestory();
		// After onDestory the DBHelper singleton is gone; the final LogEvent passes the test only
		// by not throwing.
		assertEquals(null, DBHelper.getDBHelper());
		FlurryManager.LogEvent("GAME_EVENT_AFTER_END");
	}

	@Test
	public void recordKeepsFieldOrderAndEscapesValues() throws Exception {
		TalveDexCore.CreateInstance(RuntimeEnvironment.getApplication(), false);
		// Quotes, a backslash, Chinese text, a newline and JSON-like text must all come back
		// unchanged in field 2.
		String content = "say \"hi\"\\ 中文\n[\"x\",{}]";
		UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("escape-test", content);
		JSONArray r = awaitRecord("LD0003", 1, "escape-test");
		assertEquals(content, r.getString(2));
		assertEquals(5, r.length());
	}

	@Test
	public void eventsFromThreeThreadsAreAllCounted() throws Exception {
		TalveDexCore.CreateInstance(RuntimeEnvironment.getApplication(), false);
		Thread[] threads = new Thread[3];
		for (int t = 0; t < 3; t++) {
			// Thread 0 records 400 events and the others 200 each, 800 in all, half with true and
			// half with false; all must be counted.
			final int n = t == 0 ? 400 : 200;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < n; i++) {
					RecordEventUtil.recordEvent("CONCURRENT_EVENT", i % 2 == 0);
				}
			});
			threads[t].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		// Sent after every thread has joined, and awaited as a marker before the CONCURRENT_EVENT
		// total is checked.
		RecordEventUtil.recordEvent("CONCURRENT_EVENT_END", true);
		awaitRecord("LD0002", 1, "CONCURRENT_EVENT_END");
		assertEquals(800, count("CONCURRENT_EVENT"));
	}

	@Test
	public void oneTimeEventIsRecordedOnce() throws Exception {
		TalveDexCore.CreateInstance(RuntimeEnvironment.getApplication(), false);
		RecordEventUtil.recordOneTimeUntilEnd("ONCE_EVENT", RuntimeEnvironment.getApplication());
		RecordEventUtil.recordOneTimeUntilEnd("ONCE_EVENT", RuntimeEnvironment.getApplication());
		// Removing and recreating the instance does not reset the one-time mark, so the third call
		// is not counted either.
		TalveDexCore.RemoveInstance();
		TalveDexCore.CreateInstance(RuntimeEnvironment.getApplication(), false);
		RecordEventUtil.recordOneTimeUntilEnd("ONCE_EVENT", RuntimeEnvironment.getApplication());
		RecordEventUtil.recordEvent("ONCE_EVENT_END", true);
		awaitRecord("LD0002", 1, "ONCE_EVENT_END");
		assertEquals(1, count("ONCE_EVENT"));
	}

	@Test
	public void recordsNotSentGoWithTheNextSend() throws Exception {
		TalveDexCore.CreateInstance(RuntimeEnvironment.getApplication(), false);
		drain();
		// While the address is localhost:1 the send does not reach the server, so the record must
		// stay in DBHelper and be absent from the received LD0001 records.
		GetInformation.setgServeraddress("localhost:1");
		ExceptionMessage.getExceptionMessage().sendExceptionMessage("resend-first");
		drain();
		assertTrue(DBHelper.getDBHelper().getRecords().values().toString().contains("resend-first"));
		assertTrue(records("LD0001").toString().indexOf("resend-first") < 0);
		// Once the address is back to null, the kept record is also received, and afterwards no
		// record containing "resend" stays in DBHelper.
		GetInformation.setgServeraddress(null);
		ExceptionMessage.getExceptionMessage().sendExceptionMessage("resend-second");
		awaitRecord("LD0001", 2, "resend-second");
		awaitRecord("LD0001", 2, "resend-first");
		drain();
		assertFalse(DBHelper.getDBHelper().getRecords().values().toString().contains("resend"));
	}
}
