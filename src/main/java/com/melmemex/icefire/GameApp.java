/*
 * Hosts the game as an Android activity and walks it from cold start to a running native renderer.
 * The steps are: onCreate sets up crash reporting, the wake lock, launch music and the subclass
 * SDK; the storage-permission callbacks start a splash delay; a handler then opens the update
 * activity, and its result triggers initializeGame, which builds the GL view, a launch overlay and
 * the native library. After that, lifecycle, key, controller and battery events are queued onto
 * the renderer's GL thread through mView.queueEvent, gated by static flags such as
 * UpdateEngineActivity.HasCopiedSo. Static helpers expose device, network and screen details and
 * open web, camera and exit screens through the single instance that getApp returns.
 */
package com.melmemex.icefire;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.halo.GameController.ControllerHelper;
import com.iflytek.cloud.SpeechUtility;
import com.ledo.icefire.permission.PermissionFail;
import com.ledo.icefire.permission.PermissionGen;
import com.ledo.icefire.permission.PermissionSuccess;
import com.ledo.icefire.permission.PermissionUtils;
import com.ledo.icefire_google.common.IcefireGoogleManager;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public abstract class GameApp extends Activity implements IcefireHelper.IcefireHelperListener {
	private static final String TAG = "GameApp:";
	private static final int HANDLER_SHOW_DIALOG = 1;


    /**
     * Filled once by initializeGame: m_CpuInfo holds the words of the first /proc/cpuinfo line,
     * MEM_UNUSED the available memory in KB (availMem / 1024), and M_maxmemory the total memory in
     * KB read from /proc/meminfo.
     */
    public static String m_CpuInfo;
    public static int MEM_UNUSED;
    public static int M_maxmemory;

	public static boolean isTouch=false;
	/**
	 * Set in the constructor, so getApp returns the most recently constructed instance; every
	 * static helper below goes through it.
	 */
	private static GameApp m_gameApp = null;

	/**
	 * Read by the battery receiver, which forwards levels to native code only while this is true;
	 * nothing in this class sets it.
	 */
	public static boolean s_GameJniInited = false;
	public static RelativeLayout m_launchLayout = null;
    public static ImageView m_launchView = null;  //原启动layout
    public static ImageView m_launchView_eye = null;  //原启动layout
    public static ImageView m_launchView_mouth = null;  //原启动layout
    public static ImageView m_launchView_loading = null;  //原启动layout


	/**
	 * Static, so it outlives a re-created activity: only the first onCreate in a process runs the
	 * SDK and channel setup guarded by it.
	 */
	public static Boolean m_isStart = true;

	/**
	 * Becomes true only when the update activity returns the result code that starts the game.
	 */
	public boolean m_hasUpdateEnded = false;

	/**
	 * Null until initializeGame runs; the key and motion handlers check for null before queueing
	 * events onto it.
	 */
	public static GameView mView;
	/**
	 * Receives dialog and edit-box messages; it exists only after initializeGame, so showDialog
	 * and showEditTextDialog must not be called before that.
	 */
	public static IcefireHandler mHandler;
	private static GameAppHandler handler;

	private IntentFilter batteryLevelFilter;
	private BroadcastReceiver batteryLevelRcvr;	
	
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	public static InputMethodManager imm ;
	/**
	 * Created in each onCreate, and paused and resumed with the activity so the launch music
	 * follows the lifecycle.
	 */
	private static IcefireMusic m_launchBGMp3 = null;  //启动时播放的背景音乐

	private static String packageName;
	/**
	 * Plain holder for a string passed in through setPlayerData and returned unchanged by
	 * getPlayerData; null until the first set.
	 */
	private static String extdata = null;

    public static void setPlayerData(String playerData){
        extdata = playerData;
    }

    public static String getPlayerData(){
        return extdata;
    }


    public static GameApp getApp() {
		return m_gameApp;
	}

	/**
	 * The channel ID starts as "0" and is replaced in onCreate by the channel_id string resource
	 * on the first launch in a process.
	 */
	public GameApp() {
		m_gameApp = this;
        SystemUIUtil.setActivity(m_gameApp);
        m_channelID = "0";
	}

    public void setChannelID(String channelID){
        this.m_channelID = channelID;
    }

	public static void LoginWithQQOrWX(int type){
	}

	public static void SetScreenRecordBar(boolean bShow){
        JniProxy.getPlatformID();
	}

	private final static int HIDE_LAUNCH_VIEW = 0;
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread (the main thread for
	 * an activity), so HIDE_LAUNCH_VIEW always runs on the UI thread even when onGameLaunched
	 * comes from another thread.
	 */
	private Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HIDE_LAUNCH_VIEW) {
				// m_launchLayout is created in initializeGame; it is hidden and emptied so the
				// launch images stop being drawn over the game view.
				m_launchLayout.setVisibility(View.GONE);
				m_launchLayout.removeAllViews();
			}
			super.handleMessage(msg);
		}
	};
    /**
     * Can be called from any thread because the work is handed to m_handler; it must come after
     * initializeGame, since m_launchLayout is null before that.
     */
    public void onGameLaunched(){
        Message msg = new Message();
        msg.what = HIDE_LAUNCH_VIEW;
        m_handler.sendMessage(msg);
    }

	private String m_channelID;

	/**
	 * Runs on every activity creation, but the SDK, channel and window-feature setup run only once
	 * per process because of the static m_isStart guard.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        NativeCrashManager.UpLoadSDCrash();
        FlurryManager.init(getApplicationContext());
        FlurryManager.checkFirstInstall();
        FlurryManager.LogEventOnce("EVENT_APPONCREATE");
        Log.i("GameApp:", "onCreate called");
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A screen-dim wake lock keeps the device awake; with reference counting off, one release
        // in onPause undoes any number of acquires from onCreate and onResume.
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "my tag");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        m_launchBGMp3 = new IcefireMusic(this);
        // The launch music loops (second argument true) until onPause pauses it.
        m_launchBGMp3.playBackgroundMusic("select.mp3",true);  //先播放一个声音
        if (m_isStart) {
            m_isStart = false;
            JniProxy.currentActivity = this;
            // GameAppHandler is created here on the UI thread, so the message posted after the
            // splash delay is handled on the main looper.
            handler  = new GameAppHandler();
            // Looks up the resource by name through the subclass's resource class; see
            // getUpdateResourceId.
            m_channelID = getString(getUpdateResourceId("R.string.channel_id"));
            // requestWindowFeature has to come before any content is set, and setContentView only
            // runs later in initializeGame.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(initializeSDK() == GameAppInitType.INIT_DIRECTLY) {
            }

            SpeechUtility.createUtility(GameApp.getApp(), "appid=APP_ID_PLACEHOLDER");
        }
        // Registers a fresh battery receiver on every onCreate; each receiver forwards levels only
        // once native code is ready.
        monitorBatteryState();

        JniProxy.getPlatformID();
        // Writes a one-key properties file under the update engine's asset output directory so the
        // update engine can read the setting.
        Properties umengSetting = new Properties();
        umengSetting.put("umeng_write","yes");  //是否上传友盟统计
        com.tortatix.mini.updateengine.Utils.saveConfig(UpdateEngineActivity.getAssetsOutDir() + "/umengsetting",umengSetting);
	}
	
	public static IcefireMusic getLaunchBGMp3() {
		return m_launchBGMp3;
	}
	
	/**
	 * Request code 0 is used by GameAppHandler when it starts UpdateEngineActivity; only a result
	 * code of 99999999 continues into initializeGame, and any other result leaves the game
	 * uninitialized.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONACTIVITYRESULT");
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 99999999){
        	Log.d("gameapp", "initialize game!");
        	m_hasUpdateEnded = true;
        	FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITYEND");
        	initializeGame();
			// Pointed back at this activity once the update activity has returned.
			JniProxy.currentActivity = this;
        }
    }
	
	public void initializeApplication()
	{
        String[] needPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if(PermissionUtils.isOverMarshmallow() == false)
        {
            PermissionGen.needPermission(this, 100, needPermissions);
        }
        else
        {
            List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(
                                                 PermissionUtils.getActivity(GameApp.this), needPermissions);

            if (deniedPermissions.size() > 0)
            {
                Intent intent = new Intent(GameApp.getApp(), PermissionPrompt.class);
                PermissionPrompt.SetPermissionType(100);
                GameApp.getApp().startActivity(intent);
            }
            else
            {
                PermissionGen.needPermission(this, 100, needPermissions);
            }
        }
	}

    /**
     * On a storage grant the start-up continues directly in the request-code-101 success path,
     * without a separate request for code 101.
     */
    @PermissionSuccess(requestCode = 100)
    public void GetPermission_Write_External_Storage_Success()
    {
        GetPermission_Record_Audio_Success();
    }

    @PermissionFail(requestCode = 100)
    public void GetPermission_Write_External_Storage_Fail()
    {
        // On refusal, PermissionActivity is opened and told that request 100 failed; the start-up
        // chain stops here.
        Intent intent = new Intent(GameApp.getApp(), PermissionActivity.class);
        GameApp.getApp().startActivity(intent);

        PermissionActivity.SetPermissionType(100);
    }

    /**
     * Starts the splash delay on a background thread so the UI thread is not blocked during the
     * sleep.
     */
    @PermissionSuccess(requestCode = 101)
    public void GetPermission_Record_Audio_Success()
    {
        FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITIALIZEAPPLICATION_NEW_THREADSTART");
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                // The splash_time string resource is parsed as milliseconds, so a value of 2000
                // waits two seconds; a non-numeric value throws NumberFormatException, which is
                // not caught here.
                int time = Integer.parseInt(GameApp.getApp().getString(getUpdateResourceId("R.string.splash_time")));
                try {
                    Thread.sleep(time);
                    Message msg = new Message();
                    msg.what = HANDLER_SHOW_DIALOG;
                    // HANDLER_SHOW_DIALOG is sent to GameAppHandler, which opens the update
                    // activity whatever the message says.
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    @PermissionFail(requestCode = 101)
    public void GetPermission_Record_Audio_Fail()
    {
        Intent intent = new Intent(GameApp.getApp(), PermissionActivity.class);
        GameApp.getApp().startActivity(intent);

        PermissionActivity.SetPermissionType(101);
    }

    /**
     * Request code 102 opens CameraActivity with select property 3, the same way takePicture and
     * takePhoto use 1 and 2.
     */
    @PermissionSuccess(requestCode = 102)
    public void GetPermission_Camera_Success()
    {
        CameraActivity.setSelectProperty(3);
        Intent intent = new Intent(getApp(), CameraActivity.class);
        getApp().startActivity(intent);
    }

    @PermissionFail(requestCode = 102)
    public void GetPermission_Camera_Fail()
    {
    }

    /**
     * Ignores the message content: every message opens UpdateEngineActivity for result with
     * request code 0, which returns to onActivityResult.
     */
    private class GameAppHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            getApp().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					FlurryManager.LogEventOnce("EVENT_UPDATEENGINEACTIVITY_START");
					Intent intent = new Intent(getApp(), UpdateEngineActivity.class);
					getApp().startActivityForResult(intent, 0);
				}
            });
        }

    }

    /**
     * Supplies the generated resource class that getUpdateResourceId resolves names such as
     * "R.string.channel_id" against.
     */
    protected abstract Class<?> getUpdateResourceClass();

    /**
     * Called once per process from onCreate; the result is compared with
     * GameAppInitType.INIT_DIRECTLY.
     */
    protected abstract GameAppInitType initializeSDK();

    /**
     * Runs after the update activity succeeds. It records device memory and CPU details, builds
     * the GL game view with the launch overlay on top, wires the renderer and edit text, registers
     * this activity as the helper listener, and loads the native library before the native crash
     * setup.
     */
    private void initializeGame() {
        FlurryManager.LogEventOnce("EVENT_INITIALIZEGAMESTART");
    	mHandler = new IcefireHandler(this);

        getSDCardPath();
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 stores KB; for example 1,073,741,824 bytes
        // becomes 1,048,576.
        MEM_UNUSED=(int)(mi.availMem/1024);
        M_maxmemory=getTotalMemory();
        String[] CpuInfo = getCpuInfo();
        // Only the model text from the first cpuinfo line is kept; the second entry is dropped.
        m_CpuInfo=CpuInfo[0];
        // initialize view and renderer
        mView = new GameView(getApplication());
        m_launchView = new ImageView(this);
        m_launchView.setImageResource(R.drawable.gamelaunch);
        m_launchView_eye = new ImageView(this);
        m_launchView_mouth = new ImageView(this);
        m_launchView_loading = new ImageView(this);
        // A frame animation is set as the image; it is started in a posted runnable so it begins
        // once the view is attached and the drawable is ready.
        m_launchView_loading.setImageResource(R.anim.loading1);
        m_launchLayout = new RelativeLayout(this);
        m_launchLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        m_launchLayout.setGravity(Gravity.CENTER);
        m_launchLayout.addView(m_launchView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        m_launchLayout.addView(m_launchView_eye, lp);
        m_launchLayout.addView(m_launchView_mouth, lp);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The loading indicator sits at the bottom-right corner, 105 pixels in from the right edge
        // and flush with the bottom.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );
        lp1.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.bottomMargin = 0;
        lp1.rightMargin = 105;
        m_launchLayout.addView(m_launchView_loading, lp1);
        m_launchView_loading.post(new Runnable()
        {
            @Override
            public void run()
            {
                AnimationDrawable animationDrawable=(AnimationDrawable)m_launchView_loading.getDrawable();
                animationDrawable.start();
            }

        });
        // The GL view becomes the content first and the launch overlay is added after it, so the
        // overlay is drawn on top until onGameLaunched hides it.
        setContentView(mView);
        addContentView(m_launchLayout,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));



        mView.setLordRenderer(new LordRender(getApplication()));
		IcefireGoogleManager.hideSystemUI(mView);
        ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The edit text is handed to the game view, which owns it from here; it is not added to
		// the layout in this method.
		IcefireEditText edittext = new IcefireEditText(this);
		edittext.setLayoutParams(edittext_layout_params);
		mView.setIcefireEditText(edittext);




        // This activity is passed as the IcefireHelperListener, so dialog, edit-box and GL-thread
        // requests from the helper come back to showDialog, showEditTextDialog and runOnGLThread.
        IcefireHelper.init(this,this);

        ControllerHelper.init_controller(this);  //华为手柄初始化

        // The library has to be loaded first, because setUpBreakpad is a native method of this
        // class and must be linked before it is called.
        GameJNILib.loadLib();

        setUpBreakpad(NativeCrashManager.getCrashesDir());
        FlurryManager.LogEventOnce("EVENT_GAMEAPP_INITGAME_END");
	}

	public static void terminateProcess(){
        // Tells FlurryManager that the process is being killed before the VM exits with status 0.
        FlurryManager.onKillProcess(getApp().getApplicationContext());
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static String getCurrentLanguage(){
        return Locale.getDefault().getLanguage();//zh,en
    }

	@Override
	protected void onStart() {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTART", true);
		super.onStart();
		Log.e(TAG, "onStart called");
	}

	@Override
	protected void onStop() {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONSTOP", true);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESTART", true);
		super.onRestart();
		Log.i(TAG, "onRestarted called");
		
	}

    /**
     * Resumes the launch music and voice handling, then, only once the native library has been
     * copied, resumes native code on the GL thread and re-sends the window size if the renderer
     * already knows it.
     */
    @Override  
    protected void onResume() {  
		FlurryManager.OnResume(getApplicationContext());
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONRESUME", true);

        m_launchBGMp3.resumeBackgroundMusic();

        ArcVoiceManager.setmIsOnPause(false);
        super.onResume();
        Log.i(TAG, "onResume called");
        if(UpdateEngineActivity.HasCopiedSo){
            mView.queueEvent( new Runnable( ) {
                @Override
                public void run( ) {
                    GameJNILib.onResume( );
                    // A width of 0 means the renderer has not received a surface size yet, so
                    // resizing is skipped.
                    if(mView != null && mView.mlordrender.mWidth!=0){
                        GameJNILib.resetWindowSize(mView.mlordrender.mWidth, mView.mlordrender.mHeight);
                    }
                }
            } );
        }
        JniProxy.showPauseScreen();
        // Paired with the release in onPause; because the lock is not reference counted, repeated
        // acquires do not pile up.
        wakeLock.acquire();
    }  
    
    @Override  
    protected void onPause() {
		FlurryManager.OnPause(getApplicationContext());
		FlurryManager.LogEvent("EVENT_GAMEAPP_ONPAUSE", true);

        m_launchBGMp3.pauseBackgroundMusic();
        ArcVoiceManager.setmIsOnPause(true);
        super.onPause();
        Log.i(TAG, "onPause called");
        if(UpdateEngineActivity.HasCopiedSo){
            mView.queueEvent(new Runnable(){
                @Override
                public void run(){
                    GameJNILib.onPause();
                }
            });
        }
        wakeLock.release();
        Log.w("onPause","");
    }  

    @Override
	protected void onDestroy() {
        FlurryManager.LogEvent("EVENT_GAMEAPP_ONDESTROY", true);
        FlurryManager.onDestory();
        JniProxy.getPlatformID();
        JniProxy.logoutPlatform();
		GameApp.getApp().finish();
		System.exit(0);
		super.onDestroy();
		Log.i(TAG, "onDestroy called");
        FlurryManager.EndSession(GameApp.this);
	}
    
	@Override  
    protected void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);

		Log.i(TAG, "OnSaveInstanceState called");
    }  
  
	@Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
        super.onRestoreInstanceState(savedInstanceState); 
		Log.i(TAG, "OnRestoreInstanceState called");
	}

    private static final String LOADTYPE_GET = "get";
    private static final String LOADTYPE_BXZW = "bxzw";



    /**
     * Only checks that the package is installed and logs its APK path; an unknown package name
     * throws a RuntimeException that aborts the caller.
     */
    protected void setPackageName(String packageName){
		PackageManager pm = getApplication().getPackageManager();
		ApplicationInfo ai = null;
		try{
			ai = pm.getApplicationInfo(packageName,0);	
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String apkPath = ai.sourceDir;	
		Log.w("apk path",apkPath);
	}
	/**
	 * IcefireHelperListener，显示提示框
	 */
	public void showDialog(String pTitle, String pMessage) {

		// The what value 1 is read by IcefireHandler, not by GameAppHandler; mHandler is null
		// until initializeGame has run.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new IcefireHandler.DialogMessage(pTitle, pMessage);
		mHandler.sendMessage(msg);

	}
	/**
	 * IcefireHelperListener,显示编辑框
	 */
	public void showEditTextDialog(final String pTitle, 
			final String pContent ,
			final int pInputMode,
			final int pInputFlag,
			final int pReturnType,
			final int pMaxLength) {
		// The what value 2 asks IcefireHandler for an edit box; all six arguments go into an
		// EditBoxMessage and are copied as given.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new IcefireHandler.EditBoxMessage(pTitle,
				pContent,
				pInputMode,
				pInputFlag,
				pReturnType,
				pMaxLength);
		mHandler.sendMessage(msg);
	}
	/**
	 * 显示编辑框。
	 */
	public static void showEditTextDialog(){
		// Static variant for callers without arguments: it sends the same message with empty title
		// and content and every mode, flag, return type and length set to 0.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = new IcefireHandler.EditBoxMessage("",
				"",
				0,
				0,
				0,
				0);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * IcefireHelperListener,在渲染线程中运行代码
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		 // Hands the runnable to the GL view so it runs on the render thread; mView must already
		 // exist.
		 mView.queueEvent(pRunnable);
	}

	/**
	 * Copies an asset directory tree into a filesystem directory, recursing into entries without a
	 * dot. An empty assetDir means the asset root. dir is joined to names without a separator, so
	 * it must end with '/'.
	 */
	private void CopyAssets(String assetDir, String dir) {
	    String[] files;
	    try {
	      // If the asset directory cannot be listed, nothing is copied and no directory is
	      // created.
	      files = this.getResources().getAssets().list(assetDir);
	    } catch (IOException e1) {
	      return;
	    }
	    File mWorkingPath = new File(dir);
	    // if this directory does not exists, make one.
	    if (!mWorkingPath.exists()) {
	      if (!mWorkingPath.mkdirs()) {

	      }
	    }
	 
	    for (int i = 0; i < files.length; i++) {
	      try {
	        String fileName = files[i];
	        // names containing '.' are files, the others are folders.
	        if (fileName.contains(".")) {
	          String outfileName = fileName;
	          // A name containing ".pfs" is shortened to the text before its first dot plus
	          // ".pfs", so "data.1.pfs" is written as "data.pfs".
	          if(fileName.contains(".pfs"))
	        	  outfileName = fileName.substring(0, fileName.indexOf(".")) + ".pfs";
	          
	          File outFile = new File(mWorkingPath, outfileName);
	          InputStream in = null;
	          if (assetDir.length() != 0)
	            in = getAssets().open(assetDir + "/" + fileName);
	          else
	        	  in = getAssets().open(fileName);
	          Log.d("activity","copy file "+fileName);
	          // Opened in append mode, so copying over an existing file adds to its end instead of
	          // replacing it.
	          OutputStream out = new FileOutputStream(outFile, true);
	          byte[] buf = new byte[1024];
	          int len;
	          while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	          }
	          in.close();
	          out.close();
	        }
	        else {
	          // At the asset root the child path is just the folder name; deeper down it is the
	          // parent path plus "/" plus the name.
	          if (assetDir.length() == 0)
	            CopyAssets(fileName, dir + fileName + "/");
	          else
	            CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
	        }

	      } catch (FileNotFoundException e) {
	        e.printStackTrace();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	}

	public static String getIceFirePackageName(){
		return "icefire";
	}

    public static String getApkAssetsOutDir() {
        return UpdateEngineActivity.getApkDir();
    }

//    获取资源路径
    public static String getAssetsOutDir() {
        // The game's art resources live in the "artres" subfolder of the update engine's asset
        // output directory.
        return UpdateEngineActivity.getAssetsOutDir()+"/artres";
    }
    /**
     * Deletes depth-first, so each directory is emptied before its own delete; a missing file is
     * ignored.
     */
    public void deleteFile(File file) {
 
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f: files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    public void getSDCardPath(){
        File extStore = Environment.getExternalStorageDirectory();//得到SD卡的路径
        String SDCardPath=extStore.getAbsolutePath();
    }
    // 读取 /proc/cpuinfo 的前两行
    public String[] getCpuInfo(){
        String firstLine,secondLine;
        String path="/proc/cpuinfo";
        // Both entries start empty and stay empty if the file cannot be opened or read, since
        // IOException is swallowed.
        String[] cpuInfo = {"",""};
        String[] words;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            firstLine = reader.readLine();
            // Words from index 2 on are joined with trailing spaces, skipping the label and the
            // colon: "Processor : ARMv7 rev 2" gives "ARMv7 rev 2 ".
            words= firstLine.split("\\s+");
            for (int i = 2; i < words.length; i++) {
                cpuInfo[0]=cpuInfo[0]+words[i] + " ";
            }
            secondLine = reader.readLine();
            words= secondLine.split("\\s+");
            // The second line keeps only its third word, the value after the label and colon.
            cpuInfo[1]=cpuInfo[1]+words[2];
            reader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }
    /**
     * Returns the figure on the first /proc/meminfo line in KB, or 0 if the file cannot be read.
     */
    private int getTotalMemory(){
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] words;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            words = firstLine.split("//s+");
            for (String num : words) {
                Log.i(firstLine, num + "/t");
            }
            // Every non-digit is stripped from the first split element, so "MemTotal: 2048000 kB"
            // yields 2048000; any other digits on that element would be joined into the number.
            totalMemory = Integer.valueOf(words[0].replaceAll("\\D", ""));// 获得系统总内存，单位KB
            reader.close();
        } catch (IOException e) {
        }
        return (int)totalMemory;
    }

    /**
     * Forwards game and controller keys to the renderer and reports them as handled; Back only
     * closes the top game window; any other key goes to the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_A:
            case KeyEvent.KEYCODE_S:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_D:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                handled = true;
                // keyCode is captured by the runnable, so the renderer receives it on the GL
                // thread after this method has already returned true. Before initializeGame has
                // made the game view, the key is dropped.
                if (mView != null) mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mView.mlordrender.handleKeyDown(keyCode);
                    }
                });
                break;
			// Back is consumed here after closing the top window and is not passed to
			// super.onKeyDown.
			case KeyEvent.KEYCODE_BACK: {
                    IcefireGoogleManager.closeTopWindow();
            } break;
            default: {
                // handled is still false on this path, so the result is whatever the default
                // Activity handling returns.
                if (!handled && !super.onKeyDown(keyCode, event)) {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Forwards key releases for the same game keys as onKeyDown, except the digit keys 1 to 4 and
     * space, which are forwarded only on press.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	switch(keyCode){
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_S:
		case KeyEvent.KEYCODE_W:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_R1:
			handled = true;
	        if (mView != null) mView.queueEvent(new Runnable() {
	            @Override
	            public void run() {
	                mView.mlordrender.handleKeyup(keyCode);
	            }
	        }); 
			break;
		default:
			break;
    	}
        // Returns true for forwarded keys without calling super; other keys get the default
        // Activity result.
        return (handled ||  super.onKeyUp(keyCode, event));
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
    	// Stick and trigger values are read into finals here, so the GL-thread runnable does not
    	// touch the event after this method returns.
    	final float LS_X = event.getAxisValue(MotionEvent.AXIS_X);  
    	final float LS_Y = event.getAxisValue(MotionEvent.AXIS_Y);
    	final float RS_X = event.getAxisValue(MotionEvent.AXIS_Z);
    	final float RS_Y = event.getAxisValue(MotionEvent.AXIS_RZ);
    	final float LTRIGGER = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
    	final float RTRIGGER = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
    	 if (mView != null) mView.queueEvent(new Runnable() {
    		 public void run() {
    			 mView.mlordrender.handleMotionController(LS_X, LS_Y, RS_X, RS_Y, LTRIGGER, RTRIGGER);
             }
         });
        // Returns true for every generic motion event, so none reach default handling, even before
        // the game view exists.
        return true;
    }
    
    //activity.getCurFreeMemSize()
    public int getCurFreeMemSize(){
    	int nResult = 0;
		try{
			ActivityManager actMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			actMgr.getMemoryInfo(mi);
			// Converts available bytes to whole MB and clamps to at least 1, so 512 KB of free
			// memory reports 1; if the query throws, 0 is returned.
			long regFreeSize = mi.availMem / (1024 * 1024);
			nResult = (int)regFreeSize;
			if (nResult < 1)
			{
				nResult = 1;
			}
			Log.i("getCurFreeMemSize", String.valueOf(nResult) + "MByte");
		}catch(Exception e){
			e.printStackTrace();
		}
		
    	return nResult;
    }
    
    //activity.getCurNetWorkType()
    public String getCurNetWorkType(){
    	// Returns "" when there is no connectivity service or when the mobile subtype is not in
    	// the list below.
    	String strNetworkType = "";
        ConnectivityManager connectiMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(connectiMgr != null)
        {
	        try{
	            NetworkInfo info = connectiMgr.getActiveNetworkInfo();
	            if (info != null && info.isConnected())
	            {
		            // The WIFI check uses the type name string; mobile networks then map by
		            // subtype, for example NETWORK_TYPE_LTE gives "4G" and NETWORK_TYPE_HSPA gives
		            // "3G".
		            if (info.getTypeName().equals("WIFI"))
		            {
		                strNetworkType = "WIFI";
		            }
		            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
		            {
		                NetworkInfo mobileNet = connectiMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		                int mobileNetCode = mobileNet.getSubtype();
		                switch (mobileNetCode)
		                {
		                    case TelephonyManager.NETWORK_TYPE_LTE:
		                        strNetworkType = "4G";
		                        break;
		                    case TelephonyManager.NETWORK_TYPE_CDMA:
		                    case TelephonyManager.NETWORK_TYPE_1xRTT:
		                    case TelephonyManager.NETWORK_TYPE_IDEN:
		                        strNetworkType = "2G";
		                        break;
		                    case TelephonyManager.NETWORK_TYPE_UMTS:
		                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
		                    case TelephonyManager.NETWORK_TYPE_HSPA:
		                    case TelephonyManager.NETWORK_TYPE_HSPAP:
		                        strNetworkType = "3G";
		                        break;
		                }
		            }
		            else if (info.getTypeName().equals("EDGE"))
		            {
		            	strNetworkType = "EDGE";
		            }
		            else
		            {
		            	strNetworkType = "OTHERS";
		            }
	            }
	            else
	            {
	                strNetworkType = "no connection";
	            }
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	// Any failure during the lookup is reported as "invalidResult" instead of being
	        	// thrown to the caller.
	        	strNetworkType = "invalidResult";
	        }
        }
        
        return strNetworkType;
    }
    
    //activity.getMacAddress()
    public String getMacAddress(){
    	// Stays "" if the Wi-Fi service cannot be obtained or has no connection info; otherwise it
    	// is whatever WifiInfo reports.
    	String macAddress= "";
        WifiManager wifiMgr = null;

        try
        {
        	wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        }catch(Exception e){
        	e.printStackTrace();
        }
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != info)
        {
            macAddress = info.getMacAddress();
        }
        
        return macAddress;
    }
    
     //activity.getScreenWidthInfo()
    public String getScreenWidthInfo(){
        // Returns the display width in pixels as a string, or "" if the metrics cannot be read.
        String strWidth = "";
    	DisplayMetrics disMetrics = new DisplayMetrics();
    	try{
	        getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
	        strWidth = "" + disMetrics.widthPixels;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return strWidth; 
    }

    //activity.getScreenHeightInfo()
    public String getScreenHeightInfo(){
        // Same as the width lookup but for heightPixels.
        String strHeight = "";
    	DisplayMetrics disMetrics = new DisplayMetrics();
    	try{
	        getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
	        strHeight = "" + disMetrics.heightPixels;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return strHeight; 
    }
    
     //activity.getScreenResolution()
    public String getScreenResolution(){
        // Formats width and height as "WIDTHxHEIGHT", for example 1920 and 1080 give "1920x1080";
        // on failure it stays "".
        String strResolution = "";
    	DisplayMetrics disMetrics = new DisplayMetrics();
    	try{
	        getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
	        strResolution = "" + disMetrics.widthPixels + "x" + disMetrics.heightPixels;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return strResolution; 
    }
    /**
     * Implemented in the native library, which initializeGame loads just before calling this with
     * the crash directory.
     */
    private native void setUpBreakpad(String crashDir);

    public int getUpdateResourceId(String name) {
        // Resolves a resource name through Utils.getResourceId against the subclass's resource
        // class, so the lookup depends on getUpdateResourceClass.
        return Utils.getResourceId(getUpdateResourceClass(), name);
    }

    public static boolean checkNetwork(Context context) {
        // Returns true only when an active network is connected and its state is CONNECTED; a
        // missing service or any exception yields false.
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }
    public String getChannelId(){
        return m_channelID;
    }

    /**
     * Runs a native check on the GL thread once the library is copied, logs out for one specific
     * platform ID, then shows either the platform's own exit screen or a confirmation dialog.
     */
    public void onBackPressed(){
    	if(UpdateEngineActivity.HasCopiedSo) {
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					GameJNILib.CheckDanDiantuisong();
				}
			});
		}
        if(JniProxy.getPlatformID().equals("vivo")) {
            JniProxy.logoutPlatform();
        }
        if(JniProxy.usePlatformExit){
            JniProxy.showExitScreen();
        }else {
	    	AlertDialog.Builder exitGame = new AlertDialog.Builder(this);
	    	exitGame.setMessage(getUpdateResourceId("R.string.exittip"));
	    	exitGame.setPositiveButton(getUpdateResourceId("R.string.exityes"),new DialogInterface.OnClickListener(){
	    		@Override 
	    		public void onClick(DialogInterface dialog, int which){
                    String strSuffix= JniProxy.getPlatformID();
                    // Two platform IDs log out before the activity finishes and the process exits.
                    if(strSuffix.equals("doku"))
                    {
                        JniProxy.logoutPlatform();
                    }
	    	        if(strSuffix.equals("azhi"))
	                {
	                    JniProxy.logoutPlatform();
	                }

					GameApp.getApp().finish();
					System.exit(0);
	    	    }
	    	});
	    	exitGame.setNegativeButton(getUpdateResourceId("R.string.exitno"),new DialogInterface.OnClickListener(){
	    		@Override 
	    		public void onClick(DialogInterface dialog, int which){
	    	    }
	    	});
	    	// The dialog cannot be dismissed by tapping outside, so the player must pick yes or
	    	// no; no does nothing.
	    	exitGame.setCancelable(false);
	    	exitGame.create().show();
		}
    	
    }
    
    public InputStream GetInnerAssetFile(String path){
    	// Returns null if the asset cannot be opened; otherwise the caller owns the stream and
    	// must close it.
    	InputStream in = null;
		try {
			in = this.getResources().getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
    }
    
    /**
     * Listens for battery broadcasts for the life of the activity and forwards a percentage to
     * native code only when the library is copied, the view exists and the native side is marked
     * ready.
     */
    private void  monitorBatteryState()
    {
    	batteryLevelRcvr = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent) 
            {
            	if(UpdateEngineActivity.HasCopiedSo && (mView != null) && s_GameJniInited)
            	{
            		StringBuilder sb = new StringBuilder();
            	
                	int rawlevel = intent.getIntExtra("level", -1);
                	int scale = intent.getIntExtra("scale", -1);
                	int status = intent.getIntExtra("status", -1);
                	int health = intent.getIntExtra("health", -1);
                	int level = -1; // percentage, or -1 for unknown
                	if (rawlevel >= 0 && scale > 0) 
                	{
                		// Scales the raw level to a percentage: level 45 on scale 50 gives 90; a
                		// missing level or a scale of 0 leaves -1.
                		level = (rawlevel * 100) / scale;
                	}
                	
                	GameJNILib.onBatteryPowerChange( level);
            	}
            }  
        };
    	batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelRcvr, batteryLevelFilter);
    }

	private static void postHttpUrl(final String path,final String postData){
		// Runs the request on its own thread because Android does not allow network access on the
		// main thread; the success result and any exception are only logged or dropped.
		new Thread(new Runnable() {
			final String url = path;
			final String data = postData;
			@Override
			public void run() {
				try {
					sendPOSTRequest(url,data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends postData as a UTF-8 form body with a 5 second connect timeout and returns true only
	 * for HTTP 200; connection errors are thrown to the caller.
	 */
	private static boolean sendPOSTRequest(String path, String postData) throws Exception {
		// 把要传递的数据进行编码
		byte[] entity = EncodingUtils.getBytes(postData, "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(path)
				.openConnection();//根据URL生成HttpURLConnection对象。
		connection.setConnectTimeout(5000);//连接超时
		connection.setRequestMethod("POST");//设置请求方式
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);//设置不能使用缓存
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Content-Length is the encoded byte count, not the string length, so multi-byte
		// characters are counted correctly.
		connection.setRequestProperty("Content-Length",entity.length + "");
		connection.connect();
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.write(entity);
		out.close();
		if (connection.getResponseCode() == 200) {
			connection.disconnect();
			return true;
		} else {
			connection.disconnect();
			return false;
		}
	}
	/**
	 * The URL, post data and load type are stored statically on LedowebviewActivity before it is
	 * started, so they must be set before startActivity.
	 */
	public static void getHttpUrl(String url,String postData)
	{
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setPostData(postData);
		LedowebviewActivity.setLoadType(LOADTYPE_GET);
		Intent intent = new Intent(getApp(), LedowebviewActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	/**
	 * Uses the "bxzw" load type and sets no post data.
	 */
	public static void loadUrlWebview(String url){
		LedowebviewActivity.setPreLoadUrl(url);
		LedowebviewActivity.setLoadType(LOADTYPE_BXZW);
		Intent intent = new Intent(GameApp.getApp(), LedowebviewActivity.class);
		GameApp.getApp().startActivity(intent);
	}

    /**
     * takePicture and takePhoto differ only in the select property, 1 or 2, passed to
     * CameraActivity before it starts.
     */
    public static void takePicture(){
	    CameraActivity.setSelectProperty(1);
	    Intent intent = new Intent(getApp(), CameraActivity.class);
	    GameApp.getApp().startActivity(intent);
    }
    public static void takePhoto(){
		CameraActivity.setSelectProperty(2);
		Intent intent = new Intent(getApp(), CameraActivity.class);
		GameApp.getApp().startActivity(intent);
	}

	/**
	 * Arrays.asList gives a fixed-size list: entries can be replaced, but adding or removing
	 * throws UnsupportedOperationException.
	 */
	public final static List<String> commonSuffixList = Arrays.asList("qiho", "ucqh", "bddk",
																		"ximi", "copa", "xxan",
																		"pptv", "papa", "kaopu",
																		"iqiyi", "jubp", "wone");

}
