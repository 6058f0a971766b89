/*
 * Tells whether a service with the given class name is among the running services that
 * ActivityManager reports.
 */
package com.pelvino.zhanghuan.util

import android.app.ActivityManager
import android.content.Context

object ServiceUtil {
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every entry. On newer Android the list holds only the caller's
        // own services.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
