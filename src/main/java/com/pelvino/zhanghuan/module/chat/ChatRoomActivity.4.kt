package com.pelvino.zhanghuan.module.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ChatRoomDetailBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity

class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    lateinit var roomId: String
    private var noticeMsg = ""//公告
    private var powerFlag = false
    private var ownerDyId = 0//房主id
    private var isOwner = false//是否是本人的房间
    private var thirdPartyNo: String? = null//陪玩小姐姐id
    private var ownerUserId = ""//房主id
    private var ownerUserPicUrl = ""//房主头像

    /**
     * 房间详情回调
     */
    override fun setRoomDetail(data: ChatRoomDetailBean) {
        findViewById<TextView>(R.id.tv_bangdan_num).text = "榜单：" + data.roomCount
        findViewById<TextView>(R.id.tv_online_num).text = "在线：" + data.onlineNum
        val context: Context = this
        ImageLoaderManager.loadCircleImage(context, data.iconUrl, findViewById<ImageView>(R.id.img_room_user_pic))
        findViewById<TextView>(R.id.tv_room_user_name).text = data.username
        noticeMsg = data.gameIntroduce
        powerFlag = data.powerFlag
        thirdPartyNo = data.thirdPartyNo
        // Throws NumberFormatException if dyId is empty or not numeric, and that aborts everything
        // after this line, including the socket start.
        ownerDyId = Integer.parseInt(data.dyId)
        ownerUserId = data.userId
        ownerUserPicUrl = data.iconUrl
        // Ownership is decided only by matching the room's userId against the locally stored
        // user_id. It drives the control icons, the dragon-ball images and the broadcaster role
        // below.
        isOwner = ownerUserId == SPUtils.getString("user_id")

        findViewById<TextView>(R.id.tv_usercp_val).text = data.usercpVal.toString()
        findViewById<TextView>(R.id.tv_chat_name).text = data.roomName
        findViewById<TextView>(R.id.tv_chat_id).text = "ID:" + data.dyRoomId.toString()

        if (isOwner) {
            findViewById<ImageView>(R.id.img_local_mute).visibility = View.VISIBLE //设置自己是主播的标识
            findViewById<ImageView>(R.id.img_clean_usercp).visibility = View.VISIBLE //设置自己是主播的标识
        } else {
            findViewById<ImageView>(R.id.img_local_mute).visibility = View.GONE
            findViewById<ImageView>(R.id.img_clean_usercp).visibility = View.GONE

            if (powerFlag) {
                findViewById<ImageView>(R.id.img_clean_usercp).visibility = View.VISIBLE
            }
        }
        // Only lists of exactly 3 or 5 entries show a ball panel. The panels are only ever made
        // visible here and never hidden again, so a non-FIRST status leaves them as they were.
        if (data.imgList.size == 3) {
            if (data.resultStatus == "FIRST") {
                if (isOwner) {
                    findViewById<RelativeLayout>(R.id.three_dragon_ball).visibility = View.VISIBLE
                    // Each `as String` throws ClassCastException if the list holds a non-String
                    // element.
                    ImageLoaderManager.loadCircleImage(context, data.imgList[0] as String, findViewById<ImageView>(R.id.three_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[1] as String, findViewById<ImageView>(R.id.three_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[2] as String, findViewById<ImageView>(R.id.three_dragon_c))
                } else {
                    findViewById<RelativeLayout>(R.id.three_dragon_ball).visibility = View.VISIBLE
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.three_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.three_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.three_dragon_c))
                }
            }
        }
        if (data.imgList.size == 5) {
            if (data.resultStatus == "FIRST") {
                if (isOwner) {
                    findViewById<RelativeLayout>(R.id.five_dragon_ball).visibility = View.VISIBLE
                    ImageLoaderManager.loadCircleImage(context, data.imgList[0] as String, findViewById<ImageView>(R.id.five_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[1] as String, findViewById<ImageView>(R.id.five_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[2] as String, findViewById<ImageView>(R.id.five_dragon_c))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[3] as String, findViewById<ImageView>(R.id.five_dragon_d))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[4] as String, findViewById<ImageView>(R.id.five_dragon_e))
                } else {
                    findViewById<RelativeLayout>(R.id.five_dragon_ball).visibility = View.VISIBLE
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.five_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.five_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.five_dragon_c))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.five_dragon_d))
                    ImageLoaderManager.loadCircleImage(context, data.ballPng, findViewById<ImageView>(R.id.five_dragon_e))
                }
            }
        }
        // The load is asynchronous, so the background appears after this method returns.
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this)
            .asBitmap()
            .load(data.backgroundImg)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(resource)
                    findViewById<FrameLayout>(R.id.fl_chat_bg).background = drawable
                }
            })
        // Stored as the text "true" or "false", not as a boolean.
        SPUtils.put("is_my_room", isOwner.toString())
        SPUtils.put("room_name", data.roomName)
        SPUtils.put("room_id", data.roomId)
        SPUtils.put("room_pic", data.iconUrl)
        // roomId is lateinit and must be assigned before this callback runs, or this throws
        // UninitializedPropertyAccessException.
        getPresenter().getRoomListOnMicroDetail(roomId)

        //启动socket服务
        startJWebSClientService()
        // Only the owner is switched to the broadcaster role. Other users keep whatever role they
        // already had.
        if (isOwner) {
            var currentRole = AgoraManager.getInstance().setClientRoleBroadcaster()
            LogUtils.e("切换主播状态 $currentRole")
        }
    }

}
