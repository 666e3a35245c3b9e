package com.TalveDex.Entity;

import org.json.JSONObject;

/**
 * Extra fields the game sets once; every record carries them as one string.
 */
public class ExtraDataBean {
	
	private static ExtraDataBean gExtraDataBean=new ExtraDataBean();
	
	private volatile String mNation;
	
	private ExtraDataBean(){
		
	}
	
	public static ExtraDataBean getExtraDataBean()
	{
		return gExtraDataBean;
	}
	
	public void setNation(String nation)
	{
		mNation=nation;
	}
	
	/*
	 * 如 {"nation":"china"}; 未设置时为 {}
	 */
	public String getExtraData()
	{
		String nation=mNation;
		return nation==null ? "{}" : "{\"nation\":"+JSONObject.quote(nation)+"}";
	}
}
