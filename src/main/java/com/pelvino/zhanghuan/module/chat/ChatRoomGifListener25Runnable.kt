package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView

import com.pelvino.zhanghuan.R

/**
 * Hides expression_view_5 one second after ChatRoomGifListener25 posts it.
 */
class ChatRoomGifListener25Runnable(private val listener: ChatRoomGifListener25) : Runnable{
    override fun run() {
        listener.activity.findViewById<ImageView>(R.id.expression_view_5).visibility = View.GONE
    }
}
