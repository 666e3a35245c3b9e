/*
 * Adds a text bar across the bottom of the activity's content view, then removes it after
 * SHOW_TIME and calls the listener, if one is set by then.
 */
package com.sylavik.sdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 界面底部的提示条，显示几秒后自动隐藏并回调 OnHideListener
 */
public class SnackBar {
	/**
	 * Milliseconds.
	 */
	private static final long SHOW_TIME = 3000;

	private Activity mActivity;
	private TextView mBar;
	private OnHideListener mOnHideListener;

	public interface OnHideListener {
		void onHide();
	}

	public SnackBar(Activity activity, String msg) {
		mActivity = activity;
		mBar = new TextView(activity);
		mBar.setText(msg);
		mBar.setTextColor(Color.WHITE);
		mBar.setBackgroundColor(0xEE323232);
		// 12 dp converted to pixels, e.g. 24 at density 2.0.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		mBar.setPadding(pad, pad, pad, pad);
	}

	public void setOnhideListener(OnHideListener listener) {
		mOnHideListener = listener;
	}

	public void show() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		// Adds mBar itself, so calling show again before the bar hides throws, because the view
		// still has a parent.
		content.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, SHOW_TIME);
	}

	private void hide() {
		((ViewGroup) mBar.getParent()).removeView(mBar);
		if (mOnHideListener != null) {
			mOnHideListener.onHide();
		}
	}
}
