/*
 * Reacts to the end of the one-shot gif on expression_view_1 by updating ChatRoomActivity for the
 * message held in mChatMsg1. When mChatMsg1 belongs to the current user, it first raises the
 * shared flag Constant.CONSTANT_KEY.IS_SEND, whatever the message type. Then a MSG_SIFTER message
 * is appended to mDataMsgList and scrolled into view, and a nine-ball or dragon-ball start reveals
 * the three- or five-slot panel whose ids end in _1. Those panels show mChatMsg1's own ball images
 * to the current user and mChatMsg.DragonBallPng to others, and expression_view_1 is hidden one
 * second later.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.Constant
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils

import android.os.Handler

/**
 * 类说明：expression_view_1上的gif播放完成后的回调，按mChatMsg1的消息类型刷新界面
 *
 */
class Seat1ExpressionGifListener(private val activity: ChatRoomActivity, private val event: EventMap.BaseEvent, private val mChatMsg: ChatMsg) : GifLoadOneTimeGif.GifListener {
    /**
     * Same flow as the gif_user listener, but it works on expression_view_1 and mChatMsg1. The
     * event must be an EventMap.ChatMsgEvent, or the cast throws.
     */
    override fun gifPlayComplete() {
        // This method only ever sets the flag to true and does not clear it; the check uses the
        // same user_id comparison as the panel branches below.
        if (activity.mChatMsg1.userId == SPUtils.getString("user_id")) {
            Constant.CONSTANT_KEY.IS_SEND = true
        }
        // Appending mChatMsg1 and then scrolling to size - 1 lands on it: with 7 messages before
        // the add, the list scrolls to position 7.
        if ((event as EventMap.ChatMsgEvent).data.msgType == "MSG_SIFTER") {
            activity.mDataMsgList.add(activity.mChatMsg1)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }
        // event is a private val, so after the cast above Kotlin smart-casts it and event.data
        // needs no further cast.
        if (event.data.msgType == "MSG_NINE_BALL_FIRST") {
            //九球起始事件
            if (activity.mChatMsg1.userId == SPUtils.getString("user_id")) {
                val three_dragon_ball_1 = activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_1)
                three_dragon_ball_1.visibility = View.VISIBLE
                // Requires at least three entries in mChatMsg1.DragonBallImgListList, or indexing
                // throws; entries 0, 1 and 2 fill slots a_1, b_1 and c_1.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[0], activity.findViewById(R.id.three_dragon_a_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[1], activity.findViewById(R.id.three_dragon_b_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[2], activity.findViewById(R.id.three_dragon_c_1))
            } else {
                val three_dragon_ball_1 = activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_1)
                three_dragon_ball_1.visibility = View.VISIBLE
                // Other users get mChatMsg.DragonBallPng from the constructor in every slot, not
                // images from mChatMsg1.
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_a_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_b_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_c_1))
            }

        }
        if (event.data.msgType == "MSG_DRAGON_BALL_FIRST") {
            if (activity.mChatMsg1.userId == SPUtils.getString("user_id")) {
                val five_dragon_ball_1 = activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_1)
                five_dragon_ball_1.visibility = View.VISIBLE
                // Needs five entries; indices 0 to 4 fill slots a_1 to e_1.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[0], activity.findViewById(R.id.five_dragon_a_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[1], activity.findViewById(R.id.five_dragon_b_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[2], activity.findViewById(R.id.five_dragon_c_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[3], activity.findViewById(R.id.five_dragon_d_1))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg1.DragonBallImgListList[4], activity.findViewById(R.id.five_dragon_e_1))
            } else {
                val five_dragon_ball_1 = activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_1)
                five_dragon_ball_1.visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_a_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_b_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_c_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_d_1))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_e_1))
            }

        }
        // Posted through a Handler bound to the calling thread's Looper; it hides only
        // expression_view_1 and leaves any ball panel visible.
        Handler().postDelayed({
            val expression_view_1 = activity.findViewById<ImageView>(R.id.expression_view_1)
            expression_view_1.visibility = View.GONE
        }, 1000)
    }

}
