package com.sylavik.breaker;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/**
 * Application base class on MultiDexApplication, and attachBaseContext only delegates to the
 * superclass.
 */
public class SQApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
