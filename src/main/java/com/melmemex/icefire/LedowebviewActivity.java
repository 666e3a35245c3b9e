/*
 * Activity that shows a web page with exit, back, forward and reload buttons. Callers set the
 * static loadType and preLoadUrl before starting it, and onCreate reads them. loadType "bxzw"
 * shows preLoadUrl in the WebView, while "get" only fires a background GET to it. loadType must be
 * non-null when onCreate runs, since equals is called on it directly.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class LedowebviewActivity extends Activity {

	/**
	 * The view and the buttons are held in static fields that each onCreate replaces; thisActivity
	 * is the instance the exit button finishes.
	 */
	private static Activity thisActivity = null;
	private static WebView ledoWebView = null;
	private static Button ledoWebViewExtBtn = null;
	private static Button ledoWebViewBackBtn = null;
	private static Button ledoWebViewForwardBtn = null;
	private static Button ledoWebViewReloadBtn = null;
	
	private static String preLoadUrl = null;
	public static String getPreLoadUrl() {
		return preLoadUrl;
	}
	public static void setPreLoadUrl(String url) {
		LedowebviewActivity.preLoadUrl = url;
	}
	
	private static String postData = null;
	public static String getPostData() {
		return postData;
	}
	public static void setPostData(String data) {
		LedowebviewActivity.postData = data;
	}
	
	private static final String LOADTYPE_GET = "get";
	private static final String LOADTYPE_BXZW = "bxzw";
	private static String loadType = null;
	public static String getLoadType() {
		return loadType;
	}
	public static void setLoadType(String type) {
		LedowebviewActivity.loadType = type;
	}
	
	public static void setThisActivity(Activity activity) {
		LedowebviewActivity.thisActivity = activity;
	}
	public Activity getThisActivity() {
		return thisActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ledo_webview);
		
		// Set here so the exit button finishes this instance, whatever setThisActivity was last
		// given.
		thisActivity = this;
		
		ledoWebView = (WebView)findViewById(R.id.ledowebView);	
		// JavaScript is turned on before any page loads.
		ledoWebView.getSettings().setJavaScriptEnabled(true);
		// "get" only sends a request to preLoadUrl, on a thread of its own, and does not show the
		// page. Its result is not used, and any exception is only printed.
		if(loadType.equals(LOADTYPE_GET)) {
			final String getUrl = preLoadUrl;
			new Thread(new Runnable() {
				public void run() {
					try {
						sendGETRequest(getUrl);
					} catch(Exception e) {
						e.printStackTrace();
					}//end-method: try-catch
				}
			}).start();
		}//end-method: if(...)
		// With "get" or any other value nothing is shown, but the buttons are still wired up
		// below.
		if(loadType.equals(LOADTYPE_BXZW)) {
			loadUrlWebview(preLoadUrl);
		}//end-method: if(...)
		ledoWebViewExtBtn = (Button)findViewById(R.id.ledowebviewfinish);
		ledoWebViewExtBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				thisActivity.finish();
			}//end-method: onClick()
		});
		ledoWebViewBackBtn = (Button)findViewById(R.id.ledowebviewBack);
		ledoWebViewBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		ledoWebViewForwardBtn = (Button)findViewById(R.id.ledowebviewForward);
		ledoWebViewForwardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goForward();
			}
		});
		ledoWebViewReloadBtn = (Button)findViewById(R.id.ledowebviewReload);
		ledoWebViewReloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reload();
			}
		});
	}//end-method: onCreate(Bundle savedInstanceState);
	
	/**
	 * After starting the load, LedoWebViewClient is installed so that later links open in this
	 * view.
	 */
	protected void loadUrlWebview(String url) {
		LedowebviewActivity.ledoWebView.loadUrl(url);
		LedowebviewActivity.ledoWebView.setWebViewClient(new LedoWebViewClient());
	}//end-method: loadUrlWebView(String url);
	
	/**
	 * Goes back when the WebView has history; otherwise it shows the firstpage string as a short
	 * toast. goForward works the same way with the lastpage string.
	 */
	protected void goBack() {
		if(ledoWebView.canGoBack()) {
			ledoWebView.goBack();
		} else {
			Toast.makeText(
					this, 
					R.string.firstpage, 
					Toast.LENGTH_SHORT).show();
		}//end-method: if(...)--else
	}//end-method: goBack();
	
	protected void goForward() {
		if(ledoWebView.canGoForward()) {
			ledoWebView.goForward();
		} else {
			Toast.makeText(
					this, 
					R.string.lastpage, 
					Toast.LENGTH_SHORT).show();
		}
	}//end-method: goForward()
	
	protected void reload() {
		ledoWebView.reload();
	}//end-method: reload();
	
    /**
     * getResponseCode is what sends the request. The result is true only for HTTP 200, with a
     * 5-second connect timeout. A bad URL or a network failure throws to the caller.
     */
    private static boolean  sendGETRequest(String strUrl) throws Exception {  
        URL url = new URL(strUrl);  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        if(conn.getResponseCode() == 200) {  
            return true;  
        }  
        return false;  
    }//end-method: sendGETRequest(String strUrl)
    
}
