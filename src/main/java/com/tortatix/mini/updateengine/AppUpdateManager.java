/*
 * Decides whether a newer build of the app is available by comparing the installed package's
 * versionCode with a version number read from a JSON file on an update server. hasNewVersion reads
 * the local code first and then calls getServerVersion. getServerVersion builds a per-platform,
 * per-channel file name, fetches that JSON, and stores the server code and the APK download URL in
 * static fields. These statics are shared with the download service, which reads m_APKURL and
 * m_DownloadDir, so a download uses whatever URL the last check stored.
 */
package com.tortatix.mini.updateengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.JniProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateManager 
{

	private static int m_LocalVersion = 0;
	/**
	 * Stays at its last value when a fetch fails before parsing, and is set to -1 when the first
	 * JSON entry has no usable verCode or apkurl.
	 */
	private static int m_ServerVersion = 0;
	public static String UPDATE_URL = "http://172.16.0.88/mini/icefire_android/app";
	public static String m_APKURL = "http://172.16.0.88/mini/icefire_android/app/icefire.apk";
	public static String VER_NAME = "/ver.json";
	public static String m_DownloadDir = "app/download";
	public static String ANDROID_UPDATE_URL = "";
	
	
	/**
	 * Returns false only when the first array entry lacks a parseable verCode or apkurl. Network
	 * errors, 4xx/5xx responses, bad JSON and an empty array are caught or skipped, and the method
	 * still returns true with m_ServerVersion unchanged.
	 */
	private static boolean getServerVersion()
	{
		// Overwrites the static defaults from string resources on every call, so they are replaced
		// before any request is made.
		UPDATE_URL = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_url"));
		VER_NAME = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.verfile_name"));
		m_APKURL = UPDATE_URL+GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));

		HttpURLConnection httpConnection = null;
		try 
		{
			String platform = JniProxy.getPlatformID();
			
			String update_need_select = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.update_need_select"));
			String  channelidtiger = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id_tiger"));
			String channelid = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.channel_id"));
			
			String channel = "";
			if(!channelidtiger.equals(""))
				channel = "_"+channelidtiger;
			
			if(update_need_select.equals("1"))
				update_need_select = "s";
			else
				update_need_select = "b";
			
			// Example: channel_id "101" and channel_id_tiger "7" give "101_7"; an empty tiger id
			// gives just "101".
			channel = channelid+channel;
			
			String packageName = GameApp.getApp().getApplication().getPackageName();
			packageName = packageName.replace(".", "_");
			
			// Example: platform "2", selection "s", channel "101_7" and package "com.a.b" give
			// "plat_2_s_cid_101_7com_a_b.json". No separator is inserted before the package part
			// or before UPDATE_URL.
			String jsonname = "plat_"+platform+"_"+update_need_select+"_cid_"+channel+packageName+".json";
			Log.d("UPDATE_JSON",jsonname);
			URL url = new URL(UPDATE_URL+jsonname);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(10 * 1000);
			httpConnection.setReadTimeout(20 * 1000);
			if (httpConnection.getResponseCode() / 100 == 4
					|| httpConnection.getResponseCode() / 100 == 5) 
			{
				throw new Exception("fail!");
			}
			InputStream is = httpConnection.getInputStream();
			// The body is decoded as GBK one char at a time and concatenated before being parsed
			// as a JSON array.
			InputStreamReader reader = new InputStreamReader(is, "gbk");
			int data;
			String out = "";
			while ((data = reader.read()) != -1) {
				out += (((char) data) + "");
			}
			JSONArray array = new JSONArray(out);
			if (array.length() > 0) 
			{
				// Only the first element is read; any further entries are ignored.
				JSONObject version = array.getJSONObject(0);
				try 
				{
					m_ServerVersion = Integer.parseInt(version.getString("verCode"));
					m_APKURL = version.getString("apkurl");
					ANDROID_UPDATE_URL = version.getString("apkurl");
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					m_ServerVersion = -1;
					// Restores the resource-based APK URL so that a partial write of apkurl does
					// not survive the failure.
					m_APKURL = UPDATE_URL+GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.apkName"));
					return false;
				}
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			if (httpConnection != null) 
			{
				httpConnection.disconnect();
			}
		}
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAAGER_GETSERVERVERSION_RETURNTRUE");
		return true;
	}
	
	/**
	 * Returns the installed versionCode, or 0 if the package lookup throws.
	 */
	public static int LocalVersion(Context context)
	{
		try 
		{
			m_LocalVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e) 
		{
			m_LocalVersion = 0;
			e.printStackTrace();
		}
		return m_LocalVersion;
	}
	
	/**
	 * Always returns true; on failure it leaves m_LocalVersion at its previous value instead of
	 * resetting it.
	 */
	public static boolean getLocalVersion(Context context)
	{
		try 
		{
			m_LocalVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		FlurryManager.LogEvent("EVENT_APPUPDATEMANAGER_GETLOCALVERSION_SUCCESS");
		return true;
	}
	
	public static boolean hasNewVersion(Context context)
	{
		// Short-circuit order matters here: the local code is refreshed before the network fetch
		// runs.
		if (!getLocalVersion(context) || !getServerVersion())
			return false;
		else 
		{
			// The comparison is strict, so equal codes mean no update.
			if (m_ServerVersion > m_LocalVersion) 
			{
				return true;
			} 
			else
			{
				return false;
			}
		}
	}

}
