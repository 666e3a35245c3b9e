/*
 * Shows a non-cancelable alert after a game resource load failure. Its single button wipes the
 * extracted assets directory, releases the JNI proxy and exits the process.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

public class GameResLoadErrorHandle {
	public static void showMessageBox()
	{
		// Posts to the UI thread, and resLoadErrorHandle posts again, so the dialog appears after
		// two passes through the UI queue.
		GameApp.getApp().runOnUiThread(new Runnable() {
            public void run() {
        	      resLoadErrorHandle();
            }
	   });
	}
	/**
	 * Logs first while the app is still live, then removes the assets directory, releases native
	 * resources, finishes the activity and ends the process with status zero.
	 */
	private static void terminateProcess() {
		FlurryManager.LogEvent("EVENT_GAMERESLOADERROR_TERMINATE_PROCESS");
		String assetsOutPath = GameApp.getAssetsOutDir();
		UpdateEngineActivity.RemoveDir(assetsOutPath);
		JniProxy.release();
		GameApp.getApp().finish();
		
		System.exit(0);
	}
	public static void resLoadErrorHandle(){
		GameApp.getApp().runOnUiThread(new Runnable() {
		    public void run() {
		    	String title = "";
		    	String okText = GameApp.getApp().getString(
		    			GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error_verify"));
				String errMsg = GameApp.getApp().getString(
		    			GameApp.getApp().getUpdateResourceId("R.string.strinfo_res_error"));
				Log.d(errMsg, okText);
				Dialog dialog = new AlertDialog.Builder(GameApp.getApp()).setTitle(title)
		    			.setMessage(errMsg)
		    			.setPositiveButton(okText,new DialogInterface.OnClickListener() 
		    			{
							
							public void onClick(DialogInterface dialog, int whichButton) {
								
								GameResLoadErrorHandle.terminateProcess();
							}
		    	}).setCancelable(false).create();
				dialog.show();
		    }
	   });

	}

}
