package com.umeng.socialize;

/**
 * Plain stand-in for UMeng share's platform keys. WeChat cannot be reached here, so the keys are not used.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
