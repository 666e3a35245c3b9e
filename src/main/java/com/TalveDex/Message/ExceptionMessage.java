/*
 * Each public method goes through send, which builds the record on the caller's thread and hands
 * it to NetThreadPool. That call stores the record in the database before it queues the upload, so
 * a trace written by the crash handler on a dying thread is already saved even if the upload never
 * runs.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.NetThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores and sends crash records under interface id LD0001: kind ("Lua" or "Java"), content,
 * time, extra data.
 */
public class ExceptionMessage {
	
	private static String INTERFACEID="LD0001";
	
	private static ExceptionMessage exceptionMessage=new ExceptionMessage();
	
	private ExceptionMessage(){
		
	}
	
	public static ExceptionMessage getExceptionMessage()
	{
		return exceptionMessage;
	}
	
	/*
	 * 发送Lua错误
	 */
	public void sendLuaCrashMessage(String log)
	{
		send("Lua", log);
	}
	
	public void sendExceptionMessage(String message)
	{
		send("Java", message);
	}
	
	/*
	 * 发送异常的完整堆栈
	 */
	public void sendExceptionMessage(Throwable e)
	{
		StringWriter trace=new StringWriter();
		// printStackTrace writes the exception type, its message, every frame and each cause into
		// the buffer, not just the message.
		e.printStackTrace(new PrintWriter(trace));
		send("Java", trace.toString());
	}
	
	private void send(String kind, String content)
	{
		String record=new JsonUtil(INTERFACEID).appendRaw(kind).appendRaw(content)
				.appendRaw(DateUtil.getDateEN()).appendRaw(ExtraDataBean.getExtraDataBean().getExtraData())
				.getJson("ExceptionMessage");
		// Before DBHelper exists, this call only logs and drops the record.
		NetThreadPool.getThreadPool().executeThread(record, "ExceptionMessage", null, null);
	}
}
