// Stand-in for a voice chat SDK (voice service + microphone). No service or microphone here: the session
// state is kept locally; recording writes silent audio (8 kHz, 16-bit mono) to the given files; playing
// lasts as long as the file's audio; an upload copies the file into a local store and reports its file:
// URL; a download copies any URL to the given path on a thread of its own. Other file work runs on the
// caller's thread; callbacks are posted to the main looper.
package com.talkray.arcvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ArcVoice {
    static final String TAG = "ArcVoice";
    static final int BYTES_PER_MS = 16;
    private static ArcVoice s_instance;
    private Context m_context;
    private String m_userId;
    private ArcVoiceEventHandler m_eventHandler;
    private ArcMessagingEventHandler m_messagingHandler;
    private ArcSessionState m_state = ArcSessionState.DISCONNECTED;
    private boolean m_selfMuted;
    private boolean m_othersMuted;

    public interface AudioRecorderHandler {
        void onAudioPlaybackFinished(String path, boolean finishedPlaying);

        void onAudioPlaybackFailed(String path, ArcError arcError);

        void onAudioRecordingFailed(String path, ArcError arcError);

        void onAudioRecordingStartSuccess(String path);
    }

    public static synchronized ArcVoice getInstance() {
        if (s_instance == null) {
            s_instance = new ArcVoice();
        }
        return s_instance;
    }

    public synchronized void register(Context context, String appId, String credentials, ArcRegion region, String userId,
            ArcVoiceEventHandler eventHandler, String audioDir, ArcMessagingEventHandler messagingHandler) {
        Log.i(TAG, "register " + appId + " " + region + " user=" + userId + " dir=" + audioDir);
        m_context = context;
        m_userId = userId;
        m_eventHandler = eventHandler;
        m_messagingHandler = messagingHandler;
        post(() -> eventHandler.onRegister());
    }

    public synchronized void joinSession(String sessionId) {
        Log.i(TAG, "joinSession " + sessionId);
        m_state = ArcSessionState.CONNECTED;
        final ArcVoiceEventHandler handler = m_eventHandler;
        final Map<String, Boolean> members = members();
        post(() -> {
            handler.onCallConnected();
            handler.onCallStatusUpdate(members);
        });
    }

    public synchronized void leaveSession() {
        Log.i(TAG, "leaveSession " + m_state);
        if (m_state == ArcSessionState.CONNECTED) {
            m_state = ArcSessionState.DISCONNECTED;
            final ArcVoiceEventHandler handler = m_eventHandler;
            post(() -> handler.onCallDisconnected());
        }
    }

    public synchronized ArcSessionState getArcSessionState() {
        return m_state;
    }

    public void muteSelf() {
        setMuted(true, m_othersMuted);
    }

    public void unmuteSelf() {
        setMuted(false, m_othersMuted);
    }

    public void muteOthers() {
        setMuted(m_selfMuted, true);
    }

    public void unmuteOthers() {
        setMuted(m_selfMuted, false);
    }

    private synchronized void setMuted(boolean self, boolean others) {
        m_selfMuted = self;
        m_othersMuted = others;
        Log.i(TAG, "muted self=" + self + " others=" + others);
        if (m_state == ArcSessionState.CONNECTED) {
            final ArcVoiceEventHandler handler = m_eventHandler;
            final Map<String, Boolean> members = members();
            post(() -> handler.onCallStatusUpdate(members));
        }
    }

    // Only the local member is in a session here.
    private Map<String, Boolean> members() {
        Map<String, Boolean> members = new HashMap<String, Boolean>();
        members.put(m_userId, m_selfMuted);
        return members;
    }

    public void uploadArcAudioFile(final String path) {
        Log.i(TAG, "uploadArcAudioFile " + path);
        final ArcMessagingEventHandler handler = m_messagingHandler;
        try {
            File store = new File(m_context.getCacheDir(), "arcvoice");
            store.mkdirs();
            File stored = File.createTempFile("voice", ".tmf", store);
            copy(new FileInputStream(path), stored);
            final String url = stored.toURI().toString();
            post(() -> handler.onAudioFileUploadSuccess(url, path));
        } catch (IOException e) {
            final ArcError error = error(e);
            post(() -> handler.onAudioFileUploadFailure(path, error));
        }
    }

    public void downloadArcAudioFile(final String url, final String path) {
        Log.i(TAG, "downloadArcAudioFile " + url + " -> " + path);
        final ArcMessagingEventHandler handler = m_messagingHandler;
        new Thread(() -> {
            try {
                copy(new URL(url).openStream(), new File(path));
                post(() -> handler.onAudioFileDownloadSuccess(url, path));
            } catch (final IOException e) {
                final ArcError error = error(e);
                post(() -> handler.onAudioFileDownloadFailure(url, path, error, e));
            }
        }).start();
    }

    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
        return new AudioRecorder(handler);
    }

    public class AudioRecorder {
        private final AudioRecorderHandler m_handler;
        private final Handler m_main = new Handler(Looper.getMainLooper());
        private String m_tmfPath;
        private String m_pcmPath;
        private long m_recordStart;
        private String m_playingPath;
        private Runnable m_playEnd;

        AudioRecorder(AudioRecorderHandler handler) {
            m_handler = handler;
        }

        public synchronized void startRecordingAudio(final String tmfPath, String pcmPath) {
            Log.i(TAG, "startRecordingAudio " + tmfPath + " " + pcmPath);
            try {
                new FileOutputStream(tmfPath).close();
                new FileOutputStream(pcmPath).close();
                m_tmfPath = tmfPath;
                m_pcmPath = pcmPath;
                m_recordStart = SystemClock.uptimeMillis();
                m_main.post(() -> m_handler.onAudioRecordingStartSuccess(tmfPath));
            } catch (IOException e) {
                final ArcError error = error(e);
                m_main.post(() -> m_handler.onAudioRecordingFailed(tmfPath, error));
            }
        }

        // Writes the silence heard since the start, at least 100 ms and at most 60 s.
        public synchronized void stopRecordingAudio() {
            Log.i(TAG, "stopRecordingAudio " + m_tmfPath);
            if (m_tmfPath == null) {
                return;
            }
            final String tmfPath = m_tmfPath;
            long ms = Math.max(100, Math.min(60000, SystemClock.uptimeMillis() - m_recordStart));
            byte[] silence = new byte[(int) ms * BYTES_PER_MS];
            m_tmfPath = null;
            try {
                copy(new ByteArrayInputStream(silence), new File(tmfPath));
                copy(new ByteArrayInputStream(silence), new File(m_pcmPath));
            } catch (IOException e) {
                final ArcError error = error(e);
                m_main.post(() -> m_handler.onAudioRecordingFailed(tmfPath, error));
            }
        }

        // The stand-in microphone hears silence.
        public double getCurrentRecordingVolume() {
            return 0.0;
        }

        public synchronized void startPlayingAudioRecording(final String path) {
            Log.i(TAG, "startPlayingAudioRecording " + path);
            stopPlayingAudioRecording();
            File file = new File(path);
            if (!file.isFile()) {
                m_main.post(() -> m_handler.onAudioPlaybackFailed(path, ArcError.FILE_NOT_FOUND));
                return;
            }
            m_playingPath = path;
            m_playEnd = new Runnable() {
                public void run() {
                    synchronized (AudioRecorder.this) {
                        if (m_playEnd != this) {
                            return;
                        }
                        m_playEnd = null;
                        m_playingPath = null;
                    }
                    m_handler.onAudioPlaybackFinished(path, true);
                }
            };
            m_main.postDelayed(m_playEnd, file.length() / BYTES_PER_MS);
        }

        // A playback stopped early reports finished with finishedPlaying false.
        public synchronized void stopPlayingAudioRecording() {
            if (m_playEnd == null) {
                return;
            }
            Log.i(TAG, "stopPlayingAudioRecording " + m_playingPath);
            m_main.removeCallbacks(m_playEnd);
            final String path = m_playingPath;
            m_playEnd = null;
            m_playingPath = null;
            m_main.post(() -> m_handler.onAudioPlaybackFinished(path, false));
        }
    }

    private static ArcError error(IOException e) {
        return e instanceof FileNotFoundException ? ArcError.FILE_NOT_FOUND : ArcError.FILE_IO_ERROR;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void copy(InputStream in, File dest) throws IOException {
        dest.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
