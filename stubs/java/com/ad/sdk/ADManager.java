// Stand-in for an ad SDK (ad service): keeps its configuration and logs the activity lifecycle it is given.
package com.ad.sdk;

import android.app.Activity;
import android.util.Log;

import com.ad.sdk.config.ADConfig;

public class ADManager {
    static final String TAG = "ADManager";
    private static ADManager s_instance;
    private final ADConfig m_config;

    private ADManager(ADConfig config) {
        m_config = config;
    }

    public static synchronized void init(ADConfig config) {
        s_instance = new ADManager(config);
        Log.i(TAG, "init " + config);
    }

    public static synchronized ADManager getInstance() {
        return s_instance;
    }

    public void onCreate(Activity activity) {
        log("onCreate", activity);
    }

    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    private void log(String event, Activity activity) {
        Log.i(TAG, event + " " + activity.getClass().getSimpleName() + " " + m_config);
    }
}
