package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music from an asset file on a MediaPlayer.
 */
public class IcefireMusic {
	private static final String TAG = "IcefireMusic";

	private final Context mContext;
	private MediaPlayer mBackgroundMediaPlayer = null;
	private boolean mIsPaused = false;

	public IcefireMusic(Context context) {
		mContext = context;
	}

	/**
	 * Replaces any music already playing. A file that cannot be played is only logged.
	 */
	public void playBackgroundMusic(String path, boolean isLoop) {
		end();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(isLoop);
			player.prepare();
			player.start();
			mBackgroundMediaPlayer = player;
			mIsPaused = false;
		} catch (Exception e) {
			player.release();
			Log.e(TAG, "playBackgroundMusic: " + path + " " + e);
		}
	}

	public void pauseBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()) {
			mBackgroundMediaPlayer.pause();
			mIsPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && mIsPaused) {
			mBackgroundMediaPlayer.start();
			mIsPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.stop();
			mIsPaused = false;
		}
	}

	/**
	 * Releases the player; later calls do nothing until the next play.
	 */
	public void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
	}
}
