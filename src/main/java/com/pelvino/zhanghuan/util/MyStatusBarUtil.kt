/*
 * Tints the status bar of an activity with a colour darkened toward black.
 */
package com.pelvino.zhanghuan.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

object MyStatusBarUtil {
    /** Colours the status bar with [color], darkened by [alpha] (0..255). */
    fun setColorForSwipeBack(activity: Activity, color: Int, alpha: Int) {
        // Before Lollipop there is no statusBarColor, so the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // alpha 0 keeps the colour and 255 gives black. For example, alpha 51 gives a factor of
        // 0.8, so red 200 becomes 160.
        val factor = 1 - alpha / 255f
        val blended = Color.rgb((Color.red(color) * factor).toInt(), (Color.green(color) * factor).toInt(), (Color.blue(color) * factor).toInt())
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = blended
    }
}
