package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Plain stand-in for UMeng share's share request. Sharing to WeChat needs the WeChat app, which is not installed
 * here: share() answers onError on the main thread.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        UMShareListener target = listener;
        SHARE_MEDIA to = platform;
        UMShareAPI.MAIN.post(() -> target.onError(to, new IllegalStateException("未安装微信")));
    }
}
