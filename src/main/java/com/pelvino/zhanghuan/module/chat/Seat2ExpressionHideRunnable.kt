/*
 * Hides expression_view_2 when run; the !! throws if the activity's layout lacks that view.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

/**
 * 类说明：隐藏expression_view_2
 *
 */
class Seat2ExpressionHideRunnable(private val activity: ChatRoomActivity) : Runnable {

    override fun run() {
        activity.findViewById<ImageView>(R.id.expression_view_2)!!.visibility = View.GONE
    }
}
