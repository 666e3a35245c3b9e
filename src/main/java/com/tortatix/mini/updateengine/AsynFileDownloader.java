/*
 * Runs batches of asynchronous file downloads for the update engine and reports progress and
 * results to native code. Callers set the prefix and target with InitUrlAndDestdir, queue keys
 * with DownloadOneFileAsyn, then call StartDownload. StartDownload resets the counters, arms a
 * stall watchdog, and issues one GET per key on a shared pool. The response callbacks pass results
 * to UpdateEngineActivity and record keys in the success and failure lists. OnDownloadSuc and
 * OnDownloadFailed count outcomes and forward each one to native code; once successes plus
 * failures reach the total, they stop the watchdog and send one completion notice.
 * StartDownloadUrl is a separate single-file path with its own pool.
 */
package com.tortatix.mini.updateengine;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.melmemex.icefire.FlurryManager;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.NativeCrashManager;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsynFileDownloader {
	
	/**
	 * Watchdog period in milliseconds.
	 */
	public static final int CHANGE_SIZE_TIME = 30 * 1000;

	/**
	 * Keys queued for the next batch. StartDownload does not empty it; only Clear does.
	 */
	static Vector<String> m_DownloadList = new Vector<String>();
	static int m_DownloadSucCnt = 0;
	static int m_DownloadFailCnt = 0;
	static int m_TotalCnt = 0;
	static int m_Index = 0;
	static AsyncHttpClient client = null;
	static ThreadPoolExecutor m_ThreadPool = null;
	static ThreadPoolExecutor m_DownLoadThreadPool = null;
	static String m_UrlPrefix;
	static String m_DestDir;

	/**
	 * Set by every size callback and cleared by checkDownload, so it records whether any progress
	 * happened since the last tick.
	 */
	static boolean b_sizeChange = true;
	static private Handler sizeTimerHandler;
	static private Runnable sizeTimerRunnable;

	/**
	 * Keys whose callback has already resolved; checkDownload uses these lists to find requests
	 * that are still pending.
	 */
	static Vector<String> m_DownloadSucList = new Vector<String>();
	static Vector<String> m_DownloadFailList = new Vector<String>();

	static void Clear() {
		m_DownloadList.clear();
		m_DownloadSucList.clear();
		m_DownloadFailList.clear();
	}

	/**
	 * shutdown lets queued tasks finish. Nulling the field makes the next StartDownload create a
	 * new pool.
	 */
	static void ShutDown() {
		if (m_ThreadPool != null) {
			m_ThreadPool.shutdown();
			m_ThreadPool = null;
		}
	}

	static void DownLoadShutDown() {
		if (m_DownLoadThreadPool != null) {
			m_DownLoadThreadPool.shutdown();
			m_DownLoadThreadPool = null;
		}
	}

	static void InitUrlAndDestdir(String urlprefix, String dst) {
		m_UrlPrefix = urlprefix;
		m_DestDir = dst;
	}

	static void DownloadOneFileAsyn(String urlkey) {
		m_DownloadList.add(urlkey);
	}

	static void OnDownloadSuc(String urlkey) {
		m_DownloadSucCnt++;
		Log.d("main", Thread.currentThread().getName() + " download success m_TotalCnt:"
				+ m_TotalCnt + urlkey + " cnt: " + m_DownloadSucCnt);
		nativeNotifyDownFileSuc(urlkey);
		// Example: with a total of 3, the completion check passes after 2 successes and 1 failure.
		// The test uses <=, so any later callback would pass it again.
		if (m_TotalCnt <= m_DownloadSucCnt + m_DownloadFailCnt) {
			Log.d("main", "download completed ! cnt:  " + m_DownloadSucCnt
					+ "failed: " + m_DownloadFailCnt);
			if (m_DownloadFailCnt > 0) {
				sizeTimerHandler.removeCallbacks(sizeTimerRunnable);
				nativeNotifyCompletedFailed();
			} else {			
				sizeTimerHandler.removeCallbacks(sizeTimerRunnable);
				nativeNotifyCompleted();
			}
		}
	}

	static void OnDownloadFailed(String urlkey) {
		m_DownloadFailCnt++;
		Log.d("main", "download failed m_TotalCnt:" + m_TotalCnt + urlkey
				+ " cnt: " + m_DownloadFailCnt);
		nativeNotifyDownFileFail(urlkey);
		if (m_TotalCnt <= m_DownloadSucCnt + m_DownloadFailCnt) {
			Log.d("main", "download completed ! cnt:  " + m_DownloadSucCnt
					+ "failed: " + m_DownloadFailCnt);
			sizeTimerHandler.removeCallbacks(sizeTimerRunnable);
			nativeNotifyCompletedFailed();
		}
	}

	static void OnDownloadSizeChanged(int notifysize, String urlkey) {
		Log.d("main", "download OnDownloadSizeChanged  notifysize:"
				+ notifysize + " " + urlkey);
		nativeNotifyDownSizeChanged(notifysize, urlkey);
	}

	// No size change since the last check: cancel and report unfinished downloads as failed
	static void checkDownload() {
		// Two-tick check: a tick after progress only clears the flag, and a second tick with no
		// progress in between cancels. A stall is therefore detected 30 to 60 seconds after the
		// last size change.
		if (true == b_sizeChange) {
			b_sizeChange = false;
		} else {
			// Cancels every request tied to the activity context and reports each queued key found
			// in neither list as failed.
			client.cancelRequests(
					UpdateEngineActivity.m_updateEngineActivity, true);
			for (String urlkey : m_DownloadList) {
				if (!m_DownloadFailList.contains(urlkey)
						&& !m_DownloadSucList.contains(urlkey))
					UpdateEngineActivity.NotifyDownloadFailed(urlkey);
			}
			WriteLog("Error Error Error checkDownload");

		}
	}

	public static void WriteLog(String text) {
	}

	static void StartDownload() {
		m_DownloadFailCnt = 0;
		m_DownloadSucCnt = 0;
		// The expected count comes from the queue size at start, so keys added afterwards are not
		// counted.
		m_TotalCnt = m_DownloadList.size();
		m_DownloadSucList.clear();
		m_DownloadFailList.clear();

		// The Handler is created on the calling thread, which must have a Looper. Its runnable
		// reschedules itself until a completion path removes it.
		sizeTimerHandler = new Handler();
		sizeTimerRunnable = new Runnable() {
			@Override
			public void run() {
				checkDownload();
				sizeTimerHandler.postDelayed(this, CHANGE_SIZE_TIME);
			}
		};
		sizeTimerHandler.postDelayed(sizeTimerRunnable, CHANGE_SIZE_TIME);

		if (m_ThreadPool == null) {
			m_ThreadPool = (ThreadPoolExecutor) Executors
					.newFixedThreadPool(10);
		}

		// A new client per batch; checkDownload cancels through this field, so it targets the
		// latest batch only.
		client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/octet-stream");
		client.setThreadPool(m_ThreadPool);
		for (String urlkey : m_DownloadList) {
			Log.d("main", "download file url :" + m_UrlPrefix + urlkey);
			WriteLog("download file url :" + m_UrlPrefix + urlkey);
			// The prefix and key are joined with no separator, and the key doubles as the file
			// name under m_DestDir.
			client.get(m_UrlPrefix + urlkey, new BinaryHttpResponseHandler(
					urlkey, m_DestDir) {
				@Override
				public void onSuccess(int statusCode, String urlkey) {
					UpdateEngineActivity.NotifyDownloadSuc(urlkey);
					m_DownloadSucList.add(urlkey);
					WriteLog("Download Success :" + urlkey);

				}

				@Override
				public void onNotifySize(int notifysize, String urlkey) {
					UpdateEngineActivity.NotifyDownloadSize(notifysize, urlkey);
					b_sizeChange = true;
					WriteLog("The key is: " + urlkey + " , Size is:"
							+ notifysize);
				}

				@Override
				public void onFailure(Throwable error, String urlkey) {
					// Matches only the exact IOException class, not its subclasses, and only when
					// its text contains the no-space message.
					if ((IOException.class == error.getClass())
							&& -1 != error.toString().indexOf(
									"No space left on device")) {
						String strTips;
						try {
							strTips = GameApp.getApp()
									.getString(
											GameApp.getApp()
													.getUpdateResourceId(
															"R.string.no_space_tip"));
						} catch (Exception e) {
							e.printStackTrace();
							strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";

						}

						Toast.makeText(GameApp.getApp(), strTips,
								Toast.LENGTH_SHORT).show();

						FlurryManager.LogEvent("EVENT_NO_SPACE_LEFT_ON_DEVICE");
					}
					// Failures with a null key are neither reported nor added to the failure list.
					if ((urlkey != null) && (urlkey != "")) {
						NativeCrashManager.SDXLLog("StartDownload onFailure error="
								+ error.toString() + ",urlkey = " + urlkey);

						UpdateEngineActivity.NotifyDownloadFailed(urlkey);
						m_DownloadFailList.add(urlkey);
						WriteLog("Download Fail :" + urlkey);
					}
				}
			});

		}

	}
	
	/**
	 * Downloads a single file on a pool separate from the batch pool, with its own timeout. It
	 * saves under dir plus "/" and passes index back through the callbacks it captures. m_Index is
	 * overwritten by each call.
	 */
	public static void StartDownloadUrl(String url, String dir, String fileName, int timeout, final int index)
	{
		if (m_DownLoadThreadPool == null) 
		{
			m_DownLoadThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		
		AsyncHttpClient urlClient = new AsyncHttpClient();
		urlClient.addHeader("Content-Type", "application/octet-stream");
		urlClient.setThreadPool(m_DownLoadThreadPool);
		urlClient.setTimeout(timeout);
		m_Index = index;
		urlClient.get(url, new BinaryHttpResponseHandler(fileName, dir+"/")
		{
			@Override
			public void onSuccess(int statusCode, String urlkey) 
			{
				UpdateEngineActivity.NotifyUrlDownloadSuc(urlkey,index);
			}
			
			@Override
			public void onFailure(Throwable error, String urlkey) 
			{
				// Same no-space check as the batch path, but here the result is only a toast, with
				// no analytics event.
				if ((IOException.class == error.getClass()) && -1 != error.toString().indexOf("No space left on device")) 
				{
					String strTips;
					try 
					{
						strTips = GameApp.getApp().getString(
								GameApp.getApp().getUpdateResourceId(
										"R.string.no_space_tip"));
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
					}

					Toast.makeText(GameApp.getApp(), strTips,Toast.LENGTH_SHORT).show();
				}
				if ((urlkey != null) && (urlkey != ""))
				{
					NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error="+error.toString() + ",urlkey = " + urlkey);
					UpdateEngineActivity.NotifyUrlDownloadFailed(urlkey,index);
				}
			}
		});
	}

	/**
	 * Implemented in native code; calling any of these before the library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	native static void nativeNotifyDownFileFail(String urlkey);

	native static void nativeNotifyDownFileSuc(String urlkey);

	native static void nativeNotifyDownSizeChanged(int notifysize, String urlkey);

	native static void nativeNotifyCompleted();

	native static void nativeNotifyCompletedFailed();
}
