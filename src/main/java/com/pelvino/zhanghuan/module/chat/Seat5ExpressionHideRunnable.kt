/*
 * Hides expression_view_5 through the listener's activity; the posted runnable keeps both the
 * listener and that activity referenced until it runs.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

/**
 * Hides expression_view_5 one second after Seat5ExpressionGifListener posts it.
 */
class Seat5ExpressionHideRunnable(private val listener: Seat5ExpressionGifListener) : Runnable{
    override fun run() {
        listener.activity.findViewById<ImageView>(R.id.expression_view_5).visibility = View.GONE
    }
}
