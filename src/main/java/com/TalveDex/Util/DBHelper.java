package com.TalveDex.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records not yet sent, event counts not yet sent, and the names recordOneTimeUntilEnd has seen.
 * Every method holds the helper's lock, so threads never see a half-done change.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	private static DBHelper gDBHelper;
	
	private DBHelper(Context context){
		super(context, "talvedex.db", null, 1);
	}
	
	/**
	 * Only the first call opens the database; later calls are ignored until removeDBHelper.
	 */
	public static synchronized void createDBHelper(Context context)
	{
		if(gDBHelper==null)
		{
			gDBHelper=new DBHelper(context.getApplicationContext());
		}
	}
	
	public static synchronized DBHelper getDBHelper()
	{
		return gDBHelper;
	}
	
	public static synchronized void removeDBHelper()
	{
		if(gDBHelper!=null)
		{
			gDBHelper.close();
			gDBHelper=null;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, json TEXT)");
		db.execSQL("CREATE TABLE event (name TEXT PRIMARY KEY, count INTEGER)");
		db.execSQL("CREATE TABLE once_event (name TEXT PRIMARY KEY)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public synchronized void insertRecord(String type, String json)
	{
		ContentValues values=new ContentValues();
		values.put("type", type);
		values.put("json", json);
		getWritableDatabase().insert("record", null, values);
	}
	
	/*
	 * 未发送的记录, 按存入顺序: id -> json
	 */
	public synchronized LinkedHashMap<Long, String> getRecords()
	{
		LinkedHashMap<Long, String> records=new LinkedHashMap<Long, String>();
		Cursor cursor=getReadableDatabase().query("record", new String[]{"_id", "json"}, null, null, null, null, "_id");
		try
		{
			while(cursor.moveToNext())
			{
				records.put(cursor.getLong(0), cursor.getString(1));
			}
		}finally
		{
			cursor.close();
		}
		return records;
	}
	
	/**
	 * Deletes the records up to lastId: getRecords returned them all, records stored since have
	 * higher ids.
	 */
	public synchronized void deleteRecords(long lastId)
	{
		getWritableDatabase().delete("record", "_id<=?", new String[]{String.valueOf(lastId)});
	}
	
	public synchronized void addEventCount(String name)
	{
		SQLiteStatement update=getWritableDatabase().compileStatement("UPDATE event SET count=count+1 WHERE name=?");
		update.bindString(1, name);
		if(update.executeUpdateDelete()==0)
		{
			ContentValues values=new ContentValues();
			values.put("name", name);
			values.put("count", 1);
			getWritableDatabase().insert("event", null, values);
		}
		update.close();
	}
	
	/**
	 * Returns every stored count and clears them; counts added later start again from 0.
	 */
	public synchronized Map<String, Integer> takeEventCounts()
	{
		Map<String, Integer> counts=new LinkedHashMap<String, Integer>();
		SQLiteDatabase db=getWritableDatabase();
		Cursor cursor=db.query("event", new String[]{"name", "count"}, null, null, null, null, null);
		try
		{
			while(cursor.moveToNext())
			{
				counts.put(cursor.getString(0), cursor.getInt(1));
			}
		}finally
		{
			cursor.close();
		}
		db.delete("event", null, null);
		return counts;
	}
	
	/**
	 * True only the first time a name is stored; the names are kept for good.
	 */
	public synchronized boolean addOnceEvent(String name)
	{
		ContentValues values=new ContentValues();
		values.put("name", name);
		return getWritableDatabase().insertWithOnConflict("once_event", null, values, SQLiteDatabase.CONFLICT_IGNORE)!=-1;
	}
}
