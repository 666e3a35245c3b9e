/*
 * Keeps navigation inside the WebView: each requested URL is loaded into that same view.
 */
package com.melmemex.icefire;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LedoWebViewClient extends WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
