// Stand-in for a speech recognition SDK's setup call: no speech service here, it only logs the call.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    public static void createUtility(Context context, String params) {
        Log.i("SpeechUtility", "createUtility " + params);
    }
}
