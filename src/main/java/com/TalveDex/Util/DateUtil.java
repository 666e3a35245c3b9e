package com.TalveDex.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	
	/*
	 * 当前时间, 如 "2016-05-04 13:02:45"
	 */
	public static String getDateEN()
	{
		// A new format per call: SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}
}
