package com.TalveDex.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.TalveDex.Entity.ExtraDataBean;

import java.util.Map;

/**
 * Events are counted in the database and go out as one record per name with its count
 * (LD0002: name, count, time, extra data) with the next send.
 */
public class RecordEventUtil {
	
	private static String INTERFACEID="LD0002";
	
	/**
	 * sendNow starts a send at once; otherwise the count waits for the next one. Before the
	 * database exists (no CreateInstance yet) the event is dropped.
	 */
	public static void recordEvent(String eventName, boolean sendNow)
	{
		DBHelper db=DBHelper.getDBHelper();
		if(db==null)
		{
			return;
		}
		db.addEventCount(eventName);
		if(sendNow)
		{
			NetThreadPool.getThreadPool().send();
		}
	}
	
	/**
	 * Counts and sends the name only the first time; later calls, also after a restart, do
	 * nothing.
	 */
	public static void recordOneTimeUntilEnd(String eventName, Context context)
	{
		DBHelper.createDBHelper(context);
		DBHelper db=DBHelper.getDBHelper();
		if(db.addOnceEvent(eventName))
		{
			db.addEventCount(eventName);
			NetThreadPool.getThreadPool().send();
		}
	}
	
	/*
	 * 把计数转为记录; 一个事务内完成, 持有 db 的锁, 计数不会丢失也不会重复
	 */
	static void flushCounts(DBHelper db)
	{
		synchronized(db)
		{
			SQLiteDatabase sql=db.getWritableDatabase();
			sql.beginTransaction();
			try
			{
				for(Map.Entry<String, Integer> e : db.takeEventCounts().entrySet())
				{
					db.insertRecord("EventMessage", new JsonUtil(INTERFACEID).appendRaw(e.getKey())
							.appendRaw(String.valueOf(e.getValue())).appendRaw(DateUtil.getDateEN())
							.appendRaw(ExtraDataBean.getExtraDataBean().getExtraData()).getJson("EventMessage"));
				}
				sql.setTransactionSuccessful();
			}finally
			{
				sql.endTransaction();
			}
		}
	}
}
