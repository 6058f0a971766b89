package com.umeng.commonsdk;

import android.content.Context;

/**
 * Plain stand-in for the UMeng common SDK (analytics cloud, not reachable here): nothing is reported.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
