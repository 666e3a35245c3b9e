/*
 * Holds a tip reply: result, msg and a nested Data with a dialog title, content, two button
 * labels, a URL and a market-URL flag. The dialog getters and toString read through data, so data
 * must be set before any of them is called.
 */
package com.sylavik.sdk.business;

public class TipCallback
{
	private String result;
	private String msg; // 返回消息
	private Data data; // 其他数据

	public String getResult()
	{
		return result;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getTitle()
	{
		return data.title;
	}

	public String getContent()
	{

		return data.content;
	}

	public String getLeftBtnText()
	{

		return data.leftBtnText;
	}

	public String getRightBtnText()
	{
		return data.rightBtnText;
	}

	public boolean isMarketUrl()
	{

		// Only the value 1 counts as a market URL; 0 or any other number gives false.
		return data.isMarketUrl == 1;
	}

	public String getUrl()
	{
		return data.url;
	}

	@Override
	public String toString()
	{
		return "TipCallback [result=" + result + ", msg=" + msg + ", data=" + data.toString() + "]";
	}

	private class Data
	{
		String title;
		String content;
		String leftBtnText;
		String rightBtnText;
		int isMarketUrl; // 1：是 0：否
		String url;

		@Override
		public String toString()
		{
			return "Data [title=" + title + ", content=" + content + ", leftBtnText=" + leftBtnText + ", rightBtnText=" + rightBtnText + ", isMarketUrl=" + isMarketUrl + ", url=" + url + "]";
		}

	}

}
