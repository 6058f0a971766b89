package com.pelvino.zhanghuan.common;

/**
 * The newest app version found by the update check, read by the update dialog.
 */
public class DownloadKey {
    public static String apkUrl = "";
    public static String version = "";
    public static String msg = "";
}
