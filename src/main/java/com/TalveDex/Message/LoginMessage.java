/*
 * Gathers app and device details into a single login record and hands it to the shared network
 * thread pool. sendLoginMessage first queues an HTTP GET for a per-app JSON path built from the
 * LEDAO_APP_KEY meta-data, then builds and queues the record. All fields are static and are
 * overwritten on each build, so the singleton holds only the latest values.
 * GetInformation.createGetInformation must have run first, since every field is read through its
 * instance.
 */
package com.TalveDex.Message;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Util.DateUtil;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.JsonUtil;
import com.TalveDex.Util.NetThreadPool;
import com.TalveDex.Util.ThreadGetUrlHttpGetTask;

public class LoginMessage {
	
	/**
	 * Identifier passed to JsonUtil to tag the record.
	 */
	private static String INTERFACEID="LD0000";
	
	private static LoginMessage loginMessage;
	
	private static GetInformation getInformation;
	
	private static String appID;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceCode;
	private static String operator;
	private static String ipAddress;
	private static String deviceResolution;
	private static String mobileNetType;
	private static String loginTime;
	private static String gExtraData;
	
	private LoginMessage(){
		
	}
	
	/**
	 * Lazily creates the instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static LoginMessage getLoginMessage()
	{
		if(loginMessage==null)
		{
			loginMessage=new LoginMessage();
		}
		return loginMessage;
	}
	
	/**
	 * Any exception, including one from a missing GetInformation instance, is printed and
	 * swallowed, so in that case no record is queued.
	 */
	public void GetLoginMessageJson()
	{
		try
		{
			getInformation=GetInformation.getGetInformation();
			appID=getInformation.getMetaData("LEDAO_APP_KEY");
			appChannel=getInformation.getMetaData("LEDAO_CHANNEL");
			appVersion=getInformation.getAppVersionNameCode();
			appSystem="Android";
			deviceSystemVersion=getInformation.getSystemVersion();
			modelCode = getInformation.getDeviceTypeAndName();
			deviceResolution=getInformation.getResolution();
			// A null name skips no interface, so the first interface with a non-empty hardware
			// address supplies the value.
			deviceCode=getInformation.getOnlyAddress(null);
			operator=getInformation.getMobileOperator();
			ipAddress=getInformation.getLocalIpAddress();
			mobileNetType=getInformation.getNetworkType();
			loginTime=DateUtil.getDateEN();
			gExtraData=ExtraDataBean.getExtraDataBean().getExtraData();
			
			JsonUtil json=new JsonUtil(INTERFACEID);
			// The order of the appendRaw calls sets each field's position in the record, so
			// reordering them changes the record's layout.
			String record=json.appendRaw(appID).appendRaw(appChannel).appendRaw(appVersion)
							.appendRaw(appSystem).appendRaw(deviceSystemVersion)
							.appendRaw(modelCode).appendRaw(deviceResolution)
							.appendRaw(deviceCode).appendRaw(operator)
							.appendRaw(ipAddress).appendRaw(mobileNetType).appendRaw(loginTime)
							.appendRaw(gExtraData).getJson("LoginMessge");
			
			NetThreadPool.getThreadPool().executeThread(record, "LoginMessage",null,null);	
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/*
	 * 发送登陆请求
	 */
	public void sendLoginMessage()
	{
		
		// The key is read again here rather than taken from appID, because appID is only filled in
		// when GetLoginMessageJson runs afterwards.
		NetThreadPool.getThreadPool().executeThread(new ThreadGetUrlHttpGetTask("http://url.analytics.example/" + GetInformation.getGetInformation().getMetaData("LEDAO_APP_KEY") + ".json"));
		
		GetLoginMessageJson();
	}
}
