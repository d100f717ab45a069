/*
 * Holds the application context in a static field, set in onCreate before AdTool init, so
 * getContext returns null until the application is created.
 */
package com.liquid.box;

import android.app.Application;
import android.content.Context;

import com.liquid.adx.sdk.AdTool;

public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AdTool.getAdTool().init(this);
    }

    public static Context getContext() {
        return context;
    }
}
