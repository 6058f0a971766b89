/*
 * Finishes a seat-3-style flow for seat 2: when the one-shot expression GIF ends, this listener
 * carries out whatever the chat event announced. It reads and changes state owned by
 * ChatRoomActivity. That state is mChatMsg2 (the seat's pending message), mDataMsgList and
 * mChatMsgAdapter (which back the message list), and the ball views in the layout. A MSG_SIFTER
 * message is appended and scrolled into view. A three- or five-ball message reveals seat 2's ball
 * row, with real images for the local user and one placeholder image for everyone else. Every path
 * ends by scheduling Seat2ExpressionHideRunnable one second later.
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
 * Called once the second expression GIF has played: appends the message or shows the dragon ball images.
 */
class Seat2ExpressionGifListener(val activity:ChatRoomActivity,
                                        val event: EventMap.BaseEvent,
                                        val mChatMsg:ChatMsg) : GifLoadOneTimeGif.GifListener{
    /**
     * Runs when GifLoadOneTimeGif reports the GIF has finished. Every branch reads the message
     * from activity.mChatMsg2 rather than from the event, so the activity must have filled it
     * before the GIF started.
     */
    override fun gifPlayComplete() {
        // A match between the seat's userId and the stored "user_id" marks this as the local
        // user's own message. The flag is only ever set to true here, never cleared.
        if (activity.mChatMsg2.userId.equals(SPUtils.getString("user_id"))){
            Constant.CONSTANT_KEY.IS_SEND = true
        }
        // The cast requires event to be a ChatMsgEvent, and the smart cast lets the later checks
        // read event.data directly. Only MSG_SIFTER adds the message to the list; the ball types
        // only update the overlays.
        if ((event as EventMap.ChatMsgEvent).data.msgType.equals("MSG_SIFTER")){
            activity.mDataMsgList.add(activity.mChatMsg2)
            // notifyDataSetChanged redraws every row, not just the appended one.
            activity.mChatMsgAdapter.notifyDataSetChanged()
            // After the add, the list holds at least one item, so size - 1 is a valid index. With
            // 4 messages it scrolls to position 3, the new last row.
            activity.findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(activity.mDataMsgList.size - 1)
        }

        // msgType holds a single value, so at most one of the three checks matches. Any other type
        // goes straight to the hide scheduling.
        if (event.data.msgType.equals("MSG_NINE_BALL_FIRST")){
            // The sender sees the actual rolled balls, others see the placeholder image
            if (activity.mChatMsg2.userId.equals(SPUtils.getString("user_id"))){

                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_2).visibility = View.VISIBLE
                // Indexes 0 to 2 require DragonBallImgListList to hold at least three images for
                // this type.
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[0],activity.findViewById<ImageView>(R.id.three_dragon_a_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[1],activity.findViewById<ImageView>(R.id.three_dragon_b_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[2],activity.findViewById<ImageView>(R.id.three_dragon_c_2))


            }else{
                activity.findViewById<RelativeLayout>(R.id.three_dragon_ball_2).visibility = View.VISIBLE
                // The placeholder comes from the constructor's mChatMsg, not from mChatMsg2, so
                // the caller decides which message supplies DragonBallPng.
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.three_dragon_a_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.three_dragon_b_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.three_dragon_c_2))
            }
        }

        if (event.data.msgType.equals("MSG_DRAGON_BALL_FIRST")){
            if (activity.mChatMsg2.userId.equals(SPUtils.getString("user_id"))){
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_2).visibility = View.VISIBLE
                // The five-ball row reads indexes 0 to 4, so this type needs at least five images
                // in the list.
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[0],activity.findViewById<ImageView>(R.id.five_dragon_a_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[1],activity.findViewById<ImageView>(R.id.five_dragon_b_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[2],activity.findViewById<ImageView>(R.id.five_dragon_c_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[3],activity.findViewById<ImageView>(R.id.five_dragon_d_2))
                ImageLoaderManager.loadCircleImage(activity,activity.mChatMsg2.DragonBallImgListList[4],activity.findViewById<ImageView>(R.id.five_dragon_e_2))
            }else{
                activity.findViewById<RelativeLayout>(R.id.five_dragon_ball_2).visibility = View.VISIBLE
                // All five views receive the same placeholder, so nobody but the sender sees the
                // individual images.
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.five_dragon_a_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.five_dragon_b_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.five_dragon_c_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.five_dragon_d_2))
                ImageLoaderManager.loadCircleImage(activity,mChatMsg.DragonBallPng,activity.findViewById<ImageView>(R.id.five_dragon_e_2))
            }
        }
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The hide task is posted 1000 ms later whichever branch ran, including when no type
        // matched.
        Handler().postDelayed(Seat2ExpressionHideRunnable(activity), 1000)
    }

}
