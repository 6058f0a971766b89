/*
 * Hides seat 8's expression image view when run, reaching the activity through the slot-8 GIF
 * listener it holds.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView
import com.pelvino.zhanghuan.R

class Seat8ExpressionHideRunnable(val listener: Seat8ExpressionGifListener) : Runnable {

    override fun run() {
        listener.activity.findViewById<ImageView>(R.id.expression_view_8).visibility = View.GONE
    }
}
