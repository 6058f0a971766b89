package com.pelvino.zhanghuan.module.chat

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.LuckyGiftAdapter
import com.pelvino.zhanghuan.adapter.MicroSeatAdapter
import com.pelvino.zhanghuan.common.Constant
import com.pelvino.zhanghuan.dialog.GiftFragment
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.Person
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.domin.SendGiftUserBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.FloatingScreenUtils
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.SvgaNewUtils
import com.pelvino.zhanghuan.util.SvgaUtils
import com.google.gson.Gson
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_chat_room.*

// Chat room activity. onEvent handles incoming events: speaker animations,
// chat messages routed by type, microphone and mute state, gifts, lucky gifts
// and the background image update.
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    lateinit var roomId: String
    // Seats on the microphone. seatPostion 1..8 picks the matching animation_view_N and
    // expression_view_N. Entries with any other position are ignored by the handlers below.
    private lateinit var mDataList: ArrayList<SeatBean>
    private lateinit var mDataLuckyGiftList: ArrayList<BreakEggBean>
    private lateinit var mMicroSeatAdapter: MicroSeatAdapter
    // Backing list of the public chat adapter. Every append is followed by a full
    // notifyDataSetChanged and a scroll to the last index.
    lateinit var mDataMsgList: ArrayList<ChatMsg>
    // Latest expression message from the owner. mChatMsg1..8 hold the same for seats 1..8. Each is
    // overwritten before it is read in this file.
    lateinit var mChatMsg0: ChatMsg
    lateinit var mChatMsg1: ChatMsg
    lateinit var mChatMsg2: ChatMsg
    lateinit var mChatMsg3: ChatMsg
    lateinit var mChatMsg4: ChatMsg
    lateinit var mChatMsg5: ChatMsg
    lateinit var mChatMsg6: ChatMsg
    lateinit var mChatMsg7: ChatMsg
    lateinit var mChatMsg8: ChatMsg
    lateinit var mHomeDetailAdapter_: HomeDetailAdapter_
    // Numeric id of the room owner, matched against speaker uids. It starts at 0, so a speaker
    // event with uid 0 is treated as the owner until this is assigned.
    private var ownerDyId = 0
    private var isOwner = false
    // Set while the host has forbidden this user's microphone. It is cleared when the ban is
    // lifted.
    private var isForbid = false
    // Set while the host has muted this user's chat. The flag is only kept here.
    private var isShutup = false
    // Manager flag from the last MSG_MANAGER_FLAG message. It controls whether img_clean_usercp is
    // shown.
    private var powerFlag = false
    // Path of the last uploaded room background. It is passed on to updateRoomBackImg.
    private var icon_key:String = ""
    private lateinit var svgaUtils: SvgaUtils
    // String user id of the room owner. Expression messages are matched against this, while
    // speaker events use ownerDyId.
    private var ownerUserId = ""
    private lateinit var mFloatingScreenUtils: FloatingScreenUtils
    private lateinit var mLuckyGiftAdapter: LuckyGiftAdapter
    private lateinit var mDataSendGiftList: ArrayList<Person>
    private lateinit var mSvgaNewUtils: SvgaNewUtils
    

    // Each event type is tested with its own `if` rather than `else if`. An event only matches one
    // branch, so the order of the checks does not matter. Every view touched here, and every
    // `Handler()` created below, assumes this runs on the main thread. `Handler()` with no
    // arguments takes the calling thread's Looper and throws if that thread has none.
    override fun onEvent(it: EventMap.BaseEvent) {



        // The owner's speaking indicator is a separate view, so the owner id is checked before the
        // seat list is searched.
        if (it is EventMap.SpeakersEvent) {
            if (it.uid == ownerDyId){
                // The animation only starts when it is not already playing. Repeated speaker
                // events during playback leave it running instead of restarting it, and
                // loop(false) makes it play a single time per start.
                if (!av_room_user.isAnimating) {
                    av_room_user.setAnimation("lf30_editor_eiGcnk.json")
                    av_room_user.loop(false)
                    av_room_user.playAnimation()
                }
            }else{
                // The loop does not break on a match. If two seats carry the same dyId, both play
                // the animation.
                for (i in 0 until  mDataList.size) {
                    // uid is numeric and dyId is a String, so the uid is converted before
                    // comparing. A dyId with leading zeros or spaces would not match.
                    if (it.uid.toString() == mDataList[i].dyId){
                        if (mDataList[i].seatPostion == 1) {
                            if (!animation_view_1.isAnimating) {
                                animation_view_1.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_1.loop(false)
                                animation_view_1.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 2) {
                            if (!animation_view_2.isAnimating) {
                                animation_view_2.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_2.loop(false)
                                animation_view_2.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 3) {
                            if (!animation_view_3.isAnimating) {
                                animation_view_3.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_3.loop(false)
                                animation_view_3.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 4) {
                            if (!animation_view_4.isAnimating) {
                                animation_view_4.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_4.loop(false)
                                animation_view_4.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 5) {
                            if (!animation_view_5.isAnimating) {
                                animation_view_5.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_5.loop(false)
                                animation_view_5.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 6) {
                            if (!animation_view_6.isAnimating) {
                                animation_view_6.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_6.loop(false)
                                animation_view_6.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 7) {
                            if (!animation_view_7.isAnimating) {
                                animation_view_7.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_7.loop(false)
                                animation_view_7.playAnimation()
                            }
                        }
                        if (mDataList[i].seatPostion == 8) {
                            if (!animation_view_8.isAnimating) {
                                animation_view_8.setAnimation("lf30_editor_eiGcnk.json")
                                animation_view_8.loop(false)
                                animation_view_8.playAnimation()
                            }
                        }
                    }
                }
            }
        }
        //公屏数据
        if (it is EventMap.ChatMsgEvent) {

            var data =   it.data
            // Emoji and ball messages are also shown on the sender's seat
            var isExpressionMsg = false
            // Unknown msgType values fall into the empty else branch and are dropped. In that case
            // isExpressionMsg stays false, so nothing further happens.
            when(it.data.msgType){
                "MSG_COMMENT"->{
                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    // The list was just appended to, so size - 1 is at least 0 and the scroll
                    // target is always the new message.
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_USERCP"->{
                    // The seat list is reloaded from the presenter, and the value is also written
                    // locally at once so the display updates before that reload arrives.
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    // Position 0 means the owner's value, which is shown in tv_usercp_val.
                    // Positions 1..n map to seat index position - 1. For example, position 3
                    // updates mDataList[2].
                    if (data.usercpValPosition == 0) {
                        tv_usercp_val.setText(data.usercpVal.toString())
                    } else {
                        // The position must lie within 1..mDataList.size. Otherwise mDataList[i]
                        // throws IndexOutOfBoundsException.
                        val i = data.usercpValPosition - 1
                        mDataList[i].usercpVal = data.usercpVal.toString()
                        mMicroSeatAdapter.notifyItemChanged(i)
                    }
                }
                "MSG_ENTER_ROOM"->{
                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_CLOSE_ROOM"->{
                    ToastUtils.showToast(this, "房间关闭")

                    // The owner closes the room on the server. Everyone else only leaves it.
                    if (isOwner){
                        getPresenter().closeRoom(roomId)
                    }else{
                        getPresenter().exitRoom(roomId);
                    }
                }
                "MSG_PEOPLE_NUM"->{
                    tv_online_num.setText("在线："+data.peopleTotal.toString())
                }
                "MSG_GIFT"->{
                    // The effect plays only when the stored preference is exactly the string
                    // "true". A missing or different value skips the animation, but the gift still
                    // appears in the chat list below.
                    if (SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS") == "true") {
                        svgaUtils.startAnimator(data.giftEffect)
                    }

                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_EMOJI"->{
                    // Plain emoji are not added to the chat list. They only play on the sender's
                    // seat in the expression section below.
                    isExpressionMsg = true
                }
                "MSG_EGG"->{
                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)

                }
                "MSG_EGG_ALL"->{
                    // Room-wide egg results go to the floating screen only and are not appended to
                    // the chat list.
                    mFloatingScreenUtils!!.addAnimator(data)

                }
                "MSG_NINE_BALL_FIRST"->{
                    // Ball messages are appended to the chat list inside the expression section,
                    // not here. This way they are added once, together with the seat display.
                    isExpressionMsg = true
                }
                "MSG_NINE_BALL_SECOND"->{
                    isExpressionMsg = true
                }
                "MSG_DRAGON_BALL_FIRST"->{
                    isExpressionMsg = true
                }
                "MSG_DRAGON_BALL_SECOND"->{
                    isExpressionMsg = true
                }
                "MSG_LIGHT"->{
                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    // MSG_LIGHT is both appended here and shown on the sender's seat. It is not a
                    // ball type, so the expression section plays its GIF and does not append it a
                    // second time.
                    isExpressionMsg = true
                }
                "MSG_FORBID_MICROPHONE_NEW"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    // Only the targeted user reacts locally. Every other client just refreshes the
                    // seat list.
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播禁麦")
                        // Inside `run`, `this` is the value returned by setMuteLocalAudioStream,
                        // and that value is what gets logged.
                        AgoraManager.getInstance().setMuteLocalAudioStream(true).run {
                            isForbid = true
                            img_local_mute.setImageResource(R.mipmap.icon_local_mute_close)
                            LogUtils.e("被主播禁麦  $this")
                        }
                    }
                }
                "MSG_BAN_FORBID_MICROPHONE_NEW"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播解除禁麦")
                        isForbid = false
                        // After the ban is lifted, the mute state goes back to the user's own
                        // preference. "true" keeps the stream muted with the closed icon, and any
                        // other value unmutes and shows the open icon.
                        val isLocalEmote = SPUtils.getString("is_local_emote")
                        AgoraManager.getInstance().setMuteLocalAudioStream(isLocalEmote == "true").run {
                            img_local_mute.setImageResource(if (isLocalEmote == "true")R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                            LogUtils.e("被主播解除禁麦  $this")
                        }
                    }
                }
                "MSG_MICROPHONE"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    // Only the user who took the microphone gets the mute, expression and music
                    // controls and switches to the broadcaster role. Others only refresh seats.
                    if (SPUtils.getString("user_id") == data.userId) {
                        img_local_mute.visibility = View.VISIBLE
                        img_expression.visibility = View.VISIBLE
                        img_music.visibility = View.VISIBLE

                        AgoraManager.getInstance().setClientRoleBroadcaster().run {
                            LogUtils.e("上麦 切换主播状态 $this")
                        }
                    }
                }
                "MSG_UN_LOCK_MICROPHONE"->{
                    // Lock and unlock change only seat state, so a seat reload is all that is
                    // needed.
                    getPresenter().getRoomListOnMicroDetail(roomId)
                }
                "MSG_LOCK_MICROPHONE"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                }
                "MSG_SHUT_MICROPHONE"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    // This mirrors MSG_MICROPHONE. The user leaving the microphone loses the
                    // controls and goes back to the audience role.
                    if (SPUtils.getString("user_id") == data.userId) {
                        img_local_mute.visibility = View.GONE
                        img_expression.visibility = View.GONE
                        img_music.visibility = View.GONE

                        AgoraManager.getInstance().setClientRoleAudience().run {
                            LogUtils.e("下麦 切换观众状态 $this")
                        }
                    }
                }
                "MSG_MANAGER_FLAG"->{
                    this.powerFlag = data.manager_flag
                    // The clean button follows the flag in both directions, so a later false hides
                    // it again.
                    if (powerFlag) {
                        img_clean_usercp.visibility = View.VISIBLE
                    } else {
                        img_clean_usercp.visibility = View.GONE
                    }
                }
                "MSG_KICKED_ROOM"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    // A kicked user leaves through exitRoom, the same path a non-owner takes on
                    // room close.
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播踢出房间")
                        getPresenter().exitRoom(roomId)
                    }

                }
                "MSG_SHUT_UP_NEW"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播禁言")
                        // Only the flag changes here, and no view is touched.
                        isShutup = true
                    }
                }
                "MSG_BAN_SHUT_UP_NEW"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播解除禁言")
                        isShutup = false
                    }
                }
                "MSG_NOTICE"->{
                    mDataMsgList.add(data)
                    mHomeDetailAdapter_.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_SIFTER"->{
                    // MSG_SIFTER is treated like an emoji: it plays only on the seat and is not
                    // appended to the chat list.
                    isExpressionMsg = true
                }
                "MSG_UPDATE_BACK_IMG"->{

                    // Glide decodes the image asynchronously. The background changes only once
                    // onResourceReady runs, and if the load fails the old background stays.
                    Glide.with(this).asBitmap().load(data.roomBgUrl).into(object: SimpleTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            fl_chat_bg.background =  BitmapDrawable(resource)

                        }

                    })

                }
                else->{

                }

            }
            // Expression messages from the owner are shown on gif_user. Those from anyone else are
            // shown on the seat whose reqUserId matches the sender.
            if (isExpressionMsg) {
                if (data.userId == ownerUserId) {
                    gif_user.visibility = View.VISIBLE

                    // Kept so the DRAGON_BALL_SECOND branch reads its images from the same message
                    // that triggered it.
                    mChatMsg0 = it.data
                    // Only the four ball types are appended. Emoji and sifter messages reach this
                    // point without being added to the chat list.
                    if (it.data.msgType == "MSG_NINE_BALL_FIRST") {
                        mDataMsgList.add(mChatMsg0)
                        mHomeDetailAdapter_.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }else if (it.data.msgType == "MSG_NINE_BALL_SECOND"){

                        mDataMsgList.add(mChatMsg0)
                        mHomeDetailAdapter_.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }

                    if (it.data.msgType == "MSG_DRAGON_BALL_FIRST") {
                        mDataMsgList.add(mChatMsg0)
                        mHomeDetailAdapter_.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                        mDataMsgList.add(mChatMsg0)
                        mHomeDetailAdapter_.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }


                    // SECOND messages show the result images in place of the GIF. NINE_BALL_SECOND
                    // needs at least 3 entries in DragonBallImgListList and DRAGON_BALL_SECOND at
                    // least 5. Fewer entries make the indexed reads throw.
                    if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                        gif_user.visibility = View.GONE
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c)
                        // After 3000 ms the result container is hidden on the main thread. A new
                        // message arriving in that window does not cancel the pending hide.
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                three_dragon_ball.visibility = View.GONE
                            }
                        }, 3000)
                    }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){
                        gif_user.visibility = View.GONE
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg0.DragonBallImgListList[0], five_dragon_a)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg0.DragonBallImgListList[1], five_dragon_b)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg0.DragonBallImgListList[2], five_dragon_c)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg0.DragonBallImgListList[3], five_dragon_d)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg0.DragonBallImgListList[4], five_dragon_e)
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                five_dragon_ball.visibility = View.GONE
                            }
                        }, 3000)
                    }else{
                        gif_user.visibility = View.VISIBLE
                        GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, gif_user, 1, object: GifLoadOneTimeGif.GifListener {
                            override fun onLoadOneTimeGifComplete(
                                image: ImageView?,
                                resource: Drawable?) { }
                            override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                        })
                    }


                }else{
                    // IS_SEND is raised before the seats are searched. It is put back to false
                    // only in seat 1's GIF branch, and only when the sender is the local user.
                    Constant.CONSTANT_KEY.IS_SEND = true
                    // No break here either. Every seat whose reqUserId equals the sender plays the
                    // expression, and if no seat matches nothing is shown.
                    for (i in 0 until  mDataList.size) {
                        // Seats are matched by reqUserId here, while speaker events match by dyId.
                        if (it.data.userId == mDataList[i].reqUserId){
                            if (mDataList[i].seatPostion == 1) {

                                expression_view_1.visibility = View.VISIBLE
                                // The per-seat slot is overwritten on every message for that seat.
                                // The DRAGON_BALL_SECOND branch below reads the images back from
                                // it.
                                mChatMsg1 = it.data
                                // The NINE and DRAGON checks cover different types, so each ball
                                // message is appended at most once per matching seat.
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg1)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg1)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }

                                // Each seat follows the owner's layout with its own _N views: the
                                // result images replace the GIF and the container is hidden after
                                // 3000 ms.
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {

                                    expression_view_1.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_1)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_1.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_1.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg1.DragonBallImgListList[0], five_dragon_a_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg1.DragonBallImgListList[1], five_dragon_b_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg1.DragonBallImgListList[2], five_dragon_c_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg1.DragonBallImgListList[3], five_dragon_d_1)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg1.DragonBallImgListList[4], five_dragon_e_1)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_1.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else {
                                    // The sender is compared with the stored local user id, so
                                    // only the local user's own expression clears IS_SEND.
                                    if ( it.data.userId == SPUtils.getString("user_id") ) {
                                        Constant.CONSTANT_KEY.IS_SEND = false
                                    }
                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_1,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            // Seats 2..8 repeat seat 1 but never touch IS_SEND.
                            if (mDataList[i].seatPostion == 2) {

                                expression_view_2.visibility = View.VISIBLE
                                mChatMsg2 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg2 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg2)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_2.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_2)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_2.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_2.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg2.DragonBallImgListList[0], five_dragon_a_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg2.DragonBallImgListList[1], five_dragon_b_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg2.DragonBallImgListList[2], five_dragon_c_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg2.DragonBallImgListList[3], five_dragon_d_2)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg2.DragonBallImgListList[4], five_dragon_e_2)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_2.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_2,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 3) {

                                expression_view_3.visibility = View.VISIBLE
                                mChatMsg3 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg3 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg3)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_3.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_3)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_3.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_3.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg3.DragonBallImgListList[0], five_dragon_a_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg3.DragonBallImgListList[1], five_dragon_b_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg3.DragonBallImgListList[2], five_dragon_c_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg3.DragonBallImgListList[3], five_dragon_d_3)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg3.DragonBallImgListList[4], five_dragon_e_3)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_3.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_3,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 4) {

                                expression_view_4.visibility = View.VISIBLE
                                mChatMsg4 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg4 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg4)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_4.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_4)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_4.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_4.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg4.DragonBallImgListList[0], five_dragon_a_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg4.DragonBallImgListList[1], five_dragon_b_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg4.DragonBallImgListList[2], five_dragon_c_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg4.DragonBallImgListList[3], five_dragon_d_4)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg4.DragonBallImgListList[4], five_dragon_e_4)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_4.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_4,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 5) {

                                expression_view_5.visibility = View.VISIBLE
                                mChatMsg5 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg5 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg5)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_5.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_5)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_5.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_5.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg5.DragonBallImgListList[0], five_dragon_a_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg5.DragonBallImgListList[1], five_dragon_b_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg5.DragonBallImgListList[2], five_dragon_c_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg5.DragonBallImgListList[3], five_dragon_d_5)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg5.DragonBallImgListList[4], five_dragon_e_5)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_5.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_5,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 6) {

                                expression_view_6.visibility = View.VISIBLE
                                mChatMsg6 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg6)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg6)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {

                                    expression_view_6.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0],three_dragon_a_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_6)

                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {

                                            three_dragon_ball_6.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_6.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg6.DragonBallImgListList[0], five_dragon_a_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg6.DragonBallImgListList[1], five_dragon_b_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg6.DragonBallImgListList[2], five_dragon_c_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg6.DragonBallImgListList[3], five_dragon_d_6)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg6.DragonBallImgListList[4], five_dragon_e_6)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_6.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_6,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 7) {

                                expression_view_7.visibility = View.VISIBLE
                                mChatMsg7 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg7)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg7)
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_7.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0],three_dragon_a_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_7)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_7.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_7.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg7.DragonBallImgListList[0], five_dragon_a_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg7.DragonBallImgListList[1], five_dragon_b_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg7.DragonBallImgListList[2], five_dragon_c_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg7.DragonBallImgListList[3], five_dragon_d_7)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg7.DragonBallImgListList[4], five_dragon_e_7)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_7.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_7,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                            if (mDataList[i].seatPostion == 8) {

                                expression_view_8.visibility = View.VISIBLE
                                mChatMsg8 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg8 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg8 )
                                    mHomeDetailAdapter_.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    expression_view_8.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0],three_dragon_a_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c_8)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            three_dragon_ball_8.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                                    expression_view_8.visibility = View.GONE
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg8.DragonBallImgListList[0], five_dragon_a_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg8.DragonBallImgListList[1], five_dragon_b_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg8.DragonBallImgListList[2], five_dragon_c_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg8.DragonBallImgListList[3], five_dragon_d_8)
                                    ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, mChatMsg8.DragonBallImgListList[4], five_dragon_e_8)
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            five_dragon_ball_8.visibility = View.GONE
                                        }
                                    }, 3000)
                                }else{

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_8,1, object: GifLoadOneTimeGif.GifListener {
                                        override fun onLoadOneTimeGifComplete(
                                            image: ImageView?,
                                            resource: Drawable?) { }
                                        override fun onLoadOneTimeGifPlayCompletion(image: ImageView) { }
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }

        //邀上麦
        if (it is EventMap.InvitationMicEvent) {
            // Both leading arguments are passed as empty strings. Only the room and target user
            // identify the invitation.
            getPresenter().inviteReqMicro("","",roomId,it.userId)
        }
        //送礼
        if (it is EventMap.sendGiftUserEvent) {

            // The recipient list is rebuilt with just the tapped user on every event, so a later
            // event never keeps an earlier recipient.
            mDataSendGiftList!!.clear()
            mDataSendGiftList!!.add(Person(it.userPic, it.userId, 0, roomId, true))
            val data = SendGiftUserBean(true, mDataSendGiftList)
            // The gift dialog gets its recipients as a JSON string of SendGiftUserBean, not as
            // objects.
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }
        //修改房间背景
        if (it is EventMap.UpLoadRoomBgFileEvent) {
            // The path is kept in icon_key before the update request is sent.
            icon_key = it.path
            getPresenter().updateRoomBackImg(roomId, icon_key)
        }
        //幸运礼物
        if (it is EventMap.LuckyGiftEvent) {
            // The animation starts first and the result list is swapped in without notifying the
            // adapter. The results are shown only when SvgaOverEvent arrives after the animation.
            mSvgaNewUtils!!.startAnimator(it.giftlabel)
            // clear then addAll replaces the results instead of accumulating them. An empty
            // it.data leaves an empty list.
            mDataLuckyGiftList.clear()
            mDataLuckyGiftList.addAll(it.data)

        }
        //幸运礼物结束
        if (it is EventMap.SvgaOverEvent) {

            // The results are shown when the animation ends and stay visible for 2000 ms.
            rv_lucky_gift_view!!.visibility = View.VISIBLE


            // This is the first notification after the list was replaced in LuckyGiftEvent, so the
            // adapter redraws with the new results here.
            mLuckyGiftAdapter!!.notifyDataSetChanged()
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    rv_lucky_gift_view!!.visibility = View.GONE

                    img_jindou_gif.visibility =  View.GONE
                    // LuckyGiftOverEvent is posted only after the result list and img_jindou_gif
                    // are hidden, so listeners see the overlay already gone.
                    RxBusTools.getDefault().post(EventMap.LuckyGiftOverEvent())
                }
            }, 2000)

        }

    }
}
