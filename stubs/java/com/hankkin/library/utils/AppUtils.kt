package com.hankkin.library.utils

import android.content.Context

/** Stand-in for the hankkin base library's app-info helper (not served by any registry): read from PackageManager. */
object AppUtils {
    fun getPackageName(context: Context): String = context.packageName

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getVersionName(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
