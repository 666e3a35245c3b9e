/*
 * Receives the broadcasts scheduled by LocalNotificationManager.setAlarm and posts a notification
 * built from the extras classname, appname, content, index and iconid. Tapping the notification
 * starts the activity named by classname in a new task.
 */
package com.melmemex.icefire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context,Intent intent){
		
		Log.i("ahlm","receive: alarm content"+intent.getStringExtra("content"));

		String classname=intent.getStringExtra("classname");
    	String appName=intent.getStringExtra("appname");
    	String contentText=intent.getStringExtra("content");
    	int index=intent.getIntExtra("index", 0);
    	int iconid=intent.getIntExtra("iconid",0);
    	// Without a class to launch or a non-zero icon ID, no notification is posted.
    	if( (classname==null)||(classname.equals("")) ||(iconid==0) )
    		return;
    	
    	NotificationManager nm=null;
    	try
    	{
    		nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return;
    	}
    	
    	try
    	{
    		Intent launchIntent=new Intent();
    		Log.i("ahlm",classname);
    		launchIntent.setClassName(context.getPackageName(), classname);
    		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// index serves as both the PendingIntent request code and the notification ID, so a
    		// later alarm with the same index replaces the notification already shown.
    		PendingIntent contentIntent =PendingIntent.getActivity(context, index, launchIntent,  0);
    		Notification notification=new Notification();
    		notification.icon=iconid;
    		notification.defaults=Notification.DEFAULT_ALL;
    		notification.tickerText=appName;
    		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
    		notification.flags=Notification.FLAG_AUTO_CANCEL;
    		notification.setLatestEventInfo(context, appName, contentText, contentIntent);
    		nm.notify(index, notification);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

}
