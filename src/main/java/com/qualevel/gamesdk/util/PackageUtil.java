package com.qualevel.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;

public class PackageUtil {
	private static final String TAG = "PackageUtil";

	/**
	 * Key hash of the app: Base64 of the SHA-1 of its signing certificate, null when it cannot be read.
	 */
	public static String getKeyHash(Context context) {
		String keyHash = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(info.signatures[0].toByteArray());
				keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
			}
		} catch (Exception e) {
			Log.i(TAG, "getKeyHash: " + e);
		}
		return keyHash;
	}
}
