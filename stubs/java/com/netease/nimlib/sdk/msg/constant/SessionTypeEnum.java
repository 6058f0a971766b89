package com.netease.nimlib.sdk.msg.constant;

/**
 * Plain stand-in for the NetEase NIM SDK's session types; the app holds one-to-one sessions only.
 */
public enum SessionTypeEnum {
    P2P
}
