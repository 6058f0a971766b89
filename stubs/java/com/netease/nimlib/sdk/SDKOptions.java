package com.netease.nimlib.sdk;

/**
 * Plain stand-in for the NetEase NIM SDK's init options. The stand-in SDK reads no option.
 */
public class SDKOptions {
}
