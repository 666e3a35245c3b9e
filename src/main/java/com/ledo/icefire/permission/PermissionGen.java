package com.ledo.icefire.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Asks for runtime permissions and answers through the activity's @PermissionSuccess or
 * @PermissionFail method with the same request code.
 */
public class PermissionGen {
	private static final String TAG = "PermissionGen";

	// requested with the codes 100, 101 and 102
	public static String[] My_permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA
	};

	/**
	 * Asks only for the denied permissions; with none denied (or before Marshmallow) the success
	 * method runs at once.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static void needPermission(Activity activity, int requestCode, String[] permissions) {
		if (!PermissionUtils.isOverMarshmallow()) {
			executeMethod(activity, true, requestCode);
			return;
		}
		List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(activity, permissions);
		if (deniedPermissions.size() > 0) {
			activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
		} else {
			executeMethod(activity, true, requestCode);
		}
	}

	/**
	 * One refused permission makes the whole request fail.
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		executeMethod(activity, granted, requestCode);
	}

	private static void executeMethod(Object activity, boolean success, int requestCode) {
		for (Method method : activity.getClass().getMethods()) {
			PermissionSuccess onSuccess = method.getAnnotation(PermissionSuccess.class);
			PermissionFail onFail = method.getAnnotation(PermissionFail.class);
			if ((success && onSuccess != null && onSuccess.requestCode() == requestCode)
					|| (!success && onFail != null && onFail.requestCode() == requestCode)) {
				try {
					method.invoke(activity);
				} catch (Exception e) {
					Log.e(TAG, "request " + requestCode + ": " + e);
				}
				return;
			}
		}
	}
}
