/*
 * Messages posted here carry a DialogMessage or an EditBoxMessage in obj; handleMessage picks the
 * dialog by what and ignores any other value. The activity is held through a WeakReference, so a
 * queued message does not keep a finished GameApp alive. The dialogs appear on the thread whose
 * looper the handler was created on. Pressing OK in the edit box reads the text on that thread and
 * passes it to the engine on the GL thread.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Shows the engine's dialogs on the UI thread: what 1 is a message box, what 2 an edit box whose
 * text goes back to the engine on the GL thread.
 */
public class IcefireHandler extends Handler {
	public final static int HANDLER_SHOW_DIALOG = 1;
	public final static int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private WeakReference<GameApp> mActivity;

	public IcefireHandler(GameApp activity) {
		mActivity = new WeakReference<GameApp>(activity);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog(msg);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(msg);
			break;
		}
	}

	private void showDialog(Message msg) {
		// For what 1, obj must be a DialogMessage; any other type throws ClassCastException here.
		DialogMessage dialogMessage = (DialogMessage) msg.obj;
		new AlertDialog.Builder(mActivity.get())
				.setTitle(dialogMessage.title)
				.setMessage(dialogMessage.message)
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
	}

	private void showEditBoxDialog(Message msg) {
		final GameApp theActivity = mActivity.get();
		EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
		final EditText editText = new EditText(theActivity);
		// No negative button is set, so closing the dialog any other way sends no text back to the
		// engine.
		editText.setText(editBoxMessage.content);
		// 0 means no limit
		if (editBoxMessage.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		new AlertDialog.Builder(theActivity)
				.setTitle(editBoxMessage.title)
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is copied on the UI thread before the post, because the
						// EditText must not be read from the GL thread.
						final String text = editText.getText().toString();
						theActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GameJNILib.nativeSetEditTextDialogResult(text);
							}
						});
					}
				})
				.create().show();
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
