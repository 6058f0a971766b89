package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Plain stand-in for the Xiaomi push SDK (push cloud, not reachable here): registering records nothing.
 */
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
