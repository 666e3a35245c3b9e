/*
 * Base for request callbacks that keeps the calling Context and an optional progress dialog. It
 * shows a result dialog whose confirm button closes it and, when a non-empty result map was given,
 * passes that map to the subclass's success. Because success and failed are package-private and
 * abstract, only classes in this package can implement them.
 */
package com.sylavik.sdk.business;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.utils.StringVerifyUtil;
import com.sylavik.sdk.widget.CustomDialog;
import com.sylavik.sdk.widget.CustomProgressDialog;

import java.util.Map;

/**
 * 接口请求回调基类
 * 
 */
public abstract class BaseCallBack {
	/** 统一回调结果字段 */
	public static final String CALLBACK_RESULT = "result";
	/**
	 * Response JSON keys for the data object and the message text, used by subclasses together
	 * with CALLBACK_RESULT.
	 */
	public static final String CALLBACK_DATA = "data";
	public static final String CALLBACK_MSG = "msg";

	/** 上下文对象 */
	protected Context mContext;
	/** 进度条对象 */
	protected CustomProgressDialog dialog;

	public BaseCallBack(Context context) {
		this.mContext = context;
	}

	/** 请求成功业务处理 */
	abstract void success(Map<String, String> callbackDataMap);

	/** 请求异常业务处理 */
	abstract void failed();

	/**
	 * 配置进度条
	 * @param dialog
	 */
	public void setDialog(CustomProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * 跳转游戏
	 */
	protected void goGame(){
		// Only an Activity context is finished; with any other context this does nothing.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			activity.finish();
		}
	}

	protected void dialogDismiss() {
		// Does nothing when no progress dialog was set or when it is already hidden.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
	}

	/**
	 * 接口请求返回数据，统一回调接口方法
	 * 
	 * @param isSuccess
	 *            为false时对话框显示错误标题
	 * @param callbackDataMap
	 */
	public void showDilalogWithCallBack(boolean isSuccess,
			Map<String, String> callbackDataMap) {
		// Requires a non-null map; the message comes from its msg entry.
		String message = callbackDataMap.get(CALLBACK_MSG);
		showDilalogWithCallBackAndMsg(isSuccess, callbackDataMap, message);
	}

	/**
	 * 只显示信息，无回调，点击确认后对话框消失
	 * 
	 * @param isSuccess
	 * @param message
	 */
	public void showDialogMsgOnly(boolean isSuccess, String message) {
		// A null map means confirming only closes the dialog and never calls success.
		showDilalogWithCallBackAndMsg(isSuccess, null, message);
	}
	
	/**
	 * 接口请求返回数据，统一回调接口方法/默认返回值中msg 为提示信息
	 * 
	 * @param isSuccess
	 * @param callbackDataMap
	 * @param message
	 */
	public void showDilalogWithCallBackAndMsg(final boolean isSuccess, 
			final Map<String, String> callbackDataMap, final String message) {
		final CustomDialog mCustomDialog = new CustomDialog(mContext,
				ResourceUtils.getStyleId(mContext, "MyDialog"));
		mCustomDialog.showDialog(
				ResourceUtils.getLayoutId(mContext, "ujoy_sure_dialog"),
				new CustomDialog.ICustomDialog() {
					@Override
					public void showWindowDetail(Window window) {
						// Failure swaps the title image for the error drawable; success keeps the
						// layout's default image.
						if (!isSuccess) {
							ImageView image = (ImageView) window
									.findViewById(ResourceUtils
											.getResourceId(mContext,
													"dialog_title_image"));
							image.setImageResource(ResourceUtils.getDrawableId(
									mContext, "ujoy_error_title"));
						}
						TextView messageView = (TextView) window
								.findViewById(ResourceUtils.getResourceId(
										mContext, "dialog_content_info"));
						if (StringVerifyUtil.isNotEmpty(message)) {
							messageView.setText(message);
						} else {
							// An empty or null message hides the text view instead of leaving
							// blank space.
							messageView.setVisibility(View.GONE);
						}

						Button yes = (Button) window
								.findViewById(ResourceUtils.getResourceId(mContext,
										"dialog_sure_btn"));
						yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCustomDialog.dismissDialog();
								// The dialog is dismissed before success runs, and an empty map is
								// treated like none.
								if (callbackDataMap != null && !callbackDataMap.isEmpty()) {
									success(callbackDataMap);
								}
							}
						});
					}

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}
				});
	}
}
