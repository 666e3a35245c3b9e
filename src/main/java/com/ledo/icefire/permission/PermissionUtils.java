/*
 * Helpers for PermissionGen: a version check that decides whether runtime requests are needed at
 * all, and a filter that keeps only the permissions not yet granted.
 */
package com.ledo.icefire.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	/**
	 * Runtime permissions exist from Marshmallow (API 23) on; before, they are granted at install.
	 */
	public static boolean isOverMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
		// Keeps the input order; with no permissions passed the list is empty and no request is
		// made.
		List<String> denyPermissions = new ArrayList<String>();
		for (String value : permissions) {
			if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
				denyPermissions.add(value);
			}
		}
		return denyPermissions;
	}

	public static Activity getActivity(Object object) {
		return (Activity) object;
	}
}
