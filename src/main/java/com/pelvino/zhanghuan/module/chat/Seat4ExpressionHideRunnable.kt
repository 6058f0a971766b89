package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

/**
 * Hides the fourth expression view after the GIF has finished.
 */
class Seat4ExpressionHideRunnable(private val listener: Seat4ExpressionGifListener) : Runnable{
    override fun run() {
        // GONE, unlike INVISIBLE, also removes the view's space from the layout.
        listener.activity.findViewById<ImageView>(R.id.expression_view_4).visibility = View.GONE
    }

}
