/*
 * Keeps the application context in a static field filled in onCreate, so static helpers such as
 * ImageHelper and GCPTTS can reach the files and cache folders.
 */
package com.telletia.lexi;

import android.app.Application;
import android.content.Context;

/**
 * Gives the helpers that have no view of their own the application context.
 */
public class GlobalApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext returns null if called before then.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
