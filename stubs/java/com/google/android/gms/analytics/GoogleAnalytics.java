// Stand-in for a mobile analytics service's entry point: hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics s_instance;
    private final Logger m_logger = new Logger();

    /**
     * The context goes unused here, unlike in the library, which needs it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new GoogleAnalytics();
        }
        return s_instance;
    }

    public Logger getLogger() {
        return m_logger;
    }

    public Tracker newTracker(String trackingId) {
        Log.i("GoogleAnalytics", "newTracker " + trackingId);
        return new Tracker(trackingId);
    }

    public static class Logger {
        public void setLogLevel(int level) {
            Log.i("GoogleAnalytics", "setLogLevel " + level);
        }
    }
}
