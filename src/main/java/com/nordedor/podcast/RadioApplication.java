/*
 * Keeps process-wide static state: the application context, captured when the application is
 * created, and an advertising id with an enable flag that other code sets and reads through the
 * static methods.
 */
package com.nordedor.podcast;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context and the advertising id that the launch screen looks up.
 */
public class RadioApplication extends Application {

    private static Context appContext;
    private static boolean advertisingIdEnable;
    private static String advertisingId;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext gives null until this has run.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAdvertisingIdEnable(boolean enable) {
        advertisingIdEnable = enable;
    }

    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }
}
