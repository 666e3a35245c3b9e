/*
 * Loads the game's native libraries once, when the class is initialized, and declares the JNI
 * entry points that drive the native engine. These cover lifecycle, rendering, input, audio,
 * downloads, payment and configuration. loadLib loads three fixed libraries first. It then loads
 * the game library, whose name comes from an update resource string, and prefers a copy in the
 * app's private directory over the packaged one. The static initializer calls loadLib, so the
 * first use of any native method here triggers all loading before the call binds.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;

public class GameJNILib {
	/**
	 * Set only after all loads return; an UnsatisfiedLinkError leaves it false and escapes
	 * loadLib, and from the static initializer it surfaces as ExceptionInInitializerError.
	 */
	private static boolean libLoaded = false;
	public static void loadLib() {
		if (!libLoaded) {
			// These three are already in the process before the game library is looked up and
			// loaded.
			System.loadLibrary("fmod");
			System.loadLibrary("talkraytwo");
			System.loadLibrary("msc");

			String libName = GameApp.getApp().getString(
					GameApp.getApp().getUpdateResourceId("R.string.gameso_name"));
			// Builds the platform file name for a library name: a gameso_name of game gives
			// libgame.so.
			String soName = "lib" + libName + ".so";
			String soPrivatePath = GameApp.getApp().getString(
					GameApp.getApp()
							.getUpdateResourceId("R.string.gameso_private_path"));
			// Joined without separators, so the pieces must carry their own slashes: a private dir
			// of /data/x, a path of /lib/ and name game give /data/x/lib/libgame.so.
			String fullPrivatePath = UpdateEngineActivity.getAppPrivateDir()
					+ soPrivatePath + soName;
			File so = new File(fullPrivatePath);
			// A file at the private path wins, and the packaged library is loaded by name only
			// when that file is absent.
			if (so.exists()) {
				System.load(fullPrivatePath);
			} else {
				System.loadLibrary(libName);
			}
			
			libLoaded = true;
		}
	}
	
	/**
	 * Runs once per class load, before any native method here can be called.
	 */
	static
	{
		loadLib();
	}
	
    /**
     * Under default JNI naming each method binds to Java_com_melmemex_icefire_GameJNILib_<name>.
     * Renaming a method or moving the class makes its first call throw UnsatisfiedLinkError.
     */
    public static native boolean initGame(AssetManager assetManager, int width, int height);
    /**
     * The short JNI name carries no signature, so a parameter type changed on one side still binds
     * but passes mismatched arguments; keep these declarations in step with the native
     * definitions.
     */
    public static native void renderframe();
    public static native void tick();
    public static native void resetWindowSize(int w, int h);
    public static native void touchBegin(int nId, int x, int y,int pGid);
    public static native void touchMove(int nId,  int x, int y,int pGid);
    public static native void touchEnd(int nId,  int x, int y,int pGid);
    public static native void onUploadAudio(int status,String url,String path); 
    public static native void onRecognizeResult(int id,String json_result,String sid);
    public static native void onDownloadAudio(int id,String path); 
    public static native void onStartRecord(int status);
    public static native void onFinishPlay(int status, String path);
    public static native void onStopPlay(int status);
    public static native void onStopRecord(int status);  
    public static native void onOnlyDownloadAudio(int status, String path);
	public static native void onBatteryPowerChange(int powerNumber);
	public static native void OnQiniuDownloadSeccess(String filename,int statusCode);
	public static native void OnQiniuDownloadFail(String filename,int errorCode);
	public static native void OnDownloadURLSuc(String filename,int id);//序号id
	public static native void OnDownloadURLFailed(String filename,int id);//序号id
	public static native void OnSelectQQOrWeixin();
	public static native void OnPayParam(String logicPayMessage,String payLoadPayMessage);
	public static native void OnPaySuc(String logicPayMessage,int payNumber);
	public static native void SetPayParam(String param);
	public static native void SetUpdateNoticeUrl(String url);
	public static native void setAssetsPath(String assetsPath, String writablePath);
	public static native void OnHttpRequest(String url, int reqId,String data);
	public static native void setSystemLanguage(String lang);
	public static native void SetPhoneinformation(int level,int vlevel,String modelsString);
	/**
	 * A Java long crosses as a 64-bit jlong.
	 */
	public static native void SetMemory(long size);
	public static native void SetDownLoadServerUrl(String url);
	public static native void SetMainTainUrl(String url);
	public static native void OnNodeDetectSucceed(boolean success);
	public static native void OnTakePhotoFinish(String path);
	public static native void setUCVipState(int vipLevel);
	public static native void CheckDanDiantuisong();
	public static native void onMixerSuspend();
	public static native void onMixerResume();
	public static native void onSpeedManagerInit(int id);
	public static native void onSpeedManagerGetString(int id,String desc);
	public static native void onSpeedManagerGetLong(int id,int value);
	public static native void onSpeedManagerGetMessage(String desc);
	
	public static native void nativeKeyDown(int keyCode);
	
	public static native void nativeKeyUp(int keyCode);
	
	public static native void nativeDeleteBackward();
	
	public static native void nativeInsertText(String text);
	
	public static native void nativeSetEditTextDialogResult(String text);
	
	public static native void OnQiniuUploadResult(String filename,boolean success);
	
	public static native void onBindUserResult(boolean result,String userId);
	
	public static native void nativehandleMotionController(float leftThumbstickX,float leftThumbstickY,float rightThumbstickX,float rightThumbstickY,float leftTrigger,float rightTrigger);

	public static native void joinSessionCallBack(int status);

	public static native void leaveSessionCallBack(int status);

	public static native void setWritablePath(String writablePath);
	
	public static native void onSetGameServerIp();
	
	public static native void onPause();
	public static native void onResume();
	public static native void enableEnterButton();
	public static native void Destory();
	
	public static native float getSystemVolum();
	public static native void setSystemVolum(float volum);
}
