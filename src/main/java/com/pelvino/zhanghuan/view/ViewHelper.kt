package com.pelvino.zhanghuan.view

import android.content.Context
import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

object ViewHelper {
    /** Enables or disables pull-to-refresh on [layout] and hands its refreshes to [listener]. */
    fun setRefreshLayout(context: Context?, enabled: Boolean, layout: SwipeRefreshLayout, listener: SwipeRefreshLayout.OnRefreshListener) {
        layout.isEnabled = enabled
        layout.setColorSchemeColors(Color.parseColor("#7B3FE4"))
        layout.setOnRefreshListener(listener)
    }
}
