/*
 * Queues chat messages and plays them one at a time. Each message fills the avatar and text, shows
 * the layout and slides it from the right screen edge off to the left over 6 seconds. The
 * animation's end pulls the next message, or hides the layout once the queue is empty.
 */
package com.pelvino.zhanghuan.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvino.zhanghuan.module.chat.ChatMsg
import java.util.LinkedList

/** Scrolls the site-wide announcements across the screen in [layout], one after the other. */
class FloatingScreenUtils(private val context: Context, private val userPic: ImageView, private val message: TextView, private val layout: LinearLayout) {
    private val queue = LinkedList<ChatMsg>()
    private lateinit var animator: ObjectAnimator

    /**
     * Must run before addAnimator, which uses the animator.
     */
    fun initAnimator() {
        val width = context.resources.displayMetrics.widthPixels.toFloat()
        animator = ObjectAnimator.ofFloat(layout, "translationX", width, -width).setDuration(6000)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = showNext()
        })
    }

    fun addAnimator(chatMsg: ChatMsg) {
        queue.add(chatMsg)
        // A message that arrives while another plays only waits in the queue; the end listener
        // picks it up.
        if (!animator.isStarted) showNext()
    }

    private fun showNext() {
        val msg = queue.poll()
        if (msg == null) {
            layout.visibility = View.GONE
            return
        }
        ImageLoaderManager.loadCircleImage(context, msg.userNamePic, userPic)
        message.text = msg.content
        layout.visibility = View.VISIBLE
        animator.start()
    }
}
