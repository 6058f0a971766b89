package com.umeng.socialize;

/**
 * Plain stand-in for UMeng share's options. No sign-in can happen here, so the option changes nothing.
 */
public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
