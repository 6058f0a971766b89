package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Plain stand-in for UMeng share's sign-in service. Signing in with WeChat needs the WeChat app, which is not
 * installed here: getPlatformInfo answers onError. No sign-in is ever stored, so deleteOauth completes at once.
 * Listeners are called on the main thread.
 */
public class UMShareAPI {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        MAIN.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未安装微信")));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        MAIN.post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<>()));
    }

    /** No WeChat screen is ever opened, so no result comes back to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
