package com.TalveDex.Util;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One worker thread, so tasks run in the order they are queued (the per-app JSON is fetched
 * before the login record goes out). Only one send runs at a time, also while a removed pool
 * still runs its queue.
 */
public class NetThreadPool {
	
	private static final String TAG="NetThreadPool";
	
	private static NetThreadPool gNetThreadPool;
	
	private ExecutorService mExecutor=Executors.newSingleThreadExecutor();
	
	// true while a send waits in the queue; further requests join that send
	private AtomicBoolean mSendQueued=new AtomicBoolean(false);
	
	private static final Object SEND_LOCK=new Object();
	
	private NetThreadPool(){
		
	}
	
	public static synchronized NetThreadPool getThreadPool()
	{
		if(gNetThreadPool==null)
		{
			gNetThreadPool=new NetThreadPool();
		}
		return gNetThreadPool;
	}
	
	/**
	 * Queued tasks still run; new ones go to a new pool.
	 */
	public static synchronized void removeThreadPool()
	{
		if(gNetThreadPool!=null)
		{
			gNetThreadPool.mExecutor.shutdown();
			gNetThreadPool=null;
		}
	}
	
	public void executeThread(Runnable task)
	{
		mExecutor.execute(task);
	}
	
	/**
	 * Stores the record at once (it survives a crash or a failed send), then sends every stored
	 * record. The last two arguments are not read; callers pass null.
	 */
	public void executeThread(String json, String type, Object unused1, Object unused2)
	{
		DBHelper db=DBHelper.getDBHelper();
		if(db==null)
		{
			Log.i(TAG, "no database, record dropped: "+type);
			return;
		}
		db.insertRecord(type, json);
		send();
	}
	
	void send()
	{
		if(mSendQueued.compareAndSet(false, true))
		{
			executeThread(new Runnable() {
				@Override
				public void run() {
					mSendQueued.set(false);
					synchronized(SEND_LOCK)
					{
						sendRecords();
					}
				}
			});
		}
	}
	
	/*
	 * POST http://<服务器>/log, body 为记录的 JSON 数组; 200 时删除已发送的记录, 否则保留到下次发送
	 */
	private void sendRecords()
	{
		DBHelper db=DBHelper.getDBHelper();
		if(db==null)
		{
			return;
		}
		RecordEventUtil.flushCounts(db);
		LinkedHashMap<Long, String> records=db.getRecords();
		if(records.isEmpty())
		{
			return;
		}
		StringBuilder body=new StringBuilder("[");
		long lastId=0;
		for(Map.Entry<Long, String> record : records.entrySet())
		{
			if(body.length()>1)
			{
				body.append(',');
			}
			body.append(record.getValue());
			lastId=record.getKey();
		}
		body.append(']');
		HttpURLConnection conn=null;
		try
		{
			conn=(HttpURLConnection)new URL("http://"+GetInformation.getgServeraddress()+"/log").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out=conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code=conn.getResponseCode();
			if(code==HttpURLConnection.HTTP_OK)
			{
				db.deleteRecords(lastId);
				Log.i(TAG, "sent "+records.size()+" records");
			}else
			{
				Log.i(TAG, "send refused ("+code+"), "+records.size()+" records kept");
			}
		}catch(Exception e)
		{
			Log.i(TAG, "send failed ("+e+"), "+records.size()+" records kept");
		}finally
		{
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
	}
}
