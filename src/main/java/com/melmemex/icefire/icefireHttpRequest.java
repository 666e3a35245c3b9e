/*
 * Fetches a URL on a new background thread and parses the body as a JSON object. It then queues
 * OnRequestResult on the game view's event queue, so results are handled on that thread.
 * OnRequestResult acts only on the "maintain" key. It passes the response code, and the field
 * named by the update engine's packageType property, to native code. AsynPostHttpRequest sends
 * nothing and returns an empty JSON object.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class icefireHttpRequest {
	
	public static void AsynGetHttpRequest(final String key, final String url)
	{
		new Thread(new Runnable(){
			public void run() {
				try {
					ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
					URL getURL = new URL(url); 
					HttpURLConnection conn = (HttpURLConnection)getURL.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");

					// A non-success HTTP status makes getInputStream throw IOException, so no
					// result is queued.
					InputStream instream = conn.getInputStream();
					byte[] data = new byte[1024];
					int len = 0;  
					while ((len = instream.read(data)) != -1) { 
						outStream.write(data, 0, len); 
					}

					instream.close();

					// Decoded with the platform default charset.
					String  msg = new String(outStream.toByteArray());
					
					// A body that is not a JSON object throws JSONException, caught by the generic
					// handler below.
					final JSONObject json = new JSONObject(msg);
					
					GameApp.mView.queueEvent(new Runnable() {
		                public void run() {
		                	icefireHttpRequest.OnRequestResult(key, json);
		                }
		            });

				}catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}).start();

	}


	public static JSONObject AsynPostHttpRequest(final String key,
												 final String url, final String postData)
	{

		return new JSONObject();
	}
	
	public static void OnRequestResult(String key, JSONObject json)
	{
		if (key.equals("maintain"))
        {
			try {
				Properties property = UpdateEngineActivity.getmProperties();
				if (property==null) {
					Log.e("bxzw", "");
				}else{
					String packageType = property.getProperty("packageType");
					if (packageType!=null) {
						// With packageType "gp" this reads json.getString("gp"); a missing "code"
						// or field throws JSONException, caught below, and the native call is
						// skipped.
						GameJNILib.OnHttpRequest("maintain", json.getInt("code"), json.getString(packageType));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

	}
}
