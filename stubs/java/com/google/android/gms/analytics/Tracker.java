// Stand-in for a mobile analytics tracker: logs the hits it is given instead of sending them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String m_trackingId;
    private String m_screenName;

    Tracker(String trackingId) {
        m_trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        m_screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", "send " + m_trackingId + " screen=" + m_screenName + " " + params);
    }
}
