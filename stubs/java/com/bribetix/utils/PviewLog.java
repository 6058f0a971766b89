package com.bribetix.utils;

import android.util.Log;

/**
 * Plain stand-in for the TTT RTC SDK's logger: writes to android.util.Log.
 */
public class PviewLog {
    public static void lp(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void wf(String msg) {
        Log.v("PviewLog", msg);
    }
}
