package com.netease.nim.uikit.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain stand-in for the NetEase NIM UI kit's toast helper.
 */
public class ToastHelper {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
