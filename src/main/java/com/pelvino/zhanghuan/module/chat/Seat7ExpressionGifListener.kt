/*
 * Finishes seat 7's one-time expression GIF by updating ChatRoomActivity from mChatMsg7 and the
 * passed message according to the event's message type. A sifter message is appended to the
 * activity's message list and scrolled into view. The two "first" types reveal a row of three or
 * five circular images, using per-image sources only when seat 7 belongs to the locally stored
 * user_id. Every call ends by hiding seat 7's expression view one second later.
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
 * This is the slot-7 copy of the slot-6 listener. Every view id ends in _7 and reads mChatMsg7.
 * event must be an EventMap.ChatMsgEvent, because the first branch casts it.
 */
class Seat7ExpressionGifListener(val activity: ChatRoomActivity, val event: EventMap.BaseEvent, val mChatMsg: ChatMsg) : GifLoadOneTimeGif.GifListener {

    /**
     * The three type checks are separate ifs, but each compares against a different literal, so at
     * most one of them runs.
     */
    override fun gifPlayComplete() {
        // The seat counts as the local user's when its userId equals the user_id kept in SPUtils;
        // IS_SEND is only set to true here, never cleared.
        if (activity.mChatMsg7.userId == SPUtils.getString("user_id")) {
            Constant.CONSTANT_KEY.IS_SEND = true
        }

        // The cast also smart-casts the val event, so the later checks read event.data without
        // casting again.
        if ((event as EventMap.ChatMsgEvent).data.msgType == "MSG_SIFTER") {
            activity.mDataMsgList.add(activity.mChatMsg7)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            // The add above leaves the list non-empty, so size - 1 is a valid index; with four
            // messages before the add, the view scrolls to index 4.
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }
        //发送3个道
        if (event.data.msgType == "MSG_NINE_BALL_FIRST") {
            // The sender decides the image source: the seat's own list for the local user, one
            // shared image for anyone else.
            if (activity.mChatMsg7.userId == SPUtils.getString("user_id")) {
                //用户自己发送的
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_7).visibility = View.VISIBLE
                // DragonBallImgListList must hold at least three entries here, one per slot.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.three_dragon_a_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.three_dragon_b_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.three_dragon_c_7))

            } else {
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_7).visibility = View.VISIBLE
                // For another user the single DragonBallPng from the passed message fills all
                // three slots.
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_a_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_b_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_c_7))
            }
        }

        //发送五个道
        if (event.data.msgType == "MSG_DRAGON_BALL_FIRST") {
            if (activity.mChatMsg7.userId == SPUtils.getString("user_id")) {
                //用户自己发送的
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_7).visibility = View.VISIBLE
                // This list must hold at least five entries, read at indexes 0 through 4.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.five_dragon_a_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.five_dragon_b_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.five_dragon_c_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[3], activity.findViewById<ImageView>(R.id.five_dragon_d_7))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg7.DragonBallImgListList[4], activity.findViewById<ImageView>(R.id.five_dragon_e_7))
            } else {
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_7).visibility = View.VISIBLE
                // Every one of the five slots shows the same DragonBallPng for a message from
                // another user.
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_a_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_b_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_c_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_d_7))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_e_7))
            }
        }
        // The hide step is an inline lambda that sets expression_view_7 to GONE itself; Handler()
        // binds to the calling thread's Looper, so it runs on that thread one second later.
        Handler().postDelayed({ activity.findViewById<ImageView>(R.id.expression_view_7).visibility = View.GONE }, 1000L)
    }
}
