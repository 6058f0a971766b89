/*
 * Builds a new SDKOptions with its default settings on each call.
 */
package com.pelvino.zhanghuan.util

import android.content.Context
import com.netease.nimlib.sdk.SDKOptions

object NimSDKOptionConfig {
    fun getSDKOptions(context: Context) = SDKOptions()
}
