package com.TalveDex.Interface;

import android.content.Context;
import android.util.Log;

import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.NetThreadPool;

/**
 * Entry point of the SDK: sets it up once and sends the login record.
 */
public class TalveDexCore {
	
	private static final String TAG="TalveDexCore";
	
	private static TalveDexCore gTalveDexCore;
	
	private TalveDexCore(){
		
	}
	
	/**
	 * Only the first call (or the first after RemoveInstance) sets up and sends the login record.
	 * catchCrashes installs the crash handler unless it is already in place.
	 */
	public static synchronized void CreateInstance(Context context, boolean catchCrashes)
	{
		if(gTalveDexCore==null)
		{
			gTalveDexCore=new TalveDexCore();
			GetInformation.createGetInformation(context);
			DBHelper.createDBHelper(context);
			NetThreadPool.getThreadPool();
			LoginMessage.getLoginMessage().sendLoginMessage();
			Log.i(TAG, "created");
		}
		if(catchCrashes && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
		{
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
		}
	}
	
	/**
	 * Undoes CreateInstance. Queued tasks still run; records not sent stay in the database for the
	 * next CreateInstance. The crash handler stays.
	 */
	public static synchronized void RemoveInstance()
	{
		if(gTalveDexCore!=null)
		{
			gTalveDexCore=null;
			NetThreadPool.removeThreadPool();
			DBHelper.removeDBHelper();
			GetInformation.removeGetInformation();
			Log.i(TAG, "removed");
		}
	}
	
	/*
	 * 未捕获的异常: 先存为异常记录, 再交给原来的处理器
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler
	{
		private Thread.UncaughtExceptionHandler mPrevious;
		
		CrashHandler(Thread.UncaughtExceptionHandler previous){
			mPrevious=previous;
		}
		
		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			ExceptionMessage.getExceptionMessage().sendExceptionMessage(e);
			if(mPrevious!=null)
			{
				mPrevious.uncaughtException(thread, e);
			}
		}
	}
}
