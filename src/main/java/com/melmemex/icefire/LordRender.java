/*
 * Drives the native game from the GLSurfaceView render thread. The first frame does one-time
 * setup: it passes asset paths and the locale, resets the net directory, calls initGame with the
 * size stored by onSurfaceChanged, then resets the voice and recnow directories. After that, every
 * frame polls the pending update status when the static download flag is nonzero and ticks the
 * native game. Touch, key and controller events reach native code only once initGame has returned
 * true; text input is forwarded at any time.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.File;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer {
    /**
     * Holds initGame's result; the touch, key and controller handlers check it, so input is
     * dropped until native init succeeds.
     */
    private Boolean bInitGameOver;
	protected int mWidth;
	protected int mHeight;
	protected int mCount;
    protected Context mContext;

    /**
     * Static and set from outside through the setter; while nonzero, every frame polls GetStatus
     * until it reports true, then loadStatus runs once and the flag drops back to 0.
     */
    private static int mDownLoadURLStatus = 0;   //是否增量包下载状态

    private static String mFoldPath;

    public static int getmDownLoadURLStatus() {
        return mDownLoadURLStatus;
    }

    public static void setmDownLoadURLStatus(int mDownLoadURLStatus) {
        LordRender.mDownLoadURLStatus = mDownLoadURLStatus;
    }

    /**
     * Starting the flag as false rather than null lets the handlers unbox it safely before the
     * first frame.
     */
    public LordRender(Context context) {
        mContext = context;
        bInitGameOver = Boolean.valueOf(false);
    }

    @Override
    public void onDrawFrame(GL10 gl ) {
        // Control tick on Game Thread
        if (!GameApp.s_GameJniInited) {
            // Paths and language are pushed before initGame so the native side has them when it
            // starts.
            GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(), GameApp.getApkAssetsOutDir());
            GameJNILib.setSystemLanguage(getSystemLanguage());

            GameJNILib.setWritablePath(UpdateEngineActivity.getAssetsOutDir());

            UpdateEngineActivity.GetStatus();

            createNewNetAcceleratePath();

            // mWidth and mHeight are already set here, because GLSurfaceView calls
            // onSurfaceChanged before the first onDrawFrame.
            bInitGameOver = GameJNILib.initGame(mContext.getAssets(),mWidth,mHeight);
            GameApp.getApp().onGameLaunched();
            // This static flag is set even when initGame returns false, so the block runs once per
            // process and ticks still happen, while input stays blocked by bInitGameOver.
            GameApp.s_GameJniInited = true;

            //登陆前清理废档数据
            mFoldPath = getStoragePath();
            // The voice directory is wiped and recreated after init, before login.
            cleanCacheData(mFoldPath);

            createNewRecPath();
        }
        if(mDownLoadURLStatus != 0)
        {
            Boolean status = UpdateEngineActivity.GetStatus();
            if (status) {
                UpdateEngineActivity.loadStatus();
                mDownLoadURLStatus = 0;
            }
        }
        if (GameApp.s_GameJniInited) {
            GameJNILib.tick();
            GameApp.isTouch = true;
        }

        // Counts frames drawn.
        mCount++;


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
        // Native code is told about every resize, not just the first.
        GameJNILib.resetWindowSize(width, height);
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    
    /**
     * Pointer ids are shifted by one, so Android pointer 0 reaches native code as 1; the casts
     * truncate coordinates, so 12.9 becomes 12.
     */
    public void handleActionDown(final int pID, final float pX, final float pY, final int touchnum) {
        if(bInitGameOver)
        GameJNILib.touchBegin(pID + 1, (int) pX, (int) pY, touchnum);

    }

    public void handleActionUp(final int pID, final float pX, final float pY, final int touchnum) {
        if(bInitGameOver)
            GameJNILib.touchEnd(pID + 1, (int) pX, (int) pY, touchnum);

    }
    
    /**
     * A cancel is sent as touchEnd for every pointer, with touchnum 0. The loop runs to the
     * shortest array, so lengths 3, 2 and 3 end 2 pointers.
     */
    public void handleActionCancel(final int[] pIDs, final float[] pXs, final float[] pYs) {
        if(bInitGameOver) {
            final int count = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
            for (int i = 0; i < count; i++) {
            GameJNILib.touchEnd(pIDs[i] + 1, (int) pXs[i], (int) pYs[i], 0);
            }

        }

    }

    public void handleActionMove(final int[] pIDs, final float[] pXs, final float[] pYs, final int touchnum) {

        if(bInitGameOver) {
            final int count = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
        for (int i = 0; i < count; i++) {
            GameJNILib.touchMove(pIDs[i] + 1, (int) pXs[i], (int) pYs[i], touchnum);
        }
    }
    }


    public void handleKeyDown(int pKeyCode) {
        if(bInitGameOver)
            GameJNILib.nativeKeyDown(pKeyCode);
    }

    public void handleKeyup(int pKeyCode) {
        if(bInitGameOver)
            GameJNILib.nativeKeyUp(pKeyCode);

    }

    public void handleMotionController(float ls_x,float ls_y,float rs_x,float rs_y,float lt_triger,float rt_triger){
        if(bInitGameOver) {
            GameJNILib.nativehandleMotionController(ls_x, ls_y, rs_x, rs_y, lt_triger, rt_triger);
        }
    }

    /**
     * Not gated by bInitGameOver, unlike the other handlers.
     */
    public void handleInsertText(String pText) {
        GameJNILib.nativeInsertText(pText);

    }
    public void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();

    }

    //
    // System
    //
    public static String getStoragePath() {
        // 资源输出目录下的 voice，无则用 Cache 目录
        return UpdateEngineActivity.getAssetsOutDir() != null ?
                UpdateEngineActivity.getAssetsOutDir()+"/voice" : GameApp.getApp().getCacheDir()+"/voice";
    }

    /**
     * Uses the update engine's output directory when it is non-null, otherwise the internal cache
     * directory.
     */
    public static String getRecNowPath() {
        return UpdateEngineActivity.getAssetsOutDir() != null ?
                UpdateEngineActivity.getAssetsOutDir()+"/recnow" : GameApp.getApp().getCacheDir()+"/recnow";
    }
    /**
     * Removes any existing recnow directory, recreates it empty, and puts an empty recnowflag
     * marker file in it.
     */
    public static void createNewRecPath() {
        String path = getRecNowPath();
        File aptemp = new File(path);

        File dstFile = new File(path);

        if (dstFile.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }

        dstFile.mkdirs();

        //放标识性文件
        String recnowflagfile = path + "/" + "recnowflag";
        File f = new File(recnowflagfile);
        try {
            // A failure to create the marker is ignored, so init goes on without it.
            f.createNewFile();
        } catch (Throwable e) {
        }

    }
    public static String getNetAccelerate() {
        return UpdateEngineActivity.getAssetsOutDir() != null ?
                UpdateEngineActivity.getAssetsOutDir()+"/net" : GameApp.getApp().getCacheDir()+"/net";
    }
    /**
     * Same pattern as createNewRecPath for the net directory, with the marker
     * netaccelerateflag126.
     */
    public static void createNewNetAcceleratePath() {
        String path = getNetAccelerate();
        // 删除文件，可以是单个文件或文件夹
        File dstFile = new File(path);

        if (dstFile.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();

        //放标识性文件
        String flagfile = path + "/" + "netaccelerateflag126";
        File f = new File(flagfile);
        try {
            f.createNewFile();
        } catch (Throwable e) {
        }
    }

    /**
     * Deletes the given directory if it exists, recreates it, and leaves an empty marker file
     * named open.
     */
    private static void cleanCacheData(final String path) {
        // 删除文件，可以是单个文件或文件夹
        File dstFile = new File(path);

        if (dstFile.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();


        String fpath = path + "/" +"open";
        File file = new File(fpath);
        try {
            file.createNewFile();
        } catch (Throwable e) {
        }
    }


    /**
     * Locale.toString joins language and country with an underscore, for example "zh_CN", or gives
     * just "en" when no country is set.
     */
    public String getSystemLanguage() {
        Configuration config = GameApp.getApp().getResources().getConfiguration();
        Locale lo = config.locale;
        return lo.toString();		// this is the language code
    }

}
