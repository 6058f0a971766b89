/*
 * Asks for microphone permission with request code 1, and only when it isn't yet granted; the
 * answer reaches the activity's onRequestPermissionsResult.
 */
package com.pelvino.zhanghuan.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    fun requesetRecordPermission(activity: Activity, context: Context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
        }
    }
}
