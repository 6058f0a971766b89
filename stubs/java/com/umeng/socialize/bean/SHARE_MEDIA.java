package com.umeng.socialize.bean;

/**
 * Plain stand-in for UMeng share's platforms: WeChat chat and WeChat moments.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
