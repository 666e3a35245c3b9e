/*
 * Wraps the ArcVoice SDK in static methods the game calls for group voice sessions and recorded
 * voice clips. InitInfo must run first: it wipes the clip directory, registers with the SDK, gets
 * the audio recorder and resets the voice cache folder. Clip methods take a bare name and turn it
 * into a .tmf or .pcm file under audioFileDirectory. SDK callbacks keep results in shared static
 * fields (uploadedUrl, the pending play-after-download name, the saved volume). They report back
 * through GameJNILib, mostly by queuing a Runnable on GameApp.mView, with 0 meaning success and -1
 * failure.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcSessionState;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Map;

public class ArcVoiceManager {
	public static final String TAG = "ArcVoiceManager";
    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID"; 
    public static final String ARC_APP_CREDENTIALS = "YOUR_ARC_APP_CREDENTIALS";
    public static String userId = "";
    /**
     * Assigned only in setupArc; every session, upload and download method dereferences it, so
     * InitInfo has to run before any of them.
     */
    private static ArcVoice arcVoice;
    private static ArcVoiceEventHandler eventHandler;
    /**
     * Last URL reported by onAudioFileUploadSuccess; stays empty until the first success and is
     * not cleared by a later failure.
     */
    private static String uploadedUrl = "";
    public static String uploadFileName = "";
    /**
     * Evaluated once when the class loads, so it follows the assets output directory as it was at
     * that moment.
     */
    public static String audioFileDirectory = UpdateEngineActivity.getAssetsOutDir() + "/talkray";
    // name of the clip DownloadArcAudioFromUrlAndPlay plays once its download succeeds
    private static String playAfterDownloadName = null;
    /**
     * Obtained in setupArcVoiceAudioRecorder; every record and playback method uses it.
     */
    protected static ArcVoice.AudioRecorder audioRecorder;
    private static Boolean mIsOnPause = false;
    
    /**
     * initVolume is the system volume applied while recording or playing. savedSystemVolume holds
     * the level read just before, so it can be put back afterwards.
     */
    private static float initVolume = 0.0f;
    private static float savedSystemVolume = 1.0f;
    //语音缓存目录
    private static String mFoldPath;   

    /**
     * 手机是否挂起了
     */
    public static Boolean getmIsOnPause() {
		return mIsOnPause;
	}

	public static void setmIsOnPause(Boolean mIsOnPause) {
		ArcVoiceManager.mIsOnPause = mIsOnPause;
	}
    
	/**
     * ArcVoice初始化
     */
    public static void InitInfo(String UserId)
    {
    	// Wiping the clip directory comes first because setupArc recreates it before registering
    	// with the SDK.
    	cleanAllAudioFiles();
    	userId = UserId;  
    	// setupArc must come before setupArcVoiceAudioRecorder, which asks arcVoice for the
    	// recorder; userId is assigned just above because register reads it.
    	setupArc();
    	setupArcVoiceAudioRecorder(); 
    	mFoldPath = ArcVoiceManager.getStoragePath();
    	cleanCacheData(mFoldPath);
    }
    
    /**
     * 加入语音通信组
     */
    public static void JoinSession(String sessionId)
    {
    	arcVoice.joinSession(sessionId);
    }
    
    /**
     * 离开语音通信组
     */
    public static void LeaveSession()
    {
    	arcVoice.leaveSession();
    }
    
    /**
     * 静音自己
     */
    public static void MuteSelf()
    {
    	arcVoice.muteSelf();
    }
    
    /**
     * 解除静音
     */
    public static void UnMuteSelf()
    {
    	arcVoice.unmuteSelf();
    }
    
    /**
     * 静音别人
     */
    public static void MuteOthers()
    {
    	arcVoice.muteOthers();
    }
    
    /**
     * 解除别人静音
     */
    public static void UnmuteOthers()
    {
    	arcVoice.unmuteOthers();
    }
    
    /**
     * 客户端是否正在会话组内
     */
    public static Boolean IsInSession()
    {
    	// Any session state other than CONNECTED yields false.
    	return (ArcSessionState.CONNECTED == arcVoice.getArcSessionState()?true:false);
    }
    
    public static void SendAudioMsgToUser(String userId, String filePath){
    }
    
    public static void SendAudioMsgToGroup(String groupId, String filePath){
    }

    public static void UploadArcAudio(String filePath){
    	uploadFileName = filePath;		
    	// A name such as "clip1" becomes audioFileDirectory + "/clip1.tmf", while uploadFileName
    	// keeps the bare name.
    	String currentUploadFile = audioFileDirectory + "/" + filePath + ".tmf";
		arcVoice.uploadArcAudioFile(currentUploadFile);
    }
    
    public static void DownloadArcAudioFromUrlAndPlay(String url, String filePath){
    	
    	String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
    	// the download is asynchronous: onAudioFileDownloadSuccess starts the playback
    	playAfterDownloadName = filePath;
    	arcVoice.downloadArcAudioFile(url,currentDownloadFile);
    	
    }
    
    /**
     * The clip name DownloadArcAudioFromUrlAndPlay asked to play once this download ends, or null;
     * a matching request is forgotten, whether the download succeeded or failed.
     */
    private static String takePlayAfterDownload(String downloadedFile) {
    	String name = playAfterDownloadName;
    	// Matching is by full path, so any download that lands on the same .tmf file, including
    	// one started by DownloadArcAudioFromUrl, consumes the request; only one request is held,
    	// so a newer DownloadArcAudioFromUrlAndPlay call replaces an unfinished one.
    	if (name == null || !downloadedFile.equals(audioFileDirectory + "/" + name + ".tmf")) {
    		return null;
    	}
    	playAfterDownloadName = null;
    	return name;
    }

    /**
     * Same path rule as the play variant, but it leaves the pending play name untouched, so its
     * completion only reports onOnlyDownloadAudio.
     */
    public static void DownloadArcAudioFromUrl(String url,String filePath){
    	
    	String currentDownloadFile = audioFileDirectory + "/" + filePath + ".tmf";
    	arcVoice.downloadArcAudioFile(url,currentDownloadFile);
    	
    }
    /**
     * 播放录音
     */
    public static void StartPlayingAudioRecording(String filepath){
    	
    	// The current level is saved before muting to initVolume: with a system volume of 0.8, 0.8
    	// is saved, 0.0 is applied, and the playback callbacks put 0.8 back.
    	savedSystemVolume =  GameJNILib.getSystemVolum();
    	GameJNILib.setSystemVolum(initVolume);
		String currentPlayingFile = audioFileDirectory + "/" + filepath + ".tmf";		
		audioRecorder.startPlayingAudioRecording(currentPlayingFile);
		
    }
    
    /**
     * 录音
     */
    public static void StartRecordingAudio(String tmfFilePath, String pcmFilePath){
    	savedSystemVolume =  GameJNILib.getSystemVolum();
    	GameJNILib.setSystemVolum(initVolume);
    	String currentRecordingTmfFile = audioFileDirectory + "/" + tmfFilePath + ".tmf";
    	// Both names follow the same directory rule, but only the .tmf form matches what
    	// UploadArcAudio and StartPlayingAudioRecording later build.
    	String currentRecordingPcmFile = audioFileDirectory + "/" + pcmFilePath + ".pcm";
    	audioRecorder.startRecordingAudio(currentRecordingTmfFile, currentRecordingPcmFile);
    }
    
    /**
     * 停止播放录音
     */
    public static void StopPlayingAudioRecording(){
    	audioRecorder.stopPlayingAudioRecording();
    	// Unlike the recorder callbacks, this reports to GameJNILib at once on the calling thread
    	// instead of through mView's queue.
    	GameJNILib.onStopPlay(0);

    	
    }

    public static void StopPlayingandResumeMusic(){
	}

    /**
     * 停止录音
     */
    public static void StopRecordingAudio(){
    	audioRecorder.stopRecordingAudio();
    	// Puts back the level StartRecordingAudio saved; onAudioRecordingFailed does the same on
    	// the failure path.
    	GameJNILib.setSystemVolum(savedSystemVolume);
    	GameJNILib.onStopRecord(0);

    }
    
    public static float getRecordingVolume(){
    	double currentVolume = audioRecorder.getCurrentRecordingVolume();
    	// The SDK reports a double; it is narrowed to float for the caller.
    	return (float)currentVolume;
    }
    
    // 返回最近一次上传成功后的url
    public static String GetDownLoadUrl(){
    	return uploadedUrl;
    }

    /**
     * setup ArcVoice AudioRecorder
     */
    public static void setupArcVoiceAudioRecorder() {
    	ArcVoice.AudioRecorderHandler audioRecordingHandler = new ArcVoice.AudioRecorderHandler() {
            @Override
            public void onAudioPlaybackFinished (final String path, boolean finishedPlaying){
            	Log.d(TAG, "audioPlaybackFinished" + path);

            	// Each recorder callback hands its GameJNILib call to mView's event queue instead
            	// of calling it directly inside the callback; playback finished and failed both
            	// restore the saved volume and report 0 or -1 with the path.
            	GameApp.mView.queueEvent(new Runnable(){
    				public void run() {
    					GameJNILib.setSystemVolum(savedSystemVolume);
    					GameJNILib.onFinishPlay(0,path);
    		        }
            	});
            	
            }

            @Override
            public void onAudioPlaybackFailed(final String path, ArcError arcError) {
            	Log.d(TAG, "onAudioPlaybackFailed palying:" + path);
            	GameApp.mView.queueEvent(new Runnable(){
    				public void run() {
    					GameJNILib.setSystemVolum(savedSystemVolume);
    					GameJNILib.onFinishPlay(-1,path);
    		        }
            	});
            }

            @Override
            public void onAudioRecordingFailed(final String path, ArcError arcError) {
            	Log.d(TAG, "onAudioRecordingFailed recording to:" + path);
            	GameApp.mView.queueEvent(new Runnable(){
    				public void run() {
    		        	GameJNILib.setSystemVolum(savedSystemVolume);
    					GameJNILib.onStartRecord(-1);
    		        }
            	});
            }

            @Override
            public void onAudioRecordingStartSuccess(final String path) {
            	Log.d(TAG, "onAudioRecordingStartSuccess recording: " + path);
            	GameApp.mView.queueEvent(new Runnable(){
    				public void run() {
    					GameJNILib.onStartRecord(0);
    		        }
            	});
            }
    	};
    	// Requires arcVoice from setupArc; calling this first throws a NullPointerException.
    	audioRecorder = arcVoice.getAudioRecorder(audioRecordingHandler);
    }
    /**
     * Start Arc SDK
     */
    public static void setupArc() {
     eventHandler = new ArcVoiceEventHandler(){
		@Override
		public void onCallConnected() {
			// Session join and leave are reported with 0 directly from the callback, not queued;
			// status updates, errors and registration are only logged.
			GameJNILib.joinSessionCallBack(0);
			Log.d(TAG, "onCallConnected");
		}
		@Override
		public void onCallDisconnected() {
			GameJNILib.leaveSessionCallBack(0);
			Log.d(TAG, "onCallDisconnected");
		}
		@Override
		public void onCallStatusUpdate(Map memberStatusMap) {
			Log.d(TAG, "onCallStatusUpdate");	
		}
		@Override
		public void onError(ArcError arcError) {
			Log.d(TAG, "onError");
		}
		@Override
		public void onRegister() {
			Log.d(TAG, "onRegister");
		}
    };
    
    ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {
        @Override
        public void onAudioFileUploadSuccess(final String audioFileURL, final String path) {
        	Log.d(TAG, "onAudioFileUploadSuccess: " + audioFileURL);
			// Stored before queuing, so GetDownLoadUrl already returns the new URL before the
			// queued onUploadAudio runs.
			uploadedUrl = audioFileURL;
			GameApp.mView.queueEvent(new Runnable(){
				public void run() {
					GameJNILib.onUploadAudio(0,audioFileURL,path);
		        }
        	});
        }
        
        @Override
        public void onAudioFileUploadFailure(final String path, ArcError arcError) {
        	Log.d(TAG, "onAudioFileUploadFailure with error: " + arcError.name());
        	GameApp.mView.queueEvent(new Runnable(){
				public void run() {
					GameJNILib.onUploadAudio(-1,"",path);
		        }
        	});
        }

        @Override
        public void onAudioFileDownloadSuccess(String audioFileURL, final String filePath) {
        	Log.d(TAG, "onAudioFileDownloadSuccess: " + filePath);
        	// Taken here, before queuing, so the pending name is cleared as soon as the download
        	// is reported; playback starts after onOnlyDownloadAudio in the same queued Runnable.
        	final String playName = takePlayAfterDownload(filePath);
        	GameApp.mView.queueEvent(new Runnable(){
				public void run() {
					GameJNILib.onOnlyDownloadAudio(0, filePath);
					if (playName != null) {
						StartPlayingAudioRecording(playName);
					}
		        }
        	});
        }
        
        @Override
        public void onAudioFileDownloadFailure(String audioFileURL, final String filePath, ArcError arcError, Exception exception) {
        	Log.d(TAG, "onAudioMessageReceiveFailure  with error: " + arcError.name());
			if (exception != null) {
				exception.printStackTrace();
			}
			// The result is ignored; the call only clears a matching request so that a later
			// download to the same path does not play it.
			takePlayAfterDownload(filePath);
			GameApp.mView.queueEvent(new Runnable(){
				public void run() {
					GameJNILib.onOnlyDownloadAudio(-1, filePath);
		        }
        	});
        }
    	
    };    
    // 1. Specify audio path for storing files
	File dir = new File(audioFileDirectory);
	if (!dir.exists()) {
		// mkdir creates only the last folder, so the assets output directory must already exist.
		dir.mkdir();
	}
    // 2. Get an instance.
	arcVoice = ArcVoice.getInstance();
	// 3. Register audio SDK responder and the username to be used for this session. 
	ArcVoice.getInstance().register(GameApp.getApp(), ARC_APP_ID, ARC_APP_CREDENTIALS, ArcRegion.BEIJING, userId , eventHandler, audioFileDirectory, arcMessagingEventHandler );
    }
    
    public static void cleanAllAudioFiles(){
    	Log.d(TAG, "cleanAllAudioFiles");
    	UpdateEngineActivity.RemoveDir(audioFileDirectory);
    }
    
    /**
     * Return path where all necessary files would be stored.
     *
     * @return String representation of path to root storage directory of all stored files.
     */
    public static String getStoragePath(){
		// Falls back to the app cache directory when no assets output directory is set; both cases
		// append "/voice".
		if ( UpdateEngineActivity.getAssetsOutDir() != null) {
			return UpdateEngineActivity.getAssetsOutDir() + "/voice";
		}
		else {
			return GameApp.getApp().getCacheDir() + "/voice";
		}
    }
    
    /**
     * 清除缓存文件
     */
    private static void cleanCacheData(String path){
		File dstFile = new File(path);
		//判断是否存在上次的目录
		if (dstFile.exists()) {
			UpdateEngineActivity.RemoveDir(path);
		} 
		// Any previous folder is removed and recreated empty, then an empty "open" marker file is
		// created; an error while creating the marker is swallowed.
		dstFile.mkdirs();
		//创建open标记文件
	    String fpath = path+"/open";
	    File openfile = new File(fpath);
		try {
			openfile.createNewFile();
		} catch (Throwable e) {
		}		
	}
    
}
