package com.TalveDex.Util;

import org.json.JSONObject;

/**
 * Builds one positional record: {"<name>":["<interface id>",value1,value2,...]}. Values keep the
 * order of the appendRaw calls; each is escaped as a JSON string, null stays null.
 */
public class JsonUtil {
	
	private StringBuilder mValues=new StringBuilder();
	
	public JsonUtil(String interfaceId)
	{
		mValues.append(JSONObject.quote(interfaceId));
	}
	
	public JsonUtil appendRaw(String value)
	{
		mValues.append(',').append(value==null ? "null" : JSONObject.quote(value));
		return this;
	}
	
	public String getJson(String name)
	{
		return "{"+JSONObject.quote(name)+":["+mValues+"]}";
	}
}
