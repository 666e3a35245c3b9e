package com.melmemex.icefire;

import android.util.Log;

public class Utils {
	private static final String TAG = "Utils";

	/**
	 * name is "R.<type>.<field>", e.g. "R.string.channel_id", read from the nested class of rClass.
	 * Returns 0 when there is no such field.
	 */
	public static int getResourceId(Class<?> rClass, String name) {
		String[] parts = name.split("\\.");
		try {
			return Class.forName(rClass.getName() + "$" + parts[1]).getField(parts[2]).getInt(null);
		} catch (Exception e) {
			Log.e(TAG, "no resource " + name);
			return 0;
		}
	}
}
