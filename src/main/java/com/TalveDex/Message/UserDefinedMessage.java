/*
 * Builds the record on the caller's thread and passes it to NetThreadPool, which stores it in the
 * database before queuing the upload; before CreateInstance there is no DBHelper, so the record is
 * dropped.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.NetThreadPool;

/**
 * Stores and sends the game's own log lines under interface id LD0003: type, content, time,
 * extra data.
 */
public class UserDefinedMessage {
	
	private static String INTERFACEID="LD0003";
	
	private static UserDefinedMessage userDefinedMessage=new UserDefinedMessage();
	
	private UserDefinedMessage(){
		
	}
	
	public static UserDefinedMessage getUserDefinedMessage()
	{
		return userDefinedMessage;
	}
	
	public void sendUserDefinedLogMessage(String type, String content)
	{
		// A null type or content becomes JSON null in the array, not the string "null".
		String record=new JsonUtil(INTERFACEID).appendRaw(type).appendRaw(content)
				.appendRaw(DateUtil.getDateEN()).appendRaw(ExtraDataBean.getExtraDataBean().getExtraData())
				.getJson("UserDefinedMessage");
		NetThreadPool.getThreadPool().executeThread(record, "UserDefinedMessage", null, null);
	}
}
