/*
 * Routes game analytics events to three sinks: RecordEventUtil, the Umeng agent through
 * MobclickAgent, and a tab-separated log file under the update engine's assets output directory.
 * init() has to run first, because it stores the context that the logging methods check, starts
 * the game agent and the TalveDex core, and reads an umengsetting properties file that can switch
 * the agent and file sinks off. Each LogEvent overload records locally first. When enabled, it
 * then sends to the agent inside a try block that prints and swallows failures. flurryLogFile
 * keeps static timing fields and a set of seen names, so only the first occurrence of each event
 * name per process reaches the file.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Util.RecordEventUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * Static facade over Umeng, TalveDex and a local event log file. Every logging path does
 * nothing until init() has set m_context, so events logged before init are dropped.
 */
public class FlurryManager {

	/**
	 * Gates the agent send and the file write; init() sets it from the umeng_write setting.
	 */
	private static boolean FLURRY_ENABLE = true;
	private static boolean isFirstInstall = false;

	private static String TAG = "FlurryAgent";
	private static String flurryid = null;
	
	private static ArrayList<String> onceArray = new ArrayList<String>();

	public static Context m_context = null;

	/**
	 * Suffixes of Lua errors that LogError has already reported, kept for the life of the process
	 * so repeats are dropped.
	 */
	static Vector<String> vRepeat = new Vector<String>();

	/**
	 * Because this set is never cleared, its being empty marks the first file write of the
	 * process.
	 */
	private static HashSet<String> flurryLogedEvent = new HashSet<String>();// flurry已经write过的事件

	public static void StartSession(Context context) {
	}
	public static void EndSession(Context context) {
	}
	
	/**
	 * Records with a second argument of true, then sends to the agent and offers the name to the
	 * log file; a null context skips both steps.
	 */
	public static void LogEvent(String eventName) {
		if(m_context != null){
			RecordEventUtil.recordEvent(eventName,true);
		}
		
		if (FlurryManager.FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName);
				flurryLogFile(eventName);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Behaves like the one-argument form, plus a logcat line under tag umevent after the agent
	 * send.
	 */
	public static void LogEvent(String eventName, boolean flurry) {
		if(m_context != null){
			RecordEventUtil.recordEvent(eventName,true);
		}
		
		if (FlurryManager.FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName);
				Log.i("umevent", eventName);
				flurryLogFile(eventName);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other overloads this one never calls flurryLogFile, so map events such as
	 * JAVA_EXCEPTION and Lua errors leave no line in the log file.
	 */
	public static void LogEvent(String eventName, Map<String, String> params) {

		if(m_context != null){
			RecordEventUtil.recordEvent(eventName,true);
		}
		
		if (FlurryManager.FLURRY_ENABLE && m_context != null) {
				try {
					StartSession(GameApp.getApp());
					MobclickAgent.onEvent(m_context, eventName, params);
					EndSession(GameApp.getApp());
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * Map form that also offers the name to the log file; only the name is written there, not the
	 * parameters.
	 */
	public static void LogEvent(String eventName, Map<String, String> params,
			Boolean flurry) {
		if(m_context != null){
			RecordEventUtil.recordEvent(eventName,true);
		}
		if (FlurryManager.FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				MobclickAgent.onEvent(m_context, eventName, params);
				flurryLogFile(eventName);
				EndSession(GameApp.getApp());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Records with false, then marks eventName plus _ONCE (LEVEL_UP gives LEVEL_UP_ONCE) through
	 * recordOneTimeUntilEnd; the agent send and file offer still happen on each call.
	 */
	public static void LogEventOnce(String eventName)
	{
		if(m_context != null){
			RecordEventUtil.recordEvent(eventName,false);
		}
		
		if(m_context != null){
			String onceKey = eventName+"_ONCE";
			RecordEventUtil.recordOneTimeUntilEnd(onceKey, m_context);
		}
		if (FlurryManager.FLURRY_ENABLE && m_context != null) {
				try {
					StartSession(GameApp.getApp());
					MobclickAgent.onEvent(m_context, eventName);
					flurryLogFile(eventName);
					EndSession(GameApp.getApp());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * Marks the bare name, without the _ONCE suffix, and sends nothing to the agent or the file.
	 */
	public static void LogEventOnceOnly(String eventName)
	{
		if(m_context != null){
			RecordEventUtil.recordOneTimeUntilEnd(eventName, m_context);
		}
	}
	public static void LogLuaError(String log)
	{
		if(m_context != null){
			ExceptionMessage.getExceptionMessage().sendLuaCrashMessage(log);
		}
	}
	
	/**
	 * Logs a Lua error at most once per distinct suffix, and logs nothing at all when
	 * bAllowSameError is false; a null eventName or error throws.
	 */
	public static void LogError(String eventName,String error,boolean bAllowSameError)
	{
		
		
		if(eventName.isEmpty()||error.isEmpty())
		{
			return;
		}
		String prestr = "[LUA ERROR]";
		// Drops the first eleven characters, the prefix length, whether or not error starts with
		// the prefix. For "[LUA ERROR] nil value" the key is " nil value". Text shorter than
		// eleven characters throws StringIndexOutOfBoundsException.
		String substr = error.substring(prestr.length());
		if(bAllowSameError)
		{
			if(vRepeat.contains(substr))
			{
				return;
			}
			else
			{
				vRepeat.add(substr);
			}
		}
		else
		{
			return;
		}
		
		Map<String,String> luaerror = new HashMap<String, String>();
		luaerror.put("[LUA_ERROR]", error);
		// The map overload sends to the agent and RecordEventUtil but not to the log file; the
		// full text then goes to TalveDex.
		LogEvent(eventName,luaerror);
		LogLuaError(error);
	}
	
	public static void FlurryError(String errorId, String message,
			Throwable error) {
	}

	public static void EndLogEvent(String eventName) {
	}

	/**
	 * Describes only the top stack frame. A null e or an empty stack trace throws inside the try
	 * and is printed, so no event is sent. The line value is negative when the frame carries no
	 * line number.
	 */
	public static void LogEventException(String description, Throwable e) {
		if(FLURRY_ENABLE)
		{
		
			try
			{
			StackTraceElement es = e.getStackTrace()[0];
			String strFile = es.getFileName();
			int line = es.getLineNumber();
			String methodName =  es.getMethodName();
			String className = es.getClassName();
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("description", description);
			map.put("file", strFile);
			map.put("line", String.valueOf(line));
			map.put("classname", className);
			map.put("method", methodName);
			FlurryManager.LogEvent("JAVA_EXCEPTION",map);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Sets isFirstInstall when the artres entry is absent; nothing here clears it again.
	 */
	public static void checkFirstInstall()
	{
		String assetsOutPath = UpdateEngineActivity.getAssetsOutDir() + "/artres";
		File outFile = new File(assetsOutPath); 
		if(!outFile.exists())
		{
			isFirstInstall = true;
		}
	}
	
	/**
	 * Deletes the log file rather than opening it, so the first write of the process starts from
	 * an empty file.
	 */
	private static void openLogedFile(){
		String assetsOutPath = UpdateEngineActivity.getAssetsOutDir() + "/flurryEventFile.log";
		File outFile = new File(assetsOutPath);
		try
		{
			if(outFile.exists())
			{
				outFile.delete();
			}

		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Creates the directory if needed, then appends one line. Any I/O failure is swallowed, so
	 * that line is lost without notice.
	 */
	private static void writeFlurryEventFile(String line) {
		// 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
		String dirPath = UpdateEngineActivity.getAssetsOutDir() + "/";
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();

		final File file = new File(dirPath + "flurryEventFile.log");
		FileWriter writer = null;
		BufferedWriter bw = null;
		try {

			writer = new FileWriter(file, true);

			bw = new BufferedWriter(writer);

			bw.write(line);

			bw.newLine();

			bw.flush();
		} catch (Exception e) {
		} finally {

			try {

				if (writer != null)

					writer.close();

				if (bw != null)

					bw.close();

			} catch (Exception e) {

			}
		}
	}
	private static long s_firstWriteTime = 0;
	private static long s_lastWriteTime = 0;
	private static long s_totalTime = 0;
	/**
	 * Every call with a name advances the timers, but a line is written only on a name's first
	 * appearance. The line holds milliseconds since the previous call, milliseconds since the
	 * first call, and the name. Trace: A at t0 writes 0 0 A; B 300 ms later writes 300 300 B; A
	 * again at 500 writes nothing but moves the last time; C at 800 writes 300 800 C. Returns true
	 * only when a line was written.
	 */
	private static boolean flurryLogFile(String eventname) {
		 if((eventname == null) || eventname.equals("")){
			 return false;
		 }
		 
		 long timeEslaped = 0;//本次执行过的时间
		 
		 
		 // Nothing has been written yet this process, so the old file is removed and both times
		 // restart at zero.
		 if(flurryLogedEvent.size() ==0){
			 openLogedFile();
			 s_firstWriteTime = System.currentTimeMillis();
			 s_lastWriteTime = s_firstWriteTime;
			 s_totalTime = 0;
			 timeEslaped = 0;
		 }else{
			 long currentTime = System.currentTimeMillis();
			 timeEslaped = currentTime - s_lastWriteTime;
			 s_totalTime = currentTime - s_firstWriteTime;
			 s_lastWriteTime = currentTime;
		 }
		 
		 String line = String.format(Locale.ENGLISH, "%d\t%d\t%s", timeEslaped, s_totalTime,eventname);
		 
		 boolean firstTime = false;
		 if(!flurryLogedEvent.contains(eventname)){
			 flurryLogedEvent.add(eventname);
			 firstTime = true;
			 writeFlurryEventFile(line);
		 }
		 return firstTime;
		}
	public static void init(Context context)
	{
		// Set before anything else, since the logging methods do nothing while it is null.
		m_context = context;
		UMGameAgent.init(context);
		// 5*60*1000 is 300000 ms, five minutes.
		UMGameAgent.setSessionContinueMillis(5*60*1000);// 设置session时长间隔
		TalveDexCore.CreateInstance(context, false);
		Properties umengSetting = com.tortatix.mini.updateengine.Utils.loadConfig(UpdateEngineActivity.getAssetsOutDir() + "/umengsetting");
		if(umengSetting != null)
		{
			String umengWrite = (String) umengSetting.get("umeng_write");
			if (umengWrite != null) {
				// umeng_write=yes turns the agent send and file write off, any other value turns
				// them on, and a missing key or file keeps the current value.
				FLURRY_ENABLE = !(umengWrite.equals("yes"));
			}
		}
	}
	public static void OnResume(Context context)
	{
		UMGameAgent.onResume(context);
	}
	public static void OnPause(Context context)
	{
		UMGameAgent.onPause(context);
	}
	public static void onKillProcess(Context context)
	{
		UMGameAgent.onKillProcess(context);
	}
	/**
	 * Releases the TalveDex instance created in init().
	 */
	public static void onDestory()
	{
		TalveDexCore.RemoveInstance();
	}

	/**
	 * Returns a JSON string holding mac and device_id. device_id falls back from the telephony id
	 * to the MAC address to ANDROID_ID whenever the previous value is null or empty. Any
	 * exception, such as a SecurityException when the phone-state permission is missing, makes it
	 * return null.
	 */
	public static String getDeviceInfo(Context context) {  
		try{  
			JSONObject json = new JSONObject();  
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			String device_id = tm.getDeviceId();  
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
			String mac = wifi.getConnectionInfo().getMacAddress(); 
			json.put("mac", mac);  
			if( TextUtils.isEmpty(device_id) ){  
		    	device_id = mac;  
		   	}  
			if( TextUtils.isEmpty(device_id) ){  
		    	device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);  
		   	}  
			json.put("device_id", device_id);   
			return json.toString();  
		} catch(Exception e){  
		   	e.printStackTrace();  
		} 
		return null;  
	}

}
