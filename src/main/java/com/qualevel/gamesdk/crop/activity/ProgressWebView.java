/*
 * Wraps a WebView with a large spinner child that is shown while a page loads and removed when
 * progress reaches 100. Both constructors first measure the spinner and compute a centred position
 * from the display size, then apply web settings, attach the spinner and install clients. The
 * Chrome client swaps the spinner in and out on progress events, and onScrollChanged moves it to
 * the current scroll offset. The context passed in must be an Activity, because its window manager
 * supplies the display metrics.
 */
package com.qualevel.gamesdk.crop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
	// 进度条
	private ProgressBar pBar;
	/**
	 * True after a progress event of 100 has removed the spinner, so the next lower progress value
	 * knows to add it back.
	 */
	private boolean isAdd = false;
	private int mWidth, mHeight;

	public ProgressWebView(Context context) {
		super(context);
		intPoint(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intPoint(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void intPoint(Context context) {
		pBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		
		DisplayMetrics dm = new DisplayMetrics();
		Activity ac=(Activity)context;
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measures with unspecified specs so the spinner's natural size is known before it is
		// attached.
		pBar.measure(0, 0);
		// Centres the spinner horizontally and places it 100 pixels above the vertical centre; a
		// 1080x1920 display and a 100x100 spinner give x 490 and y 810.
		mWidth = dm.widthPixels / 2 - pBar.getMeasuredWidth() / 2;
		mHeight = dm.heightPixels / 2 - pBar.getMeasuredHeight() / 2 -100;
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		initSetting();
		addView(pBar, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, mWidth, mHeight));
		// 根据加载进度显示或移除进度条
		WebChromeClient wcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {// 加载完成时移除进度条
					removeView(pBar);
					isAdd = true;
				} else {
					// Removes first so the spinner is never added twice, then re-adds it at the
					// centred position.
					if (isAdd) {
						removeView(pBar);
						addView(pBar, new AbsoluteLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT,mWidth,mHeight));
					}
					isAdd = false;
					pBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		setWebChromeClient(wcc);

		// 在当前WebView内打开链接
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this view; returning true stops the system from handling
				// the URL elsewhere.
				loadUrl(url);
				return true;
			}
		};
		setWebViewClient(wvc);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting() {
		WebSettings webSettings = getSettings();
		// 设置缩放插件
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// 随着网页端大小适应页面大小，可拖动
		webSettings.setLoadWithOverviewMode(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setVerticalScrollbarOverlay(true);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按返回键时，如果有上一个WEbview页面，不会退出应用而是跳转到上一个页面
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back walks through page history while there is any; otherwise false lets the
					// key fall through to normal handling.
					if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
						goBack();
						result = true;
					}
				}
				return result;
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (LayoutParams) pBar
				.getLayoutParams();
		// Moves the spinner to the current scroll offset, replacing the centred offsets computed
		// at construction.
		lp.x = l;
		lp.y = t;
		pBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
