package com.melmemex.icefire;

import android.content.Context;

/**
 * Holds the activity that serves the engine's requests for dialogs, edit boxes and GL-thread runs.
 */
public class IcefireHelper {
	private static IcefireHelperListener sIcefireHelperListener = null;

	public static void init(Context context, IcefireHelperListener listener) {
		sIcefireHelperListener = listener;
	}

	public interface IcefireHelperListener {
		void showDialog(String pTitle, String pMessage);
		void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength);
		void runOnGLThread(Runnable pRunnable);
	}
}
