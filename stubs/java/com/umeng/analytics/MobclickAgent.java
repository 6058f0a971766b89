package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for UMeng analytics (analytics cloud, not reachable here): nothing is recorded or reported.
 */
public class MobclickAgent {
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
