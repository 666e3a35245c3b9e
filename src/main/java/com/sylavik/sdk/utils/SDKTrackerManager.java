/*
 * Sends SDK start-up statistics. onCreate sends a Google Analytics app-view hit when a GA id is
 * configured, copies the stored first-start flag into UserInformation, and then reports install
 * info to the server. Each report attempt runs on a new thread and signs gameId, gameCode, a
 * timestamp and the secret key with MD5. If an attempt errors, it retries, up to three attempts in
 * all. The stored flag is set only when the server answers with result 1.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sylavik.sdk.api.AtlasGameSDK;
import com.sylavik.sdk.data.HttpRequestEntity;
import com.sylavik.sdk.data.RequestModel;
import com.sylavik.sdk.data.UserInformation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * @ClassName: SDKTrackerManager
 * @Description: SDK统计类。
 */
public class SDKTrackerManager {
    /**
     * The activity is the Context used for preferences, analytics and the request.
     */
    private Activity mActivity;

    public SDKTrackerManager(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        String gaUserId = AtlasGameSDK.reflectSDKConfigValue("GA_USER_ID");
        // Only an empty config value skips analytics.
        if (!"".equals(gaUserId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mActivity);
            analytics.getLogger().setLogLevel(0);
            Tracker tracker = analytics.newTracker(gaUserId);
            tracker.setScreenName(AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }

        // The flag becomes true only after a report gets result 1 (see callbackSuccess), so
        // FirstRunFlag 1 means no report has been confirmed yet.
        boolean isFirst = ApplicationPrefUtils.getFirstStartFlag(mActivity);
        if (!isFirst) {
            UserInformation.getInstance().setFirstRunFlag(1);
        } else {
            UserInformation.getInstance().setFirstRunFlag(0);
        }
        startGMTracker(1);
    }

    /**
     * 首次运行应用上报
     */
    private void startGMTracker(final int requestCount) {
        // Counts 1 to 3 send a request; the third failure calls with 4, which does nothing, so at
        // most three requests are made per onCreate.
        if (requestCount <= 3) {
            // A new cached pool is created for every attempt, including retries.
            ExecutorService cacheThreadPool = Executors.newCachedThreadPool();
            cacheThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    String timeStamp = CommonUtils.getSystemTimeMillis();
                    String gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);
                    // The advertising id is cached in preferences; it is looked up again only
                    // while the cached value is empty.
                    if (StringVerifyUtil.isEmpty(gpid)) {
                        gpid = CommonUtils.getGoogleAdvertisingId(mActivity);
                        ApplicationPrefUtils.setGoogleAdveriseId(mActivity, gpid);
                    }
                    UserInformation.getInstance().setGpid(gpid);
                    String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
                    String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
                    String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
                    // The values are joined in this order with no separators; for example gameId
                    // "7", gameCode "gc", timeStamp "1000" and key "k" hash the string "7gc1000k".
                    String encryptionSign = CommonUtils.getMd5EncryptionStr(gameId + gameCode + timeStamp + secretKey);
                    Bundle requestBundle = new Bundle();
                    requestBundle.putString("gameId", gameId);
                    requestBundle.putString("timeStamp", timeStamp);
                    requestBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));
                    requestBundle.putString("sign", encryptionSign);
                    HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
                    NetUtil.DataCallback<JSONObject> sendCallback = new NetUtil.DataCallback<JSONObject>() {

                        @Override
                        public void callbackSuccess(JSONObject response) {
                            // optInt gives 0 when "result" is missing; any value other than 1
                            // neither sets the flag nor retries.
                            int retValue = response.optInt("result");
                            if (retValue == 1) {
                                ApplicationPrefUtils.setFirstStartFlag(mActivity, true);
                            }
                        }

                        @Override
                        public void callbackError(String error) {
                            // A retry starts only from the error callback, with the count one
                            // higher.
                            startGMTracker(requestCount + 1);
                        }
                    };
                    // PHP_SERVER_URL must already be set by Constant.initBasicURL, or the URL
                    // begins with "null".
                    DoRequestUtils.doRequest(mActivity, sendCallback, new RequestModel(Constant.PHP_SERVER_URL + Constant.PHP_INSTALLINFO, mActivity, httpRequestEntity));
                }
            });
        }
    }
}
