/*
 * Shows a layout in a dialog that the back key and outside touches cannot cancel. After show, it
 * hands the window to ICustomDialog so that it can find the layout's views, and the listener also
 * gets key presses first.
 */
package com.sylavik.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 按布局显示的对话框，布局中的控件由 ICustomDialog 设置；只由布局中的按钮关闭
 */
public class CustomDialog extends Dialog {
	private ICustomDialog mICustomDialog;

	public interface ICustomDialog {
		/** 对话框显示后设置窗口中的控件 */
		void showWindowDetail(Window window);

		/** 按键处理，返回 true 表示已处理 */
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	public CustomDialog(Context context, int style) {
		super(context, style);
		setCancelable(false);
	}

	public void showDialog(int layoutId, ICustomDialog iCustomDialog) {
		mICustomDialog = iCustomDialog;
		setContentView(layoutId);
		show();
		iCustomDialog.showWindowDetail(getWindow());
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the listener returns false, default Dialog handling runs, which with cancelable off
		// does not close on back.
		if (mICustomDialog != null && mICustomDialog.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
