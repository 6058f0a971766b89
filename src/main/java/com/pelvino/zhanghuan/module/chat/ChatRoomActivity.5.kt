package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.MicroSeatAdapter
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity

/**
 * Chat room screen that acts as the ChatRoomContract view. It refreshes the microphone seat list,
 * the per-seat ball images and the local microphone controls whenever the presenter delivers seat
 * data.
 */
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {
    /**
     * Holds forbidMicrFlag from the seat that belongs to the current user. It is only updated when
     * that user is found in the latest seat list.
     */
    private var isForbid = false
    /**
     * True only while the current user holds a seat in the most recent list passed to
     * setRoomListOnMicroDetail.
     */
    private var isMicList = false
    /**
     * When true, the mute, expression and music buttons are shown and the broadcaster role is
     * requested even if the user holds no seat.
     */
    private var isOwner = false
    /**
     * Holds shutUpFlag from the current user's seat. Like isForbid, it keeps its old value when
     * the user holds no seat.
     */
    private var isShutup = false
    //UI相关
    private lateinit var mDataList: ArrayList<SeatBean>
    /**
     * mDataList and this adapter are lateinit. Both must be assigned before
     * setRoomListOnMicroDetail runs, because reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMicroSeatAdapter: MicroSeatAdapter


    /**
     * Applies a fresh seat list. It numbers the seats, finds the current user's seat, sets the
     * Agora role and local mute, draws the ball images for seats 1 to 8, and then hands the list
     * to the adapter. For example, a list of three seats gets positions 1, 2 and 3, and only the
     * first three ball blocks run.
     */
    override fun setRoomListOnMicroDetail(data: MutableList<SeatBean>) {
        // Reset before the scan so that a user who has left every seat is no longer treated as
        // seated.
        isMicList =false;
        // A seat's position comes from its index in the list, not from any field the server sends,
        // so list order decides which ball views a seat uses.
        for (index in data.indices) {
            // Must be set before the seatPostion checks below, because they match on this 1-based
            // value (index 0 becomes position 1).
            data[index].seatPostion=index+1
            // Every seat starts this refresh as not speaking.
            data[index].speak=false
            // The current user is matched by the "user_id" string stored in SPUtils. If the same
            // id appears on several seats, the last match sets isForbid and isShutup, and the role
            // and mute calls run once per match.
            if (SPUtils.getString("user_id")==data[index].reqUserId){
                isMicList =true;
                isForbid = data[index].forbidMicrFlag
                isShutup = data[index].shutUpFlag
                // Any seat held by the current user switches the Agora client to the broadcaster
                // role.
                AgoraManager.getInstance().setClientRoleBroadcaster()
                // The stored "is_local_emote" preference takes precedence for the icon. When it is
                // "true" the closed icon is shown; otherwise the icon follows isForbid.
                // isForbid.toString()=="true" is the same test as isForbid.
                if (SPUtils.getString("is_local_emote")=="true")
                    findViewById<ImageView>(R.id.img_local_mute).setImageResource(if (SPUtils.getString("is_local_emote")=="true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                else
                    findViewById<ImageView>(R.id.img_local_mute).setImageResource(if (isForbid.toString()=="true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                // The local stream is muted when the preference is "true", and otherwise follows
                // the seat's forbid flag. For example, preference "false" with forbidMicrFlag true
                // gives muted.
                AgoraManager.getInstance().setMuteLocalAudioStream(if (SPUtils.getString("is_local_emote")=="true")  true else isForbid)
            }
            // Ball rendering for seat 1, using the views suffixed _1. The blocks for seats 2 to 8
            // repeat these rules with their own suffixes.
            if(data[index].seatPostion==1){
                // An empty imgList hides both the five-ball and three-ball containers. A null
                // imgList fails this equality, so past this point the list must be non-null,
                // because its size is read with !!.
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_1).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_1).visibility=View.GONE
                }
                else{
                    // The owner of the seat sees the actual images from imgList. Other viewers see
                    // ballPng in every slot.
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        // More than three entries selects the five-slot layout, and one to three
                        // entries selects the three-slot layout. For example, a size of 5 gives
                        // five slots and a size of 2 gives three slots.
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_1).visibility=View.VISIBLE
                            // Reads indices 0 to 4, so imgList must hold at least five entries in
                            // this branch. These are loaded with loadImage, not loadCircleImage.
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_1)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_1)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_1)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_1)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_1)
                            )
                        } else {
                            // Reads indices 0 to 2, so imgList must hold at least three entries in
                            // this branch.
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_1).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_1)
                            )
                        }

                    }
                    else{
                        // For another user's seat, the imgList size only chooses the layout. Every
                        // slot shows the same ballPng image.
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_1).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_1)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_1).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_1)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_1)
                            )
                        }

                    }
                }
            }
            // Seat 2 follows the seat 1 rules, using the views suffixed _2.
            if(data[index].seatPostion==2){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_2).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_2).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_2).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_2)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_2)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_2)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_2)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_2)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_2).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_2)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_2).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_2)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_2).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_2)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_2)
                            )
                        }

                    }
                }
            }
            // Seat 3 follows the seat 1 rules, using the views suffixed _3.
            if(data[index].seatPostion==3){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_3).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_3).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_3).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_3)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_3)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_3)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_3)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_3)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_3).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_3)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_3).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_3)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_3).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_3)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_3)
                            )
                        }

                    }
                }
            }
            // Seat 4 follows the seat 1 rules, using the views suffixed _4.
            if(data[index].seatPostion==4){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_4).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_4).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_4).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_4)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_4)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_4)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_4)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_4)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_4).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_4)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_4).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_4)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_4).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_4)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_4)
                            )
                        }

                    }
                }
            }
            // Seat 5 follows the seat 1 rules, using the views suffixed _5.
            if(data[index].seatPostion==5){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_5).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_5).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_5).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_5)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_5)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_5)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_5)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_5)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_5).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_5)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_5).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_5)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_5).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_5)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_5)
                            )
                        }

                    }
                }
            }
            // Seat 6 follows the seat 1 rules, using the views suffixed _6.
            if(data[index].seatPostion==6){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_6).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_6).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_6).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_6)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_6)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_6)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_6)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_6)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_6).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_6)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_6).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_6)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_6).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_6)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_6)
                            )
                        }

                    }
                }
            }
            // Seat 7 follows the seat 1 rules, using the views suffixed _7. There are ball views
            // only for positions 1 to 8, so seats past the eighth get no ball rendering.
            if(data[index].seatPostion==7){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_7).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_7).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_7).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_7)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_7)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_7)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_7)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_7)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_7).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_7)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_7).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_7)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_7).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_7)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_7)
                            )
                        }

                    }
                }
            }
            // Seat 8 follows the seat 1 rules, using the views suffixed _8.
            if(data[index].seatPostion==8){
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_8).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_8).visibility=View.GONE
                }
                else{
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_8).visibility=View.VISIBLE
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.five_dragon_a_8)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.five_dragon_b_8)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.five_dragon_c_8)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(3),
                                findViewById<ImageView>(R.id.five_dragon_d_8)
                            )
                            ImageLoaderManager.loadImage(
                                this,
                                data[index].imgList?.get(4),
                                findViewById<ImageView>(R.id.five_dragon_e_8)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_8).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(0),
                                findViewById<ImageView>(R.id.three_dragon_a_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(1),
                                findViewById<ImageView>(R.id.three_dragon_b_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].imgList?.get(2),
                                findViewById<ImageView>(R.id.three_dragon_c_8)
                            )
                        }

                    }
                    else{
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_8).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_a_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_b_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_c_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_d_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.five_dragon_e_8)
                            )
                        } else {
                            findViewById<RelativeLayout>(R.id.three_dragon_ball_8).visibility=View.VISIBLE
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_a_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_b_8)
                            )
                            ImageLoaderManager.loadCircleImage(
                                this,
                                data[index].ballPng,
                                findViewById<ImageView>(R.id.three_dragon_c_8)
                            )
                        }

                    }
                }
            }
        }

        // Runs after the loop, so the adapter receives seats that already carry the new
        // seatPostion and speak values. The same objects that were changed in the loop are added
        // here.
        mDataList.clear()
        mDataList.addAll(data)
        // Redraws the whole seat grid, because the list contents were replaced as a whole.
        mMicroSeatAdapter.notifyDataSetChanged()

        // A non-owner gets the mute, expression and music buttons only while seated. An owner
        // always gets them.
        if(!isOwner) {
            if (isMicList) {
                findViewById<ImageView>(R.id.img_local_mute).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_expression).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_music).visibility = View.VISIBLE
            }
        } else{
            findViewById<ImageView>(R.id.img_local_mute).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_expression).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_music).visibility= View.VISIBLE
            // The broadcaster switch is made inside this log call. Removing the log line would
            // also remove the owner's role change.
            LogUtils.e("切换主播状态 "+  AgoraManager.getInstance().setClientRoleBroadcaster())
        }
        // This call comes last, so it sets the local stream's mute state after each refresh for
        // every user. Its value depends only on the stored "is_local_emote" preference.
        AgoraManager.getInstance().setMuteLocalAudioStream(if (SPUtils.getString("is_local_emote")=="true")  true else false)
    }
}
