/*
 * Finishes seat 6's one-time expression GIF by updating ChatRoomActivity according to the incoming
 * event's message type. A sifter message is appended to the activity's message list and scrolled
 * into view, while a nine-ball or dragon-ball first message reveals a row of three or five
 * circular images for seat 6. The rows draw on the activity's mChatMsg6 when that seat belongs to
 * the locally stored user_id, and on the constructor's mChatMsg otherwise. Every call ends by
 * queueing a hide runnable one second later.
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
 * Runs once the one-time GIF for slot 6 has finished and then shows its result. event must be an
 * EventMap.ChatMsgEvent, because the first branch casts it.
 */
class Seat6ExpressionGifListener(val activity: ChatRoomActivity, val event: EventMap.BaseEvent, val mChatMsg: ChatMsg) : GifLoadOneTimeGif.GifListener {

    /**
     * The three type checks are separate ifs, but each compares against a different literal, so at
     * most one of them runs.
     */
    override fun gifPlayComplete() {
        // The seat counts as the local user's when its userId equals the user_id kept in SPUtils;
        // IS_SEND is only set to true here, never cleared.
        if (activity.mChatMsg6.userId == SPUtils.getString("user_id")) {
            Constant.CONSTANT_KEY.IS_SEND = true
        }

        // The cast also smart-casts the val event, so the later checks read event.data without
        // casting again.
        if ((event as EventMap.ChatMsgEvent).data.msgType == "MSG_SIFTER") {
            activity.mDataMsgList.add(activity.mChatMsg6)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            // The add above leaves the list non-empty, so size - 1 is a valid index; with four
            // messages before the add, the view scrolls to index 4.
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }
        //发送3个道
        if (event.data.msgType == "MSG_NINE_BALL_FIRST") {
            if (activity.mChatMsg6.userId == SPUtils.getString("user_id")) {
                //用户自己发送的
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_6).visibility = View.VISIBLE
                // For the local user each slot gets its own picture, so DragonBallImgListList must
                // hold at least three entries here.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.three_dragon_a_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.three_dragon_b_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.three_dragon_c_6))

            } else {
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_6).visibility = View.VISIBLE
                // For another user the single DragonBallPng from the passed message fills all
                // three slots.
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_a_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_b_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.three_dragon_c_6))
            }
        }

        //发送五个道
        if (event.data.msgType == "MSG_DRAGON_BALL_FIRST") {
            if (activity.mChatMsg6.userId == SPUtils.getString("user_id")) {
                //用户自己发送的
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_6).visibility = View.VISIBLE
                // This list must hold at least five entries, read at indexes 0 through 4.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[0], activity.findViewById<ImageView>(R.id.five_dragon_a_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[1], activity.findViewById<ImageView>(R.id.five_dragon_b_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[2], activity.findViewById<ImageView>(R.id.five_dragon_c_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[3], activity.findViewById<ImageView>(R.id.five_dragon_d_6))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg6.DragonBallImgListList[4], activity.findViewById<ImageView>(R.id.five_dragon_e_6))
            } else {
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_6).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_a_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_b_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_c_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_d_6))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById<ImageView>(R.id.five_dragon_e_6))
            }
        }
        // Handler() binds to the calling thread's Looper, so the hide step runs on that thread one
        // second after the images are set.
        Handler().postDelayed(Seat6ExpressionHideRunnable(this), 1000L)
    }
}
