/*
 * Hides expression_view_6 by setting it GONE, reaching the view through the listener's activity.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

class Seat6ExpressionHideRunnable(private val listener: Seat6ExpressionGifListener) : Runnable{

    override fun run() {
        listener.activity.findViewById<ImageView>(R.id.expression_view_6).visibility = View.GONE
    }
}
