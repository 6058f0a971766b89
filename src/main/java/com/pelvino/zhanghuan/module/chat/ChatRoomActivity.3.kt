package com.pelvino.zhanghuan.module.chat

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.ChatActivityAdapter
import com.pelvino.zhanghuan.adapter.LuckyGiftAdapter
import com.pelvino.zhanghuan.adapter.MicroSeatAdapter
import com.pelvino.zhanghuan.adapter.MicroSeatSpeakAdapter
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.CommonGameWebActivity
import com.pelvino.zhanghuan.module.box.BaoXiangFragment
import com.pelvino.zhanghuan.module.box.EggFragment
import com.pelvino.zhanghuan.module.box.QiQiuFragment
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.ServiceUtil
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.yhao.floatwindow.FloatWindow

// This file holds part 3 of 9 of the ChatRoomActivity class. It covers the local and remote
// microphone mute toggles, the float window and service helpers, the comment dialog, and the
// setup of the recycler adapters and their click handlers. Members used here but declared in
// other parts:
//   private fun showSeatListSheet(seatPosition: Int)
//   class HomeDetailAdapter_ : BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder>
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    private var isForbid = false
    private var wsUrl: String? = null
    private var isShutup = false
    private lateinit var thirdPartyNo: String
    private lateinit var mLuckyGiftAdapter: LuckyGiftAdapter
    private lateinit var mDataLuckyGiftList: ArrayList<BreakEggBean>

    private lateinit var mMicroSeatAdapter: MicroSeatAdapter
    private lateinit var mDataList: ArrayList<SeatBean>
    private lateinit var mMicroSeatSpeakAdapter: MicroSeatSpeakAdapter

    private lateinit var mChatActivityAdapter: ChatActivityAdapter
    private lateinit var mDataActivityList: ArrayList<BannerBean>

    private lateinit var mDataMsgList: ArrayList<ChatMsg>
    private lateinit var mHomeDetailAdapter_: HomeDetailAdapter_
    private lateinit var roomId: String

    /**
     * 切换本地麦克风静音状态
     */
    private fun setLocalMute() {
        // A forbidden user cannot toggle, but the current mute state is left unchanged.
        if (isForbid) {
            ToastUtils.showToast(this, "您已被主播禁麦")
            return
        }
        // The flag is stored as the string "true" or "false". Any other value, including an unset
        // key, counts as not muted, so the first toggle stores "true".
        val string = SPUtils.getString("is_local_emote")
        SPUtils.put("is_local_emote", if (string == "true") "false" else "true")

        // The SDK and the icon both follow the value read back after the write, so they always
        // match what is persisted.
        val string2 = SPUtils.getString("is_local_emote")
        AgoraManager.getInstance().setMuteLocalAudioStream(string2 == "true")
        val viewById = findViewById<ImageView>(R.id.img_local_mute)
        viewById.setImageResource(if (string2 == "true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
    }

    /**
     * 切换远端音频静音状态
     */
    private fun setRemoteMute() {
        val string = SPUtils.getString("is_muter_emote")
        SPUtils.put("is_muter_emote", if (string == "true") "false" else "true")

        val string2 = SPUtils.getString("is_muter_emote")
        AgoraManager.getInstance().setMuteRemoteAudioStream(string2 == "true")

        val viewById = findViewById<ImageView>(R.id.img_remote_mute)
        viewById.setImageResource(if (string2 == "true") R.mipmap.icon_remote_mute_close else R.mipmap.icon_remote_mute_open)
    }

    override fun initData() {
        if (intent != null) {
            // The "roomId" extra must be present, or `!!` throws here. If the intent were null,
            // roomId would stay uninitialized and the first later read of it would throw.
            roomId = intent.getStringExtra("roomId")!!
        }

        val llBack = findViewById<LinearLayout>(R.id.ll_back)

        llBack.setOnClickListener {
            // The float window is shown before finishing, so the room stays visible outside this
            // screen.
            setFloatWindow()
            finish()
        }

        val imgSendMsg = findViewById<TextView>(R.id.img_send_msg)
        imgSendMsg.setOnClickListener {
            showCommentDialog()
        }

        // This must run before the message list is filled below, because initAdapter creates
        // mDataMsgList and mHomeDetailAdapter_.
        initAdapter()
        presenter.getRoomDetail(roomId)
        presenter.findImagesByType()
        // The socket URL carries both the room and the user token, so it is tied to this user in
        // this room.
        wsUrl = "wss://room-server.example/ws/roomServer/$roomId/" + SPUtils.getString("user_token")

        // 按已保存的静音状态恢复（不切换）
        val string = SPUtils.getString("is_muter_emote")
        AgoraManager.getInstance().setMuteRemoteAudioStream(string == "true")
        val imgRemoteMute = findViewById<ImageView>(R.id.img_remote_mute)
        imgRemoteMute.setImageResource(if (string == "true") R.mipmap.icon_remote_mute_close else R.mipmap.icon_remote_mute_open)

        val string1 = SPUtils.getString("is_local_emote")
        AgoraManager.getInstance().setMuteLocalAudioStream(string1 == "true")
        val imgLocalMute = findViewById<ImageView>(R.id.img_local_mute)
        imgLocalMute.setImageResource(if (string1 == "true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)

        val string2 = SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS")
        val imgOpen = findViewById<ImageView>(R.id.img_special_effects_open)
        imgOpen.setImageResource(if (string2 == "true") R.mipmap.icon_special_effects_open else R.mipmap.icon_special_effects_close)

        // Messages already held by MyApp are replayed, so reopening the room keeps its earlier
        // chat.
        mDataMsgList.addAll(MyApp.instance().getChatMsgData())
        mHomeDetailAdapter_.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(mDataMsgList.size - 1)
    }

    private fun setFloatWindow() {
        // FloatWindow must already be created with a view holding these ids, or `!!` throws.
        val mImgRoomPic = FloatWindow.get()!!.view!!.findViewById<ImageView>(R.id.img_room_pic)
        val mTvRoomName =
            FloatWindow.get()!!.view!!.findViewById<TextView>(R.id.tv_room_name)

        ImageLoaderManager.loadCircleImage(
            MyApp.instance(),
            SPUtils.getString("room_pic"),
            mImgRoomPic
        )
        mTvRoomName.text = SPUtils.getString("room_name")
        FloatWindow.get()!!.show()
    }

    /**
     * 启动服务（websocket客户端服务）
     */
    private fun startJWebSClientService() {
        //判断服务是否开启
        val mScoketService = ServiceUtil.isServiceRunning(
            MyApp.instance(),
            "com.pelvino.zhanghuan.socket.JWebSocketClientService"
        )

        // The service is started only when it is not running. A running service keeps the roomId
        // and thirdPartyNo it was started with. thirdPartyNo must be set before this is called.
        if (!mScoketService) {
            val startIntent = Intent(MyApp.instance(), JWebSocketClientService::class.java)
            startIntent.putExtra("roomId", roomId)
            startIntent.putExtra("thirdPartyNo", thirdPartyNo)
            startService(startIntent)
        }
    }

    /**
     * 停止服务（websocket客户端服务）
     */
    private fun stopJWebSClientService() {
        val stopIntent = Intent(MyApp.instance(), JWebSocketClientService::class.java)
        stopService(stopIntent)
    }

    private fun showCommentDialog() {
        val commentDialog = CommentDialog("我也来说说", object : CommentDialog.SendListener {
            override fun sendComment(str: String) {
                // The ban is checked at send time, so a ban that arrives while the dialog is open
                // still blocks sending.
                if (isShutup) {
                    ToastUtils.showToast(this@ChatRoomActivity, "您被主播禁言")
                    return
                }
                LogUtils.e(str)
                // Text is posted as an event rather than written to the socket here, so sending
                // depends on a subscriber to SendSocketEvent.
                RxBusTools.getDefault().post(EventMap.SendSocketEvent(str))
            }
        })

        commentDialog.show(supportFragmentManager, "comment")
    }

    private fun initAdapter() {
        mDataList = ArrayList()
        mDataActivityList = ArrayList()
        mDataMsgList = ArrayList()
        mDataLuckyGiftList = ArrayList()

        //开蛋、礼物
        mLuckyGiftAdapter = LuckyGiftAdapter(R.layout.item_lucky_gift, mDataLuckyGiftList)
        // Lucky gifts are laid out three per row.
        findViewById<RecyclerView>(R.id.rv_lucky_gift_view).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_lucky_gift_view).adapter = mLuckyGiftAdapter

        //麦位、麦位象征
        mMicroSeatAdapter = MicroSeatAdapter(R.layout.item_seat, mDataList)
        // Seats are laid out five per row, the same as the speaking-state grid, so the two line up
        // cell for cell.
        findViewById<RecyclerView>(R.id.rv_seat_view).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rv_seat_view).adapter = mMicroSeatAdapter

        //麦位说话状态
        mMicroSeatSpeakAdapter = MicroSeatSpeakAdapter(R.layout.item_seat_speak, mDataList)
        findViewById<RecyclerView>(R.id.rv_seat_speak_view).layoutManager =
            GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rv_seat_speak_view).adapter = mMicroSeatSpeakAdapter

        //聊天室消息内容
        mHomeDetailAdapter_ = HomeDetailAdapter_(mDataMsgList)
        findViewById<RecyclerView>(R.id.rv_msg_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_msg_view).adapter = mHomeDetailAdapter_
        mHomeDetailAdapter_.setOnItemClickListener { adapter, view, position ->

            if (mDataMsgList[position].userId != SPUtils.getString("user_id")) {
                //点击他人消息，弹出小用户信息框
                SmallUserInfoFragment.getInstance()
                    .show(supportFragmentManager, mDataMsgList[position].userId)
            }
        }

        //活动
        mChatActivityAdapter = ChatActivityAdapter(R.layout.item_chat_activity, mDataActivityList)
        findViewById<RecyclerView>(R.id.rv_activity_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_activity_view).adapter = mChatActivityAdapter
        mChatActivityAdapter.setOnItemClickListener { adapter, view, position ->
            if (mDataActivityList[position].imageName == "砸金蛋") {
                EggFragment.getInstance().show(supportFragmentManager, roomId)
            } else if (mDataActivityList[position].imageName == "扎气球") {
                QiQiuFragment.getInstance().show(supportFragmentManager, roomId)
            } else if (mDataActivityList[position].imageName == "宝箱") {
                BaoXiangFragment.getInstance().show(supportFragmentManager, roomId)
            } else {
                if (!TextUtils.isEmpty(mDataActivityList[position].hrefUrl)) {
                    CommonGameWebActivity.loadUrl(
                        this,
                        mDataActivityList[position].hrefUrl,
                        roomId
                    )
                }
            }
        }

        mMicroSeatAdapter.setOnItemClickListener { adapter, view, p ->
            //麦位信息展示
            showSeatListSheet(p)
        }
    }

}
