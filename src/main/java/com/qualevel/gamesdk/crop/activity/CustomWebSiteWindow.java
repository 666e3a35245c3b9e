/*
 * Frame layout that shows a web page inside a host activity. It inflates a webview layout found by
 * resource name and loads either a URL built from a parameter map or a URL given as is. A progress
 * bar and title bar show only while the page loads. Page scripts can close the host activity
 * through the "webview" JavaScript object, and the title bar's left button asks a WebViewActivity
 * host to go back.
 */
package com.qualevel.gamesdk.crop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebSiteWindow extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private ProgressBar pb;
    private WebView pwv;
    private TextView title_text;
    private ImageView title_left;
    private RelativeLayout tilte_layout;


    public CustomWebSiteWindow(Activity activity, Map<String, String> params, String title) {
        super(activity);
        this.mActivity = activity;
        // Without parameters only a toast is shown and the layout is never inflated, which leaves
        // the window empty.
        if (params == null || params.isEmpty()) {
            CommonUtils.showToast(mActivity, mActivity.getString(ResourceUtils.getStringId(mActivity, "error_param_miss")));
            return;
        }

        StringBuffer sb = new StringBuffer();
        // The "url" entry is the base address. It is removed from the caller's map so it is not
        // repeated as a query parameter.
        sb.append(params.get("url")).append("?");
        params.remove("url");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Null or empty values become "key=" and others are URL-encoded, so {url: "base",
                // q: "a b"} yields "base?q=a+b&" before the trim.
                sb.append(entry.getKey()).append("=").append(TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the last character: the trailing "&", or the "?" when the map held only the url.
        sb.delete(sb.length() - 1, sb.length());

        inflate(activity, ResourceUtils.getLayoutId(mActivity, "b1_sdk_activity_webview"), this);

        initView();
        setupBrowser();

        this.title_text.setText(title);
        // The built address is loaded only after initView and setupBrowser have set up the WebView
        // and its clients.
        this.pwv.loadUrl(sb.toString());
        Log.d("CustomWebSiteWindow", "url:" + sb.toString());

    }

    public CustomWebSiteWindow(Activity activity, String url) {
        super(activity);

        this.mActivity = activity;

        inflate(activity, ResourceUtils.getLayoutId(mActivity, "b1_sdk_activity_webview"), this);

        initView();
        setupBrowser();

        // The plain-URL constructor shows no title.
        this.title_text.setText(null);
        this.pwv.loadUrl(url);
        Log.d("CustomWebSiteWindow", "url:" + url);

    }

    private void initView() {
        this.pwv = (WebView) findViewById(ResourceUtils.getResourceId(mActivity, "pwv"));
        this.title_text = (TextView) findViewById(ResourceUtils.getResourceId(mActivity, "title_text"));
        this.pb = (ProgressBar) findViewById(ResourceUtils.getResourceId(mActivity, "progressbar"));
        this.title_left = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "title_left"));
        this.title_left.setVisibility(VISIBLE);
        this.title_left.setOnClickListener(this);
        this.tilte_layout = (RelativeLayout) findViewById(ResourceUtils.getResourceId(mActivity, "relativelayout_title"));
    }


    /**
     * 设置 WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupBrowser() {
        WebSettings settings = pwv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        pwv.setWebChromeClient(new UjoyWebChromeClient());
        pwv.setWebViewClient(new UjoyWebViewClient());
        // Pages call webview.closeWebview() to finish the host activity.
        pwv.addJavascriptInterface(new WebViewMethod(), "webview");
    }


    private class UjoyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pb != null) {
                // The title bar is shown together with the progress bar while loading, and both
                // are hidden once progress reaches 100.
                if (pb.getVisibility() != View.VISIBLE) {
                    pb.setVisibility(View.VISIBLE);
                    tilte_layout.setVisibility(View.VISIBLE);
                }
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    tilte_layout.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Errors and finished loads are only logged; no error page is shown.
     */
    private class UjoyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.v("Log", "Error: " + failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v("Log", "Finished: " + url);
        }
    }

    /**
     * 支持关闭网页操作
     *
     */
    private class WebViewMethod {
        @JavascriptInterface
        public void closeWebview() {
            mActivity.finish();
        }
    }

    private void goBack() {
        // Only a WebViewActivity host reacts; in any other activity the back button does nothing.
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity uActivity = (WebViewActivity) mActivity;
            uActivity.windowStackOpration();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.title_left)) {
            goBack();
        }
    }

}
