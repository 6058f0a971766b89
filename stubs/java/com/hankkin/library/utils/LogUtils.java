package com.hankkin.library.utils;

import android.util.Log;

/** Stand-in for the hankkin base library's log helper (not served by any registry): android.util.Log. */
public class LogUtils {
    private static final String TAG = "zhanghuan";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
