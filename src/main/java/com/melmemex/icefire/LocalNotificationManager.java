/*
 * Schedules local notifications with AlarmManager; each alarm broadcasts to
 * LocalNotificationBroadcastReceiver. There are two ID ranges. RegistTuiSong hands out IDs
 * counting up from MaxDandianNotifyNum through notifyNum. TuiAfterMinute and TuiAfterMinuteAt take
 * caller IDs, which are tracked in dandianNotify. InitTuiSong must run first, because setAlarm and
 * removeAlarm use activity.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotificationManager {
    
    //所有用来定时推送的alarmId为 0--MaxDandianNotifyNum 之间的定时推送为点点游戏推送 
    static int MaxDandianNotifyNum=1000;
    /**
     * Next ID for RegistTuiSong; removeNoramlAlarm cancels the range [1000, notifyNum) and resets
     * the counter to 1000.
     */
    static int notifyNum=MaxDandianNotifyNum;
    /**
     * Each alarm's action is this prefix plus its ID. Together with the request code it identifies
     * the PendingIntent, so removeAlarm rebuilds the same action to find it.
     */
    static String suffix="bxzw";
    
    static Activity activity;
    
    //每隔多少时间推送过的通知id
    static ArrayList<Integer> dandianNotify=new ArrayList<Integer>();
    
    public static void InitTuiSong(){
    	 activity  = GameApp.getApp();
    }

    public static void RegistTuiSong(int y,int m,int d,int h,int min,int s,int index,String msg)
    {
    	// Callers pass months from 1, while Calendar counts from 0, hence m-1. Times already past
    	// are dropped without using up an ID.
    	long alertTime=getAlertTime(y, m-1, d, h, min, s);
    	 
    	 if(alertTime-System.currentTimeMillis()>0)
    	 {
    		 setAlarm(alertTime,notifyNum++ ,msg); 
    	     Log.i("**********","y:"+y+" m:"+m+" d"+d+" h"+h+" Min"+min+" s"+s+" msg:"+msg);
    	 }
    	
		
    }

    
  //点点游戏定时通知
    public static void TuiAfterMinute(int id,int after,int hBengin,int hEnd,String msg)
    {
    	// Nothing is scheduled once 1000 IDs are tracked, or when the window is empty or reversed.
    	if(!(dandianNotify.size()<MaxDandianNotifyNum)||hBengin>=hEnd)
    		return;
    	
    	Calendar cal=Calendar.getInstance();
    	int curHour=cal.get(Calendar.HOUR_OF_DAY);
    	int curMinute=cal.get(Calendar.MINUTE);
    	
    	 long alertTime=cal.getTimeInMillis();
    	 
    	 long addedinterval=0;
    	 // Outside the hBengin..hEnd window, the wait is pushed out. For example, at 06:30 with
    	 // hBengin 9, 180 - 30 = 150 minutes are added, which gives 09:00. With hEnd 22 and
    	 // hBengin 9, 23:15 adds 60 - 15 + 540 = 585 minutes, which gives 09:00 too. curHour equal
    	 // to hEnd counts as inside the window.
    	 if(curHour<hBengin)
    	 {
    		 addedinterval=(hBengin+24)*60-((curHour+24)*60+curMinute);
    	 }
    	 else if(curHour>hEnd)
    			 {
    		        addedinterval=(24-curHour)*60-curMinute+hBengin*60; 
    			 }
    	 
   	 
   	     // after is in minutes and is added on top of any window shift. For example, at 06:30 with
   	     // hBengin 9 and after 30, the alarm is set for 09:30.
   	     alertTime+=(after+addedinterval)*60*1000;

   	   
    	 //如果上次的消息没有过期，就将上次的消息取消重新设置推送时间
   	      if(dandianNotify.contains(id))
    	 {
    		 removeAlarm(id);   		
    	 }
    	 else
    	{
    		dandianNotify.add(id);
    	}
   	     
   	    

   	     setAlarm(alertTime, id, msg);

    }

    
    //点点游戏指定时间通知
    public static void TuiAfterMinuteAt(int id,int after,int atHour,int atMinute,String msg)
    {
    	if(!(dandianNotify.size()<MaxDandianNotifyNum))
    		return;
    	Calendar now=Calendar.getInstance();
    	Calendar cal=Calendar.getInstance();
    	cal.set(Calendar.HOUR_OF_DAY, atHour);
    	cal.set(Calendar.MINUTE,atMinute);
    	// A time already past today moves to the same time tomorrow. For example, calling at 20:00
    	// with atHour 8 gives 08:00 the next day.
    	if(cal.getTimeInMillis()<now.getTimeInMillis())
    	{
    		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)+1);
    	}
       	
   	      if(dandianNotify.contains(id))
    	 {
    		 removeAlarm(id);
    	 }
    	 else
    	{
    		dandianNotify.add(id);
    	}
   	     setAlarm(cal.getTimeInMillis(), id, msg);

    }
     
    
    public static long getAlertTime(int y,int m,int d,int h,int min,int s)
    {
    	Calendar cal=Calendar.getInstance();
    	cal.set(y, m, d, h, min, s);
    	return cal.getTimeInMillis();
    }
    
    //设置App的後台通知
	public static void setAlarm(long time,int alarmid,String msg) {
		AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				
    	Intent  intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
    	intent.putExtra("classname", activity.getClass().getCanonicalName());
		intent.putExtra("content",msg);
		intent.putExtra("appname",activity.getString(R.string.bxzw_app_name));
		intent.putExtra("iconid",R.drawable.ic_launcher);
		intent.putExtra("index", alarmid);
		intent.setAction(suffix+alarmid);
		int requestCode=alarmid;
		// The request code is the alarm ID, and FLAG_UPDATE_CURRENT makes a repeat ID replace the
		// pending extras. RTC_WAKEUP wakes the device at the given wall-clock time.
		PendingIntent pendIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Log.i("ahlm","time: "+String.valueOf(time));
		alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendIntent);    
	}
	
	//根据alarmid取消一个alarm
	public static void removeAlarm(int index){
		try{		
			AlarmManager alarmMgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);				
	    	Intent  intent = new Intent(activity.getApplicationContext(), LocalNotificationBroadcastReceiver.class);
	    	intent.setAction(suffix+index);
	    	PendingIntent pendIntent  = PendingIntent.getBroadcast(activity.getApplicationContext(), index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	alarmMgr.cancel(pendIntent);
		}	
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
    
	
	//取消所有的新推送通知
	public static void removeNoramlAlarm()
	{
		// Runs only when RegistTuiSong has issued at least one ID since the last reset.
		if(notifyNum>MaxDandianNotifyNum)
	    {
			for(int i=MaxDandianNotifyNum;i<notifyNum;i++)
			{
				removeAlarm(i);
			}
			notifyNum=MaxDandianNotifyNum;
	    }
		
	}
	
	public static void removeDandianAlarm()
	{
		
		// Each tracked ID is cancelled before the list is cleared, which frees room for new IDs
		// under the 1000 limit.
		for(int id:dandianNotify)
		{   
			removeAlarm(id);
		}
		    	
		    	dandianNotify.clear();
		    
		
	}
	
	public static void removeAllAlarm()
	{
		removeNoramlAlarm();
		removeDandianAlarm();
	}
	
	

}
