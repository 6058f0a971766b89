/*
 * When the seat-4 expression GIF reports completion, updates ChatRoomActivity (views with ids
 * ending in _4) according to the event's msgType. It reads the activity's current mChatMsg4 rather
 * than a copy, so it sees whatever the activity holds at callback time. A MSG_SIFTER message is
 * appended to the activity's chat list, while MSG_NINE_BALL_FIRST and MSG_DRAGON_BALL_FIRST reveal
 * a three- or five-ball panel of circular images. Last, it posts Seat4ExpressionHideRunnable one
 * second later.
 */
package com.pelvino.zhanghuan.module.chat

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.common.Constant
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.SPUtils

/**
 * activity is public so code holding this listener can reach it; chatMsg supplies the image shown
 * to users other than the sender.
 */
class Seat4ExpressionGifListener(val activity: ChatRoomActivity, private val event: EventMap.BaseEvent, private val chatMsg: ChatMsg) : GifLoadOneTimeGif.GifListener{

    override fun gifPlayComplete() {
        //消息由当前用户发出
        if (activity.mChatMsg4.userId.equals(SPUtils.getString("user_id"))){
            // Set only when mChatMsg4 came from the stored user_id; nothing here resets it to
            // false.
            Constant.CONSTANT_KEY.IS_SEND = true
        }

        // Requires event to be an EventMap.ChatMsgEvent, else the cast throws ClassCastException;
        // since event is a private val, the later msgType checks stay smart-cast.
        if ((event as EventMap.ChatMsgEvent).data.msgType.equals("MSG_SIFTER")){
            activity.mDataMsgList.add(activity.mChatMsg4)
            activity.mChatMsgAdapter.notifyDataSetChanged()
            // Scrolls to the new last index: a list of 4 messages grows to 5, so position 4 is
            // shown.
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }

        if (event.data.msgType.equals("MSG_NINE_BALL_FIRST")) {
            // The sender sees three distinct images, so DragonBallImgListList must hold at least 3
            // entries or indexing throws; others get chatMsg.DragonBallPng in every slot.
            if (activity.mChatMsg4.userId.equals(SPUtils.getString("user_id"))) {
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_4).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[0], activity.findViewById(R.id.three_dragon_a_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[1], activity.findViewById(R.id.three_dragon_b_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[2], activity.findViewById(R.id.three_dragon_c_4))
            } else {
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_4).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_a_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_b_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.three_dragon_c_4))
            }
        }

        if (event.data.msgType.equals("MSG_DRAGON_BALL_FIRST")) {
            // Same sender split as the three-ball case, but the list needs five entries, indices 0
            // to 4, for slots a to e.
            if (activity.mChatMsg4.userId.equals(SPUtils.getString("user_id"))) {
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_4).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[0], activity.findViewById(R.id.five_dragon_a_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[1], activity.findViewById(R.id.five_dragon_b_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[2], activity.findViewById(R.id.five_dragon_c_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[3], activity.findViewById(R.id.five_dragon_d_4))
                ImageLoaderManager.loadCircleImage(activity, activity.mChatMsg4.DragonBallImgListList[4], activity.findViewById(R.id.five_dragon_e_4))
            } else {
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_4).visibility = View.VISIBLE
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_a_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_b_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_c_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_d_4))
                ImageLoaderManager.loadCircleImage(activity, chatMsg.DragonBallPng, activity.findViewById(R.id.five_dragon_e_4))
            }
        }
        // Handler() binds to the calling thread's Looper, so this must run on a looper thread.
        Handler().postDelayed(Seat4ExpressionHideRunnable(this), 1000)

    }
}
