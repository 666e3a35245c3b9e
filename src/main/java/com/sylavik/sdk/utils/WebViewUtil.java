/*
 * Builds the address an in-app web view loads for the support, account, binding, recharge,
 * official-site and chat pages. URLWrapperUtils asks getParamsMap for a map specific to the page
 * type and merges it into the caller's pairs. wrapperForwardRequestURL turns that map into a
 * forward URL, using its "url" entry as the base and the other entries as query pairs.
 * wrapperSessionRequestURL then wraps the forward URL in a passport "login/dirLogin" redirect,
 * signed with an MD5 of login account, timestamp and the PASSPORTKEY config value. Inputs come
 * from the UserInformation singleton and SDK config, and for recharge also from SharedPreferences.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.BaseData;
import com.sylavik.sdk.data.UserInformation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtil {
    /**
     * Sent as the includeName value of the support forward URL, so the four support types share
     * getCSMap and differ only in this string.
     */
    private static final String SUBMIT = "submit";
    private static final String RESULTS = "results";
    private static final String FAQ = "FAQ";
    private static final String CONTACT = "contact";

    /**
     * Gives each listed WebType a freshly built map whose "url" entry is the base address for
     * wrapperForwardRequestURL. CUSTOM falls to default and returns null. The activity is read
     * only for RECHARGE.
     */
    public static Map<String, String> getParamsMap(Activity activity, WebType type) {
        Map<String, String> params = null;
        switch (type) {
            case SUBMIT:
                params = getCSMap(SUBMIT);
                break;
            case RESULTS:
                params = getCSMap(RESULTS);
                break;
            case FAQ:
                params = getCSMap(FAQ);
                break;
            case CONTACT:
                params = getCSMap(CONTACT);
                break;
            case OFFICIAL:
                params = getOFFICIALMap();
                break;
            case RECHARGE:
                params = getRechargeMap(activity);
                break;
            case ACCOUNT:
                params = getAccountMap();
                break;
            case UPDATE:
                params = getUpdateMap();
                break;
            case AUTOCHAT:
                params = getAutoOnlineChatInfo();
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * No branch assigns titleStr, so every type returns null.
     */
    public static String getViewTitle(Activity activity, WebType type) {
        String titleStr = null;
        switch (type) {
            case SUBMIT:
                break;
            case CUSTOM:
                break;
            default:
                break;
        }
        return titleStr;
    }
    /**
     * Signs with token = MD5(loginName + time + PASSPORTKEY), using the same formula as the map
     * builders but with a newly read timestamp. Returns null if anything in the try block throws.
     */
    private static String wrapperSessionRequestURL(String forwardURL) {
        String requestURL = null;
        StringBuilder sessionRedirectURL = new StringBuilder();
        String loginName = UserInformation.getInstance().getLOGIN_ACCOUNT();
        String time = CommonUtils.getSystemTimeMillis();
        String scretKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String token = CommonUtils.getMd5EncryptionStr(loginName + time + scretKey);
        HashMap<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("loginName", UserInformation.getInstance().getLOGIN_ACCOUNT());
        userInfo.put("token", token);
        userInfo.put("timeStamp", time);
        try {
            // "1" on API 21 (Lollipop) and later, "0" before.
            String v = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP? "1" : "0";
            // The extra pairs start with "&" because the forward URL already carries a "?".
            // Encoding the whole forward URL keeps its own "&" and "=" from splitting the outer
            // query.
            String encodeRequestURL = URLEncoder.encode(forwardURL + "&mtimestamp=" + time + "&mtoken=" + token + "&version=" + v, "UTF-8");
            userInfo.put("forward", encodeRequestURL);
            sessionRedirectURL.append(Constant.PHP_PASSPORT_URL + "login/dirLogin").append("?");
            // HashMap iteration order decides the order of the parameters in the URL. Only
            // "forward" is encoded; loginName, token and timeStamp go in raw.
            for (Map.Entry<String, String> keyValue : userInfo.entrySet()) {
                sessionRedirectURL.append(keyValue.getKey()).append("=").append(keyValue.getValue()).append("&");
            }
            // The map always holds four entries, so there is always exactly one trailing "&" to
            // drop.
            sessionRedirectURL.delete(sessionRedirectURL.length() - 1, sessionRedirectURL.length());
            Log.d("getUserSession", "loadUrl built");
            requestURL = sessionRedirectURL.toString();
        } catch (Exception e) {
            // encoding failed: no session url
        }
        return requestURL;
    }
    private static String wrapperForwardRequestURL(Map<String, String> pairs) {
        if (pairs == null || pairs.isEmpty())
            return null;
        String url = pairs.get("url");
        if (url.isEmpty()) {
        }
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url).append("?");
        // This removes "url" from the caller's map itself, so it is not repeated as a query pair.
        pairs.remove("url");
        for (Map.Entry<String, String> keyValue : pairs.entrySet()) {
            urlSb.append(keyValue.getKey()).append("=").append(keyValue.getValue()).append("&");
        }
        urlSb.delete(urlSb.length() - 1, urlSb.length());
        return urlSb.toString();
    }

    /**
     * pairs must be non-null and mutable. Entries from the type map overwrite caller entries with
     * the same key, because putAll runs last. For the support, account, update and recharge types
     * the type map's "url" is already dirLogin, so the result nests one dirLogin redirect inside
     * another.
     */
    public static String URLWrapperUtils(Activity activity, WebType type, Map<String, String> pairs) {
        String forwardRequestURL = null;
        String sessionRequestURL = null;
        Map<String, String> params = getParamsMap(activity,type);
        pairs.putAll(params);
        forwardRequestURL = wrapperForwardRequestURL(pairs);
        //处理session会话url地址
        sessionRequestURL = wrapperSessionRequestURL(forwardRequestURL);
        return sessionRequestURL;
    }

    /**
     * Points straight at the chat service with account, game id and app language. It adds no token
     * of its own; the signature comes only from the outer session wrapper.
     */
    private static Map<String, String> getAutoOnlineChatInfo() {
        String useraccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://chat.example/v2");
        params.put("loginAccount", useraccount);
        params.put("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        params.put("sdkToken", "android-app");
        params.put("lang", UserInformation.getInstance().getAppLanguage());
        params.put("sdkTokenData", AtlasGameSDK.PACKAGENAME + "/hyjy/www.portal.example/google");
        return params;
    }

    /**
     * Carries only the base and gameId. The session wrapper still signs and redirects it like
     * every other type.
     */
    private static Map<String, String> getOFFICIALMap() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", Constant.PHP_SERVER_URL + "gameSite");
        params.put("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        return params;
    }

    /**
     * The "forward" value is the support page address carrying device, game, server, system
     * language as zone, country, includeName and userName. The returned map is a dirLogin request
     * signed with MD5(loginAccount + timeStamp + PASSPORTKEY).
     */
    private static Map<String, String> getCSMap(String includeName) {
        Map<String, String> params = new HashMap<String, String>();
        String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = CommonUtils.getSystemLanguage();
        String country = CommonUtils.getSystemCountry();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        StringBuffer forwardSb = new StringBuffer(Constant.PHP_CS_URL + "?");
        forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
        forwardSb.append("gameId").append("=").append(gameId).append("&");
        forwardSb.append("serverId").append("=").append(serverId).append("&");
        forwardSb.append("zone").append("=").append(language).append("&");
        forwardSb.append("country").append("=").append(country).append("&");
        forwardSb.append("includeName").append("=").append(includeName).append("&");
        forwardSb.append("userName").append("=").append(loginAccount);
        // The signature uses the same timeStamp that is sent, so the server can recompute it.
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);
        params.put("url", Constant.PHP_PASSPORT_URL+"login/dirLogin");
        params.put("loginName", loginAccount);
        params.put("token", sign);
        params.put("timeStamp", timeStamp);
        params.put("zone", language);
        params.put("forward", forwardSb.toString());
        return params;
    }

    /**
     * Same shape as getCSMap, but it targets "index/account", takes zone from the app language
     * rather than the system language, and has no includeName.
     */
    private static Map<String, String> getAccountMap() {
        Map<String, String> params = new HashMap<String, String>();
        String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = UserInformation.getInstance().getAppLanguage();
        String country = CommonUtils.getSystemCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        StringBuffer forwardSb = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/account" + "?");
        forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
        forwardSb.append("gameId").append("=").append(gameId).append("&");
        forwardSb.append("serverId").append("=").append(serverId).append("&");
        forwardSb.append("zone").append("=").append(language).append("&");
        forwardSb.append("country").append("=").append(country).append("&");
        forwardSb.append("userName").append("=").append(loginAccount);
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);
        params.put("url", Constant.PHP_PASSPORT_URL+"login/dirLogin");
        params.put("loginName", loginAccount);
        params.put("token", sign);
        params.put("timeStamp", timeStamp);
        params.put("zone", language);
        params.put("forward", forwardSb.toString());
        return params;
    }
    /**
     * Identical to getAccountMap except that the forward path is "index/bind".
     */
    private static Map<String, String> getUpdateMap() {
        Map<String, String> params = new HashMap<String, String>();
        String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = UserInformation.getInstance().getAppLanguage();
        String country = CommonUtils.getSystemCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        StringBuffer forwardSb = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/bind" + "?");
        forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
        forwardSb.append("gameId").append("=").append(gameId).append("&");
        forwardSb.append("serverId").append("=").append(serverId).append("&");
        forwardSb.append("zone").append("=").append(language).append("&");
        forwardSb.append("country").append("=").append(country).append("&");
        forwardSb.append("userName").append("=").append(loginAccount);
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);
        params.put("url", Constant.PHP_PASSPORT_URL+"login/dirLogin");
        params.put("loginName", loginAccount);
        params.put("token", sign);
        params.put("timeStamp", timeStamp);
        params.put("zone", language);
        params.put("forward", forwardSb.toString());
        return params;
    }

    /**
     * Role and server values come from the "UpgradeAppBillingCache" preferences, and a missing key
     * yields an empty string. Unlike the other builders, the forward URL here is built from a map,
     * and its values are URL-encoded.
     */
    private static Map<String, String> getRechargeMap(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences sp = activity.getSharedPreferences("UpgradeAppBillingCache", Context.MODE_PRIVATE);
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String loginAccount = UserInformation.getInstance().getLOGIN_ACCOUNT();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        String serverCode = sp.getString("serverId", "");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        StringBuffer forwardSb = new StringBuffer(Constant.PHP_STORE_URL + "mobile" + "?");
        // Unshown base parameters are added first, so the puts below override any key they share.
        BaseData.addBaseParams(params);
        params.put("gameCode", gameCode);
        params.put("language", UserInformation.getInstance().getAppLanguage());
        params.put("devicePlate", "android");
        params.put("roleName", sp.getString("roleName", ""));
        params.put("roleLevel", sp.getString("roleLevel", ""));
        params.put("roleId", sp.getString("roleId", ""));
        params.put("serverId", serverCode);
        for(Map.Entry<String, String> ent : params.entrySet()){
            try {
                // Empty values become "key=". Every pair ends with "&", so the forward string
                // keeps a trailing "&". A pair whose encoding throws is left out of the URL.
                forwardSb.append(ent.getKey()).append("=")
                        .append((TextUtils.isEmpty(ent.getValue()) ? "" : URLEncoder.encode(ent.getValue(), "UTF-8"))).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);
        // The same map is reused. Clearing it after the forward string is built leaves only the
        // six dirLogin entries in the returned map.
        params.clear();
        params.put("url", Constant.PHP_PASSPORT_URL + "login/dirLogin");
        params.put("loginName", loginAccount);
        params.put("token", sign);
        params.put("timeStamp", timeStamp);
        params.put("zone", UserInformation.getInstance().getAppLanguage());
        params.put("forward", forwardSb.toString());
        return params;
    }
    /**
     * CUSTOM has no builder in getParamsMap.
     */
    public enum WebType {SUBMIT, RESULTS, FAQ, CONTACT, OFFICIAL, RECHARGE, CUSTOM, ACCOUNT,UPDATE,AUTOCHAT};
}
