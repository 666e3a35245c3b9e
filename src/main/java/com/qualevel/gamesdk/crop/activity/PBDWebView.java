/*
 * WebView that keeps navigation inside itself and steps back through its own history on the back
 * key. It shows a progress dialog from construction until a page reaches full progress, and again
 * on later loads.
 */
package com.qualevel.gamesdk.crop.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PBDWebView extends WebView {
    private ProgressDialog mDialog;

    /**
     * Must run before init, which shows the dialog at once.
     */
    private void intPoint(Context context) {

        mDialog = new ProgressDialog(context);
    }

    public PBDWebView(Context context) {
        super(context);
        intPoint(context);
        init(context);
    }

    public PBDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intPoint(context);
        init(context);
    }

    private void init(Context context) {
        initSetting();
        // Shown before any URL is loaded, so the dialog is up from the moment the view is created.
        mDialog.show();// 显示进度条
        WebChromeClient wcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 closes the dialog. Any lower value reopens it if hidden, so each
                // new load shows it again.
                if (newProgress == 100) {
                    mDialog.dismiss();
                } else if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        setWebChromeClient(wcc);

        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(url); // 让页面在当前WebView上打开，而不是现实系统的浏览器上
                // Returning true tells WebView the URL was handled here.
                return true;
            }

        };

        setWebViewClient(wvc);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        WebSettings settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(true);// 支持多窗口
        settings.setJavaScriptEnabled(true);// 启动js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js开启新的窗口，也就是页面里打开新的网页
        settings.setDomStorageEnabled(true);// 开启DOM，有些js的功能需要dom支持。如果不开，js的一些功能就不灵了。
        settings.setLoadWithOverviewMode(true);// 启动宽视图，使得网页能适应屏幕的宽度。
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollbarOverlay(true);

        /**
         * 设置webview的返回键
         */
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one back press steps back once. With no history,
                // returning false lets the activity handle back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
