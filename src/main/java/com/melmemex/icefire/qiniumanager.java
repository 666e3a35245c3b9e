/*
 * Downloads files to disk with one shared AsyncHttpClient, which runs on a fixed pool of 10
 * threads created at the first DownloadFile call. m_downloadFiles maps each file name to its full
 * path while the download is outstanding. On success the entry is removed. On failure the partial
 * file is deleted, a toast shows if the disk is full, and the entry is removed. Both outcomes are
 * reported to native code through GameJNILib on the game view's event queue. initQiniu and
 * UploadFile do nothing.
 */
package com.melmemex.icefire;

import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class qiniumanager {
	static ThreadPoolExecutor m_QiniuThreadPool = null;
	static AsyncHttpClient m_httpClient  = null;
    static Map<String, String> m_downloadFiles = new HashMap<String,String>();
	public static void initQiniu()
	{

	}
	
	public static void UploadFile(final String file, final String key,
			final String token) {
		

	}
	
	
	public static void DownloadFile(final String url,final String dir,final String fileName,int timeout) {

        // Added before the request so onFailure can find the path to delete: dir "/sdcard/res" and
        // fileName "a.pak" give "/sdcard/res/a.pak".
        m_downloadFiles.put(fileName,dir+"/"+fileName);

		if (m_QiniuThreadPool == null)
		{
			m_QiniuThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		if (m_httpClient == null)
		{
			m_httpClient  = new AsyncHttpClient();
		}
		// Headers and timeout are set on the shared client for each call, so the latest timeout
		// applies to requests started after it.
		m_httpClient.addHeader("Content-Type", "application/octet-stream");
		m_httpClient.setThreadPool(m_QiniuThreadPool);
		m_httpClient.setTimeout(timeout);
        // Both callbacks look up m_downloadFiles by the key they receive, so the entry added above
        // is only cleared when that key equals fileName.
        m_httpClient.get(url,new BinaryHttpResponseHandler(fileName,dir+"/") {

            @Override

            public void onSuccess(final int statusCode, final String key) {
                m_downloadFiles.remove(key);
                // Queued so the native callback runs on the game view's thread rather than the
                // download thread.
                GameApp.mView.queueEvent(new Runnable() {
                    public void run() {
                        GameJNILib.OnQiniuDownloadSeccess(key, statusCode);
                    }
                });
            }



            @Override

            public void onFailure(final Throwable error,final String key) {




                Class c = error.getClass();
                // The exact class is compared, so IOException subclasses never show the no-space
                // toast.
                if(IOException.class == c)
                {
                    if(error.toString().indexOf("No space left on device") != -1)
                    {
                        String strTips = "";
                        try {
                            // Looks up the tip by resource name; if that throws, a fixed fallback
                            // text is used.
                            strTips = GameApp.getApp().getString(
                                    GameApp.getApp().getUpdateResourceId(
                                            "R.string.no_space_tip"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            strTips = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";

                        }
                        Toast.makeText(GameApp.getApp(), strTips, Toast.LENGTH_SHORT).show();
                    }
                }


                // A null key skips both the cleanup and the native failure callback.
                if(key != null && key != "")
                {
                    if(m_downloadFiles.get(key) != null)
                    {
                        String filename = m_downloadFiles.get(key).toString();
                        File file = new File(filename);
                        if (file.exists())
                        {
                            // The partially written file is removed so a later download starts
                            // from nothing.
                            file.delete();
                        }
                    }

                    m_downloadFiles.remove(key);
                    NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error="+ error.toString()+",key = " + key);
                    GameApp.mView.queueEvent(new Runnable() {
                        public void run() {
                            // The second argument is the Throwable's hashCode, not an HTTP status.
                            GameJNILib.OnQiniuDownloadFail(key,error.hashCode());
                        }
                    });

                }
            }
        });
		
		return;
	}
}
