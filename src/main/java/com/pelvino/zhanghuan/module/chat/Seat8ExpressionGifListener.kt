/*
 * Reacts to the end of a one-time GIF played for seat 8 in ChatRoomActivity. It reads the seat-8
 * message the activity holds in mChatMsg8, while the constructor's msg supplies only the
 * placeholder image. Depending on the event's msgType it appends that message to the chat list or
 * reveals a three- or five-image panel, showing the real images only when the stored user_id
 * matches the message's sender. It sets the global IS_SEND when the sender is the current user and
 * schedules Seat8ExpressionHideRunnable one second later whichever branch ran.
 */
package com.pelvino.zhanghuan.module.chat

import android.os.Handler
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

/**
 * Created for a chat event whose GIF has finished playing. The event must be a ChatMsgEvent,
 * because the first message-type check casts it without testing.
 */
class Seat8ExpressionGifListener(
    val activity: ChatRoomActivity,
    private val event: EventMap.BaseEvent,
    private val msg: ChatMsg
) : GifLoadOneTimeGif.GifListener {
    override fun gifPlayComplete() {
        // Only ever sets the flag to true; this class never clears it.
        if (activity.mChatMsg8.userId == SPUtils.getString("user_id")) {
            Constant.CONSTANT_KEY.IS_SEND = true
        }
        // The cast also smart-casts event for the later checks, which read event.data without
        // casting; a non-ChatMsgEvent fails here with ClassCastException before any UI change.
        if ((event as EventMap.ChatMsgEvent).data.msgType == "MSG_SIFTER") {
            // Adds mChatMsg8, not msg, then refreshes the whole list; after the add the size is at
            // least 1, so scrolling to size - 1 targets the new last item.
            activity.mDataMsgList.add(activity.mChatMsg8)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }
        if (event.data.msgType == "MSG_NINE_BALL_FIRST") {
            // The sender sees the actual balls, everyone else sees the placeholder image
            if (activity.mChatMsg8.userId == SPUtils.getString("user_id")) {
                // DragonBallImgListList must hold at least three entries, indices 0 to 2, or this
                // branch throws IndexOutOfBoundsException.
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_8).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.three_dragon_a_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.three_dragon_b_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.three_dragon_c_8)
                )
            } else {
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_8).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_a_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_b_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_c_8))
            }
        }
        if (event.data.msgType == "MSG_DRAGON_BALL_FIRST") {
            if (activity.mChatMsg8.userId == SPUtils.getString("user_id")) {
                // The five-image variant needs at least five entries, indices 0 to 4, in
                // DragonBallImgListList.
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_8).visibility = View.VISIBLE

                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.five_dragon_a_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.five_dragon_b_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.five_dragon_c_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[3], activity.findViewById<ImageView>(R.id.five_dragon_d_8)
                )
                ImageLoaderManager.loadCircleImage(
                    activity,
                    activity.mChatMsg8.DragonBallImgListList[4], activity.findViewById<ImageView>(R.id.five_dragon_e_8)
                )
            } else {
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_8).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_a_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_b_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_c_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_d_8))
                ImageLoaderManager.loadCircleImage(activity, msg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_e_8))
            }
        }
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the runnable receives this listener and runs after 1000 ms.
        Handler().postDelayed(
            Seat8ExpressionHideRunnable(this)
            , 1000)
    }

}
