package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

/**
 * Hides the third expression view after the GIF has finished.
 */
class Seat3ExpressionHideRunnable(private val listener: Seat3ExpressionGifListener) : Runnable{
    override fun run() {
        // Posted one second after the third GIF ends. GONE also frees the view's layout space.
        listener.activity.findViewById<ImageView>(R.id.expression_view_3).visibility = View.GONE

    }

}
