// Stand-in for a publisher's deep-link handler: logs the link an inbound intent carries.
package com.game37.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class IntentRequest {
    private final Activity m_activity;

    public IntentRequest(Activity activity) {
        m_activity = activity;
    }

    public void handleInboundIntent(Intent intent) {
        Log.i("IntentRequest", "handleInboundIntent " + m_activity.getClass().getSimpleName() + " "
                + (intent == null ? null : intent.getData()));
    }
}
