/*
 * Static helpers that give the game platform services: opening a URL, checking the network,
 * reading the app version and device model, showing dialogs, dimming the window, starting file
 * downloads and reading the accelerometer. Most of them work through the activity stored by
 * setActivity, which has to be called first. The window and sensor helpers use GameApp.getApp()
 * instead. registerGravity starts a listener that writes the latest x, y and z readings into
 * shared static fields. getGravityTheta packs those readings into a string, and unregisterGravity
 * stops the updates.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tortatix.mini.updateengine.AsynFileDownloader;

public class SystemUIUtil {
    /**
     * openUrl, isWifiEnabled, is3GEnabled, getVersionStr and showDialog dereference this, so
     * calling them before setActivity throws NullPointerException.
     */
    static Activity condor = null;
    static float m_activityAlpha = 1.0f;

    static SensorManager m_SensorManager = null;
    static Sensor m_Sensor = null;
    static SensorEventListener m_SensorListener = null;
    /**
     * Written by the sensor callback and read by getGravityTheta; they keep their last values
     * after unregisterGravity.
     */
    static double xGravity = 0;
    static double yGravity = 0;
    static double zGravity = 0;

    public static void setActivity(Activity activity) {
        condor = activity;
    }

    public static void showDefaultAlert(String p_sMessage) {


    }

    public static void openUrl(String url) {
        Uri l_uri = Uri.parse(url);
        // ACTION_VIEW lets the system choose a handler; if none exists, startActivity throws
        // ActivityNotFoundException.
        Intent l_it = new Intent(Intent.ACTION_VIEW, l_uri);
        condor.startActivity(l_it);
    }

    public static boolean isWifiEnabled() {
        boolean bRet = false;
        Context l_contex;
        l_contex = condor.getApplicationContext();
        if (l_contex != null) {
            ConnectivityManager l_CM = (ConnectivityManager) l_contex.getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager l_telManager = (TelephonyManager) l_contex.getSystemService(Context.TELEPHONY_SERVICE);
            // True when the active network of any type is connected, or when the telephony network
            // type is UMTS whether or not it is connected.
            if ((l_CM.getActiveNetworkInfo() != null && l_CM.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || l_telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS)
            {
                bRet = true;
            }
        }
        return bRet;
    }

    public static boolean is3GEnabled() {
        boolean bRet = false;
        Context l_contex;
        l_contex = condor.getApplicationContext();
        if (l_contex != null) {
            ConnectivityManager l_CM = (ConnectivityManager) l_contex.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo l_NetworkInfo = l_CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (l_NetworkInfo != null) {
                // isAvailable reports that a mobile connection is possible, not that one is up; a
                // device with no mobile network info gives false.
                bRet = l_NetworkInfo.isAvailable();
            }
        }
        return bRet;
    }

    public static String getTimeStr(long p_lCurrentTime) {
        return "Time:00:00:00";
    }

    public static String getVersionStr() {
        String l_version = "";
        try {
            PackageManager l_pManager = condor.getApplicationContext().getPackageManager();
            // Any exception, including a missing package, is swallowed, and an empty or missing
            // versionName leaves the result as "".
            PackageInfo l_pInfo = l_pManager.getPackageInfo(condor.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (l_pInfo != null && !TextUtils.isEmpty(l_pInfo.versionName)) {
                l_version = l_pInfo.versionName;
            }
        } catch (Exception e) {
        }
        return l_version;
    }

    public static void showDialog(String title, String message, String yesStr, DialogInterface.OnClickListener yesListener,
                                  String noStr, DialogInterface.OnClickListener noListener, Boolean haveCancelButton) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(condor);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(yesStr, yesListener);
        dialogBuilder.setNegativeButton(noStr, noListener);
        // Controls whether the back key can dismiss the dialog, not whether a button appears; a
        // null Boolean throws when it is unboxed.
        dialogBuilder.setCancelable(haveCancelButton);
        Dialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public static void AsynDownloadOneFile(final String url, final String dir, final String fileName, int timeout, int index) {

            // Returns as soon as the download is started, before it finishes.
            AsynFileDownloader.StartDownloadUrl(url, dir, fileName, timeout, index);

        return;
    }

    public static void setViewAlpha(final float alpha) {

        // Window attributes must be changed on the UI thread, so the caller may be on any thread.
        GameApp.getApp().runOnUiThread(new Runnable() {
            public void run() {
                WindowManager.LayoutParams lp = GameApp.getApp().getWindow().getAttributes();
                // Dim is the inverse of alpha: alpha 1.0 gives no dimming and alpha 0.25 gives
                // dimAmount 0.75; FLAG_DIM_BEHIND then makes the dim take effect.
                lp.dimAmount = 1.0F - alpha;
                GameApp.getApp().getWindow().setAttributes(lp);
                GameApp.getApp().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        });


    }

    public static String getProductModel()
    {
        return Build.MODEL;
    }

    /**
     * Registers once. Later calls do nothing while the manager field is set, until unregisterGravity.
     */
    public static void registerGravity() {
        if (m_SensorManager == null)
        {
            m_SensorManager = (SensorManager) GameApp.getApp().getSystemService(GameApp.getApp().SENSOR_SERVICE);
            // On a device without an accelerometer getDefaultSensor returns null.
            m_Sensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            m_SensorListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Each event overwrites the previous reading, so only the latest acceleration
                    // per axis (m/s², gravity included) is kept.
                    xGravity = event.values[0];
                    yGravity = event.values[1];
                    zGravity = event.values[2];
                }
            };
            m_SensorManager.registerListener(m_SensorListener, m_Sensor, m_SensorManager.SENSOR_DELAY_GAME);
        }
    }
    /**
     * The manager field is cleared after this, so registerGravity registers again and
     * getGravityTheta reports no readings until then.
     */
    public static void unregisterGravity() {
        if (m_SensorManager != null && m_SensorListener != null)
        {
            // The listener and sensor fields are left set; registerGravity replaces both the next
            // time it runs.
            m_SensorManager.unregisterListener(m_SensorListener);
            m_SensorManager = null;
        }
    }

    public static String getGravityTheta() {
        int isAvail = 0;
        double rotate[] = new double[3];
        rotate[0] = 0;
        rotate[1] = 0;
        rotate[2] = 0;
        if (m_SensorManager != null)
        {
            isAvail = 1;
            rotate[0] = xGravity;
            rotate[1] = yGravity;
            rotate[2] = zGravity;
        }
        // Format is availability_x_y_z, using Java's double text, e.g. "1_0.0_9.81_0.0" while
        // registered and "0_0.0_0.0_0.0" otherwise.
        return ""+isAvail+"_"+rotate[0]+"_"+rotate[1]+"_"+rotate[2] ;
    }

}
