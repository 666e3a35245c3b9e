// Stand-in for a vendor game-controller SDK: no controller here, it only logs the call.
package com.huawei.halo.GameController;

import android.app.Activity;
import android.util.Log;

public class ControllerHelper {
    public static void init_controller(Activity activity) {
        Log.i("ControllerHelper", "init_controller " + activity.getClass().getName());
    }
}
