/*
 * Reacts to the end of the one-shot gif on gif_user by updating ChatRoomActivity according to the
 * event's message type. A MSG_SIFTER message appends the activity's mChatMsg0 to mDataMsgList and
 * scrolls the list to it, while a nine-ball or dragon-ball start shows a three- or five-slot ball
 * panel. In those panels the current user, matched by mChatMsg0.userId against the stored user_id,
 * sees the per-ball images from mChatMsg0, and anyone else sees mChatMsg.DragonBallPng in every
 * slot. The activity must have set mChatMsg0 before the gif ends, and gif_user is hidden one
 * second later whatever the type.
 */
package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils

import android.os.Handler

/**
 * 类说明：gif_user上的gif播放完成后的回调，按mChatMsg0的消息类型刷新界面
 *
 */
class OwnerExpressionGifListener(private val activity: ChatRoomActivity, private val event: EventMap.BaseEvent, private val mChatMsg: ChatMsg) : GifLoadOneTimeGif.GifListener {
    /**
     * Runs once the one-shot gif on gif_user finishes. The event must be an EventMap.ChatMsgEvent,
     * or the cast throws. At most one branch below runs, because the message types are distinct.
     */
    override fun gifPlayComplete() {

        // The adapter is notified of the whole data set after the add, and the scroll target is
        // size - 1, the item just appended: a list of 4 messages becomes 5 and scrolls to position
        // 4.
        if ((event as EventMap.ChatMsgEvent).data.msgType == "MSG_SIFTER") {
            activity.mDataMsgList.add(activity.mChatMsg0)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }
        // No second cast is needed here because event is a private val, so Kotlin smart-casts it
        // after the cast above.
        if (event.data.msgType == "MSG_NINE_BALL_FIRST") {
            //九球起始事件
            if (activity.mChatMsg0.userId == SPUtils.getString("user_id")) {
                val three_dragon_ball = activity.findViewById<RelativeLayout>(R.id.three_dragon_ball)
                three_dragon_ball.visibility = View.VISIBLE
                // DragonBallImgListList needs at least three entries here, or indexing throws;
                // entries 0, 1 and 2 go to slots a, b and c.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[0], activity.findViewById(R.id.three_dragon_a))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[1], activity.findViewById(R.id.three_dragon_b))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[2], activity.findViewById(R.id.three_dragon_c))
            } else {    //不是自己，则都显示DragonBallPng
                val three_dragon_ball = activity.findViewById<RelativeLayout>(R.id.three_dragon_ball)
                three_dragon_ball.visibility = View.VISIBLE
                // Uses the constructor's mChatMsg, not mChatMsg0, so the same picture fills all
                // three slots.
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_a))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_b))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_c))
            }

        }
        if (event.data.msgType == "MSG_DRAGON_BALL_FIRST") {
            if (activity.mChatMsg0.userId == SPUtils.getString("user_id")) {
                val five_dragon_ball = activity.findViewById<RelativeLayout>(R.id.five_dragon_ball)
                five_dragon_ball.visibility = View.VISIBLE
                // Five entries are required here; indices 0 to 4 map to slots a to e.
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[0], activity.findViewById(R.id.five_dragon_a))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[1], activity.findViewById(R.id.five_dragon_b))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[2], activity.findViewById(R.id.five_dragon_c))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[3], activity.findViewById(R.id.five_dragon_d))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg0.DragonBallImgListList[4], activity.findViewById(R.id.five_dragon_e))
            } else {
                val five_dragon_ball = activity.findViewById<RelativeLayout>(R.id.five_dragon_ball)
                five_dragon_ball.visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_a))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_b))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_c))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_d))
                ImageLoaderManager.loadCircleImage(activity, mChatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_e))
            }
        }
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the ball panels shown above are not hidden by this callback.
        Handler().postDelayed({
            val gif_user = activity.findViewById<ImageView>(R.id.gif_user)
            gif_user.visibility = View.GONE
        }, 1000)
    }
}
