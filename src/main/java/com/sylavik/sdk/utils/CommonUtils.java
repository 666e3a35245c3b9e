/*
 * Static helpers for device and system facts, toasts, MD5 hex digests, and the app's version code
 * and advertising id. Each method reads Android or Java platform state afresh on every call and
 * keeps nothing between calls. Failures in the version code and advertising id lookups become an
 * empty string.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sylavik.sdk.api.AtlasGameSDK;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Properties;

/**
 * 通用工具
 */
public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/** 读取 assets 配置文件中的发行平台（键 Atlas.PublishPlatform），读不到时返回 null */
	public static String getpublishPlatformFromAssets(String fileName, Context context) {
		Properties properties = new Properties();
		// A missing or unreadable asset file returns null; a file that exists but lacks the key
		// also gives null, from Properties.getProperty.
		try {
			InputStream in = context.getAssets().open(fileName);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			Log.i(TAG, "no " + fileName + ": " + e.getMessage());
			return null;
		}
		return properties.getProperty(AtlasGameSDK.PUBLISHPLATFORM_LABEL);
	}

	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getSystemCountry() {
		return Locale.getDefault().getCountry();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 机型 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 设备平台 */
	public static String getDevicePlate() {
		return "android";
	}

	public static String getSystemTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** 小写十六进制 MD5 */
	public static String getMd5EncryptionStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so every byte gives exactly two
				// digits, e.g. -1 becomes "ff"; a 16-byte digest yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Google 广告 id：由 Google Play 服务提供，取不到时返回空串 */
	public static String getGoogleAdvertisingId(Context context) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			Log.i(TAG, "no advertising id: " + e);
			return "";
		}
	}
}
