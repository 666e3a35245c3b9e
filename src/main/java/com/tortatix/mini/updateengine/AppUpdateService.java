/*
 * Background service that downloads the update APK to storage, shows its progress in a
 * notification, and verifies the file before offering it for install. onStartCommand picks the
 * target file, posts a 0% notification and starts updateRunnable on a new thread. The runnable
 * streams AppUpdateManager.m_APKURL into the file, broadcasts UPDATE_RECEIVER intents with the
 * progress, checks the APK's signatures against the installed package, and posts its result to
 * updateHandler. The handler swaps the notification to an install action or a failure text,
 * broadcasts the outcome and stops the service. All notices share notification id 0, so each one
 * replaces the previous.
 */
package com.tortatix.mini.updateengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateService extends Service 
{
	private File updateDir = null;
	/**
	 * Set in onStartCommand, then read by the worker thread and by the handler when it builds the
	 * install URI.
	 */
	private File updateFile = null;
	
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{

		String localApkName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.local_apkName"));

		/* sdcard目录路径 */
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) 
		{
			// With external storage mounted, the file goes under its root in m_DownloadDir.
			// Otherwise the relative path is resolved against the process working directory.
			updateDir = new File(Environment.getExternalStorageDirectory(),AppUpdateManager.m_DownloadDir);
			updateFile = new File(updateDir.getPath(),localApkName);
		}
		else
		{
				updateDir = new File(AppUpdateManager.m_DownloadDir);
				updateFile = new File(updateDir.getPath(),localApkName);
		}
		this.updateNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		this.updateNotification = new Notification();

		this.updateIntent = new Intent(this, GameApp.getApp().getClass());
		// Until the download completes, tapping the notification starts the class returned by
		// GameApp.getApp().
		this.updatePendingIntent = PendingIntent.getActivity(this, 0,this.updateIntent, 0);

		this.updateNotification.icon = GameApp.getApp().getUpdateResourceId("R.drawable.icon");
		
		String strStartDownload;
		String strGameName;
		try {
			strStartDownload = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_start_download"));
			strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback texts used when a resource lookup throws.
			strStartDownload = "\u5bee\ufffd\ue750\u6d93\u5b2d\u6d47";
			strGameName = "\u7ec1\u70ba\u6d09\u6e1a\u72b1\u8346";
		}
		
		this.updateNotification.tickerText = strStartDownload;
		this.updateNotification.setLatestEventInfo(this, strGameName,"0%", this.updatePendingIntent);
		this.updateNotificationManager.notify(0, this.updateNotification);
		// Each start command launches its own download thread.
		new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		return super.onStartCommand(intent, flags, startId);
	}

	public class updateRunnable implements Runnable 
	{
		/**
		 * Obtained once when the runnable is built. run sends it at most once, to the handler
		 * bound to the thread that constructed the service.
		 */
		Message message = updateHandler.obtainMessage();
		
		/**
		 * These codes travel both as Message.what and as the "flag" extra of UPDATE_RECEIVER
		 * broadcasts.
		 */
		public static final int DOWNLOAD_COMPLETE = 0;
		public static final int DOWNLOAD_FAIL = 1;
		public static final int DOWNLOADING = 2;
		/**
		 * 下载包
		 * 
		 * @param downloadUrl
		 *            下载地址
		 * @param saveFile
		 *            保存文件
		 * @return 返回下载文件大小
		 * @throws Exception
		 */
		public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception 
		{
			// Streams the response in 4 KB chunks into saveFile and returns the number of bytes
			// written. The connection and both streams are released in finally, whether it
			// succeeds or throws.
			int downloadCount = 0;
			int currentSize = 0;
			long totalSize = 0;
			int updateTotalSize = 0;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream fos = null;
			long step = 0;

			try 
			{
				URL url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent","PacificHttpClient");
				if (currentSize > 0) 
				{
					httpConnection.setRequestProperty("RANGE","bytes=" + currentSize + "-");
				}
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);
				// Read before the status check; the content length is -1 when the server does not
				// send one.
				updateTotalSize = httpConnection.getContentLength();
				if (httpConnection.getResponseCode() / 100 == 4
						|| httpConnection.getResponseCode() / 100 == 5) 
				{
					throw new Exception("fail!");
				}
				is = httpConnection.getInputStream();
				// Opened with append=false, so an earlier partial file is overwritten.
				fos = new FileOutputStream(saveFile, false);
				byte buffer[] = new byte[4096];
				int readsize = 0;
				
				String strIsDownloading;
				try 
				{
					strIsDownloading = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_downloading_tip"));
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					strIsDownloading = "\u59dd\uff45\u6e6a\u6d93\u5b2d\u6d47";
				}
				
				while ((readsize = is.read(buffer)) > 0) 
				{
					fos.write(buffer, 0, readsize);
					totalSize += readsize;
					// 为了防止频繁的通知导致应用吃紧，百分比增加3才通知一次
					if ((downloadCount == 0)
							|| (int) (totalSize * 100 / updateTotalSize) - 3 > downloadCount) 
					{
						downloadCount += 3;
						step = totalSize * 100 / updateTotalSize;
						String progress = step + "%";
						updateNotification.setLatestEventInfo(AppUpdateService.this,
								strIsDownloading, progress,
								updatePendingIntent);
						updateNotificationManager.notify(0, updateNotification);
						
						/* 下载过程中更新界面 */
						Intent intent = new Intent();
						// The receiving UI listens for this action and reads "flag" and
						// "progress".
						intent.setAction("android.intent.action.UPDATE_RECEIVER");
						intent.putExtra("flag", DOWNLOADING);
						intent.putExtra("progress", progress);
						sendBroadcast(intent);
					}
				}
				return totalSize;
			}
			finally 
			{
				if (httpConnection != null) 
				{
					httpConnection.disconnect();
				}
				if (is != null) 
				{
					is.close();
				}
				if (fos != null) 
				{
					fos.close();
				}
			}
		}

		@Override
		public void run() 
		{
			// Defaults to success; the catch block switches it to DOWNLOAD_FAIL.
			message.what = DOWNLOAD_COMPLETE;
			try 
			{
				if (!updateDir.exists()) 
				{
					updateDir.mkdirs();
				}

				if (!updateFile.exists())
				{
					updateFile.createNewFile();
				}
				
				long downloadSize = downloadUpdateFile(AppUpdateManager.m_APKURL,updateFile);
				// A signature mismatch deletes the file and is routed through the failure path by
				// the exception.
				if (downloadSize > 0 && !hasSameSignature(updateFile)) 
				{
					updateFile.delete();
					throw new Exception("fail!");
				}
				// If no bytes were read, no message is sent, so the handler never runs for this
				// attempt.
				if (downloadSize > 0) 
				{
					// 下载成功
					updateHandler.sendMessage(message);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Built in a field initializer with no Looper argument, so it runs on the thread that
	 * constructs the service.
	 */
	private Handler updateHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			String strGameName;
			String strFinishTip;
			String strFailTip;
			try 
			{
				strGameName = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_game_name"));
				strFinishTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_finish_tip"));
				strFailTip = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.strinfo_download_fail_tip"));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				strGameName = "\u7ec1\u70ba\u6d09\u6e1a\u72b1\u8346";
				strFinishTip = "\u6d93\u5b2d\u6d47\u7039\u5c7e\u579a,\u9410\u7470\u56ae\u7039\u590e\ue5ca\u9286\ufffd";
				strFailTip = "\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6\u951b\u5c83\ue1ec\u95b2\u5d86\u67ca\u5bee\ufffd\u60ce\u7039\u3221\u57db\u7ed4\ue21e\u5678\u7487\u66ea\u7d12";
			}
			
			switch (msg.what) 
			{
				//下载完成
				case updateRunnable.DOWNLOAD_COMPLETE:
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					// Replaces the pending intent so that tapping the finished notification hands
					// the APK to an activity that handles the package-archive MIME type.
					updatePendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0,installIntent, 0);
					updateNotification.defaults = Notification.DEFAULT_SOUND;// 设置为默认的声音
					updateNotification.setLatestEventInfo(AppUpdateService.this,strGameName, strFinishTip,updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					
					/*下载完成后，通知UI进行更新*/
					Intent intent = new Intent();
					intent.setAction("android.intent.action.UPDATE_RECEIVER");
					// The file URI is included so that receivers can start the install themselves.
					intent.putExtra("urifile", uri);
					intent.putExtra("flag", updateRunnable.DOWNLOAD_COMPLETE);
					sendBroadcast(intent);
					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_COMPLETE");
					stopService(new Intent(AppUpdateService.this, AppUpdateService.class));
					break;
					
				//下载失败	
				case updateRunnable.DOWNLOAD_FAIL:
					// Keeps the previous pending intent, so tapping still opens the game.
					// Execution then continues into default, which stops the service.
					updateNotification.setLatestEventInfo(AppUpdateService.this, strGameName,strFailTip, updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
					
					/*下载失败后，通知UI进行更新*/
					Intent failIntent = new Intent();
					failIntent.setAction("android.intent.action.UPDATE_RECEIVER");
					failIntent.putExtra("flag", updateRunnable.DOWNLOAD_FAIL);
					FlurryManager.LogEvent("EVENT_APPUPDATESERVICE_HANDLEMESSAGE_DOWNLOAD_FAIL");
					sendBroadcast(failIntent);
				default: 
					stopService(new Intent(AppUpdateService.this, AppUpdateService.class));
				break;
			}
		}
	};

	/**
	 * Compares signatures as sets, so order and duplicates are ignored. Returns false if the
	 * archive cannot be parsed, either side has no signatures, or the installed package is not
	 * found.
	 */
	private boolean hasSameSignature(File apk)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try 
		{
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0)
				return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
