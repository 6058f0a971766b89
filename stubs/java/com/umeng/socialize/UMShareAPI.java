package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Plain stand-in for UMeng share's sign-in service. Signing in with WeChat needs the WeChat app, which is not
 * installed here: getPlatformInfo answers onError, unless this machine's WeChat profile is set (system properties
 * zhanghuan.wechat.uid, .name, .gender 男/女 and .avatar, an address that a relative one resolves against the
 * backend's, zhanghuan.backend): then it completes with that profile (uid, name, gender, iconurl). No sign-in is
 * ever stored, so deleteOauth completes at once. Listeners are called on the main thread.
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
        String uid = System.getProperty("zhanghuan.wechat.uid");
        if (uid == null) {
            MAIN.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未安装微信")));
            return;
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", System.getProperty("zhanghuan.wechat.name", ""));
        profile.put("gender", System.getProperty("zhanghuan.wechat.gender", ""));
        String avatar = System.getProperty("zhanghuan.wechat.avatar", "");
        HttpUrl backend = HttpUrl.parse(System.getProperty("zhanghuan.backend", ""));
        HttpUrl resolved = backend == null ? HttpUrl.parse(avatar) : backend.resolve(avatar);
        profile.put("iconurl", resolved == null ? avatar : resolved.toString());
        MAIN.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        MAIN.post(() -> listener.onComplete(platform, ACTION_DELETE, new HashMap<>()));
    }

    /** No WeChat screen is ever opened, so no result comes back to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
