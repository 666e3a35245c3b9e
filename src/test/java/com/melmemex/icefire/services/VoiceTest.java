/*
 * Walks one voice chat session in the order the engine drives it: init and join, mute calls,
 * recording start and stop, upload, download-and-play, then leave. After each call, engine(...) is
 * given the callback lines expected to have reached the engine. Recordings are expected as .tmf
 * files under ArcVoiceManager.audioFileDirectory.
 */
package com.melmemex.icefire.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melmemex.icefire.ArcVoiceManager;
import com.sylavik.breaker.GameTest;

import org.junit.Test;

import java.time.Duration;

/** Voice session, recording, upload, download and playback reach the engine's callbacks. */
public class VoiceTest extends GameTest {
	@Test
	public void voiceCallsReachTheEngine() {
		ArcVoiceManager.InitInfo("player1");
		ArcVoiceManager.JoinSession("guild7");
		engine("joinSessionCallBack 0");
		assertTrue(ArcVoiceManager.IsInSession());
		ArcVoiceManager.MuteSelf();
		ArcVoiceManager.UnmuteOthers();

		String dir = ArcVoiceManager.audioFileDirectory;
		ArcVoiceManager.StartRecordingAudio("msg1", "msg1");
		engine("setSystemVolum 0", "onStartRecord 0");
		ArcVoiceManager.StopRecordingAudio();
		engine("setSystemVolum 1", "onStopRecord 0");

		ArcVoiceManager.UploadArcAudio("msg1");
		String calls = engine("onUploadAudio 0");
		assertFalse(ArcVoiceManager.GetDownLoadUrl().isEmpty());
		// The upload callback line carries the download URL and then the local file path, ending
		// in a newline.
		assertTrue(calls, calls.contains("onUploadAudio 0 " + ArcVoiceManager.GetDownLoadUrl() + " " + dir + "/msg1.tmf\n"));

		ArcVoiceManager.DownloadArcAudioFromUrlAndPlay(ArcVoiceManager.GetDownLoadUrl(), "got1");
		// the playback waits for the download to report
		assertFalse(take().contains("setSystemVolum"));
		engine("onOnlyDownloadAudio 0 " + dir + "/got1.tmf", "setSystemVolum 0");
		// Advancing the main looper by 60 seconds lets the playback run to its end, so
		// onFinishPlay is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		engine("onFinishPlay 0 " + dir + "/got1.tmf");

		ArcVoiceManager.LeaveSession();
		engine("leaveSessionCallBack 0");
		assertFalse(ArcVoiceManager.IsInSession());
	}
}
