/*
 * A dialog holding only an indeterminate spinner, styled with the style id that ResourceUtils
 * gives for "dialog_style"; dismissCPDialog does nothing when the dialog is not showing.
 */
package com.sylavik.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.qualevel.gamesdk.util.ResourceUtils;

/**
 * 网络请求时显示的转圈进度框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, ResourceUtils.getStyleId(context, "dialog_style"));
		setContentView(new ProgressBar(context));
	}

	public void dismissCPDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
