/*
 * Initializes the SDK at game start. It loads the app's manifest meta-data once into a shared
 * Bundle and picks the debug flag and publish platform. Outside debug mode it checks that
 * SDKConfig carries every required value. It then reports identifying values to the InitCallback,
 * starts an asynchronous version check that may show an update dialog, and chooses the UI
 * language. SDKConfig values are read by field name through reflection, and PACKAGENAME and
 * PUBLISHPLATFORM are kept as static state for later requests.
 */
package com.sylavik.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.qualevel.gamesdk.callback.InitCallback;
import com.qualevel.gamesdk.crop.config.SDKConfig;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.sylavik.sdk.business.BussinessCallsUtils;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.utils.ApplicationPrefUtils;
import com.sylavik.sdk.utils.CommonUtils;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.StringVerifyUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * 游戏SDK入口类
 * 
 */
public class AtlasGameSDK {
	public static boolean CLOSEBTNSTATUS = false;
	public static String DEBUGMODE;
	public static String PUBLISHPLATFORM;
	public static String PACKAGENAME;
	/**
	 * Shared copy of the application meta-data; it is filled only while empty, so the values from
	 * the first initialization stay for the life of the process.
	 */
	public static Bundle metaData = new Bundle();

	/**
	 * Keys looked up in the manifest meta-data; of these, DEBUGMODE_LABEL, PID_LABEL and
	 * PUBLISHPLATFORM_LABEL are read during initialization.
	 */
	public static final String LOGINCOLSE = "Atlas.LoginClose";
	public static final String DEBUGMODE_LABEL = "Atlas.DebugMode";
	public static final String PID_LABEL = "Atlas.Pid";
	public static final String PUBLISHPLATFORM_LABEL = "Atlas.PublishPlatform";
	public static final String CLOSEBTN_STATUS_LABEL = "Atlas.LoginCloseStatus";

	/**
	 * SDK配置初始化
	 * 
	 * @param context
	 * @param op
	 * @param initCallback
	 * @param debug
	 */
	static void initialSDKConfiguration(final Context context, String op,
			InitCallback initCallback, boolean debug) {

		// Set first because the version check below reads PACKAGENAME when it builds its sign.
		PACKAGENAME = context.getPackageName();
		// 读取应用的 meta-data
		if (metaData.isEmpty()) {
			// An unknown package name is swallowed and metaData stays empty; each later get
			// returns null, which String.valueOf turns into the text "null".
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(PACKAGENAME,
								PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null
						&& !appInfo.metaData.isEmpty()) {
					metaData.putAll(appInfo.metaData);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// Debug is on when the caller asks for it or the meta-data value reads "true" in any case;
		// a missing key becomes "null" and parses as false.
		boolean isDebug = debug || Boolean.parseBoolean(String.valueOf(metaData
				.get(DEBUGMODE_LABEL)));
		// publish platform,get from assets
		String publishPlatform = CommonUtils.getpublishPlatformFromAssets(
				"atlas_config", context);
		// The assets value wins; the meta-data value is used only when the assets lookup gives
		// null or an empty string.
		if (null == publishPlatform || publishPlatform.length() == 0) {
			publishPlatform = String.valueOf(metaData.get(PUBLISHPLATFORM_LABEL));
		}
		ApplicationPrefUtils.setPublishPlatform(context, publishPlatform);

		String pid = String.valueOf(metaData.get(PID_LABEL));
		// 配置SDK相关参数值
		configSDKValue(publishPlatform, isDebug);
		if (initCallback != null) {
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("bundle", PACKAGENAME);
			resultMap.put("gid", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
			resultMap.put("pid", pid);
			resultMap.put("ptCode", AtlasGameSDK.reflectSDKConfigValue("PTCODE"));
			resultMap.put("device", "android");
			// The callback gets code 1 before the version check is even sent, so it never waits
			// for that reply.
			initCallback.onResult(1, resultMap);
		}
		BussinessCallsUtils
				.getGameVersionUpdateStatus(context,
						new NetUtil.DataCallback<JSONObject>() {

							@Override
							public void callbackError(String message) {

							}

							@Override
							public void callbackSuccess(
									final JSONObject response) {
								System.out
										.println("--------getGameVersionUpdateStatus----------"
												+ response);
								// Only a result of 1 with a data object, UPDATE equal to 1 and a
								// non-empty DOWNLOAD_URL leads to the dialog; any other reply, and
								// any request error, is ignored.
								int result = response.optInt("result");
								if (result == 1) {
									JSONObject objectData = response
											.optJSONObject("data");
									if (null != objectData) {
										int needUpdate = objectData
												.optInt("UPDATE");
										System.out
												.println("--------getGameVersionUpdateStatus-------needUpdate---:"
														+ needUpdate);
										final String downloadUrl = objectData
												.optString("DOWNLOAD_URL");
										if (1 == needUpdate
												&& StringVerifyUtil
														.isNotEmpty(downloadUrl)) {
											MaterialDialog mMaterialDialog = new MaterialDialog(
													context)
													.setTitle(
															ResourceUtils
																	.getStringId(
																			context,
																			"sdk_update_dialog_text"))
													.setMessage(
															ResourceUtils
																	.getStringId(
																			context,
																			"sdk_update_message"))
													.setPositiveButton(
															ResourceUtils
																	.getStringId(
																			context,
																			"sdk_update_btn_text"),
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// Confirming opens the download URL with a view
																	// intent; the dialog offers no other button.
																	Uri uri = Uri
																			.parse(downloadUrl);
																	Intent intent = new Intent(
																			Intent.ACTION_VIEW,
																			uri);
																	context.startActivity(intent);
																}
															});

											mMaterialDialog.show();
										}
									}
								}
							}
						});
		// Language order: a stored SDK locale, else a LANGUAGE value from SDKConfig that is then
		// stored, else the system language; only the first two change the app Resources.
		int locale = ApplicationPrefUtils.getSDKLocale(context);
		if (locale != 0) {
			configSDKLocale(context, locale);
		} else {
			String localeFromJson = reflectSDKConfigValue("LANGUAGE");
			if (!TextUtils.isEmpty(localeFromJson)) {
				// LANGUAGE must hold an integer: "2" becomes Locale.US in configSDKLocale, while
				// non-numeric text makes Integer.valueOf throw NumberFormatException.
				locale = Integer.valueOf(localeFromJson);
				ApplicationPrefUtils.setSDKLocale(context, locale);
				configSDKLocale(context, locale);
			} else {
				String language = CommonUtils.getSystemLanguage();
				configAppLanguage(language);
			}
		}
	}

	/**
	 * Maps language text to one of three codes by substring: "zh_TW" gives "zh", "vi_VN" gives
	 * "vi", and "en_US" or "fr" give "en"; null or empty text leaves UserInformation unchanged.
	 */
	public static void configAppLanguage(String language) {
		if (!TextUtils.isEmpty(language)) {
			// configure UserInformation
			if (language.contains("zh")) {
				UserInformation.getInstance().setAppLanguage("zh");
			} else if (language.contains("vi")) {
				UserInformation.getInstance().setAppLanguage("vi");
			} else {
				UserInformation.getInstance().setAppLanguage("en");
			}
		}
	}

	/**
	 * 根据Locale配置语言
	 * @param context
	 * @param lang 语言编号
	 */
	public static void configSDKLocale(Context context, int lang) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Codes 1 to 4 select simplified Chinese, US English, Taiwan Chinese and Vietnamese; any
		// other code keeps the current locale, which is still reapplied below and passed to
		// configAppLanguage.
		switch (lang) {
		case 1:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			config.locale = Locale.US;
			break;
		case 3:
			config.locale = Locale.TAIWAN;
			break;
		case 4:
			config.locale = new Locale("vi", "VN");
			break;
		default:
			break;
		}
		resources.updateConfiguration(config, dm);
		configAppLanguage(config.locale.toString());
	}
	

	/**
	 * 反射获取SDKConfig中SDK配置参数
	 * 
	 * @param propertyLabel
	 * @return
	 */
	public static String reflectSDKConfigValue(String propertyLabel) {
		// Returns the static SDKConfig field named by propertyLabel as text, or an empty string
		// when the field is missing or unreadable; the stack trace is printed and the error never
		// reaches the caller.
		String result = "";
		try {
			Field field = SDKConfig.class.getDeclaredField(propertyLabel);
			result = String.valueOf(field.get(null));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 配置SDK相关参数值
	 * 
	 * @param publishPlatform
	 *            发行平台
	 * @param debug
	 */
	private static void configSDKValue(String publishPlatform, boolean debug) {
		if (!debug) {
			checkSDKConfiguration();
		}

		PUBLISHPLATFORM = publishPlatform;
	}

	/**
	 * 确定SDK参数配置齐全
	 */
	private static void checkSDKConfiguration() {
		// All eight fields must be non-empty; a field that does not exist also counts as empty,
		// because reflectSDKConfigValue returns an empty string for it.
		if (StringVerifyUtil.isEmpty(reflectSDKConfigValue("PRODUCTID"))
				|| StringVerifyUtil.isEmpty(reflectSDKConfigValue("GAMECODE"))
				|| StringVerifyUtil.isEmpty(reflectSDKConfigValue("INMOBI_APP_ID"))
				|| StringVerifyUtil.isEmpty(reflectSDKConfigValue("SECRETKEY"))
				|| StringVerifyUtil.isEmpty(reflectSDKConfigValue("LOCATION"))
				|| StringVerifyUtil
						.isEmpty(reflectSDKConfigValue("ADWORDS_APP_ID"))
				|| StringVerifyUtil
						.isEmpty(reflectSDKConfigValue("ADWORDS_APP_INSTALL_LABEL"))
				|| StringVerifyUtil
						.isEmpty(reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL"))) {
			throw new RuntimeException(
					"请与我方运营确认SDK 参数配置文件是否齐全!(com.qualevel.gamesdk.crop.config/SDKConfig.java)");
		}

	}
}
