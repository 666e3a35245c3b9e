/*
 * Reads the whole response into memory, parses it as one JSON object and hands a non-empty server
 * value to GetInformation, which the log sends read to build their URL; a non-200 answer, a
 * network error or a body that is not a JSON object is only logged.
 */
package com.TalveDex.Util;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the per-app JSON. Its "server" entry (a host, e.g. "log.analytics.example") becomes the
 * log server; on any failure the current one stays.
 */
public class ThreadGetUrlHttpGetTask implements Runnable {
	
	private static final String TAG="ThreadGetUrlHttpGetTask";
	
	private String mUrl;
	
	public ThreadGetUrlHttpGetTask(String url){
		mUrl=url;
	}
	
	@Override
	public void run() {
		HttpURLConnection conn=null;
		try
		{
			conn=(HttpURLConnection)new URL(mUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code=conn.getResponseCode();
			if(code!=HttpURLConnection.HTTP_OK)
			{
				Log.i(TAG, mUrl+" answered "+code);
				return;
			}
			InputStream in=conn.getInputStream();
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			byte[] buf=new byte[1024];
			int n;
			// read gives -1 at the end of the stream and never 0 for a non-empty buffer, so the
			// loop ends only at the end of the body.
			while((n=in.read(buf))>0)
			{
				body.write(buf, 0, n);
			}
			in.close();
			// optString returns "" when the key is missing, so a response without "server" keeps
			// the current address.
			String server=new JSONObject(body.toString("UTF-8")).optString("server");
			if(server.length()>0)
			{
				GetInformation.setgServeraddress(server);
				Log.i(TAG, "log server: "+server);
			}
		}catch(Exception e)
		{
			Log.i(TAG, mUrl+" failed: "+e);
		}finally
		{
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
	}
}
