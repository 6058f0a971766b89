/*
 * Drives a chat room screen on the MVP base activity: it names ChatRoomPresenter and the layout to
 * the base class and opts into the event bus. initView makes the status bar transparent and
 * collects the eight mic seat views, while initData reads the room id from the intent and wires
 * the back button. A room detail reply fills the header and then requests the seat list for the
 * same roomId, and that reply is numbered and stored in mDataList. Presenter calls made here all
 * use roomId, so they rely on initData having set it.
 */
package com.pelvino.zhanghuan.module.chat

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ChatRoomDetailBean
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.domin.ShareWxBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.module.login.ChatRoomPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.view.MicSeatView
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity

class ChatRoomBuffActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    override fun isHasBus(): Boolean {
        return true
    }

    override fun registerPresenter(): Class<ChatRoomPresenter>? {
        return ChatRoomPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_room_buff
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.SpeakersEvent) {

        }
        if (event is EventMap.ChatMsgEvent) {

        }
        // A mic invitation event becomes a presenter request for this room and the invited user,
        // with the two leading arguments passed empty.
        if (event is EventMap.InvitationMicEvent) {
            presenter.inviteReqMicro("", "", roomId, event.userId)
        }

        if (event is EventMap.sendGiftUserEvent) {

        }
        if (event is EventMap.UpLoadHeadIconFileEvent) {

        }

        if (event is EventMap.LuckyGiftEvent) {
        }
    }

    /**
     * Fills the header from the room detail and then chains the seat request, so in this class the
     * seat list is only fetched after a detail reply has arrived.
     */
    public override fun setRoomDetail(data: ChatRoomDetailBean) {
        findViewById<TextView>(R.id.tv_online).setText(data.onlineNum)
        ImageLoaderManager.loadCircleImage(this, data.iconUrl, findViewById<ImageView>(R.id.tv_room_user_pic))
        findViewById<TextView>(R.id.tv_room_user_name).setText(data.username)
        findViewById<TextView>(R.id.tv_usercp_val).setText(data.usercpVal)
        findViewById<TextView>(R.id.tv_chat_name).setText(data.roomName)
        findViewById<TextView>(R.id.tv_chat_id).setText("ID:" + data.roomUnique)
        presenter.getRoomListOnMicroDetail(roomId)
    }

    /**
     * Numbers seats from one in list order and clears every speak flag before storing, e.g. the
     * third entry gets seatPostion 3; mDataList is cleared first so a repeated reply replaces the
     * list rather than appending to it.
     */
    public override fun setRoomListOnMicroDetail(data: List<SeatBean>) {
        for ((index, seatBean) in data.withIndex()) {
            seatBean.seatPostion = index + 1
            data[index].speak = false
        }
        mDataList.clear()
        mDataList.addAll(data)
    }

    private fun showSeatListSheet(position: Int) {
    }

    public override fun setSendEmoj() {
    }

    public override fun setImagesByType(data: List<BannerBean>) {
    }

    public override fun setShareRoom4Wechat(data: ShareWxBean, type: String) {
    }

    public override fun setShutUpUser() {
    }

    public override fun setLockMicro() {
    }

    public override fun setForbidRoomMicro() {
    }

    public override fun setInviteReqMicro() {
    }

    public override fun setRemoveUsercp() {
    }

    public override fun setUpdateRoomNotice(notice: String) {
    }

    public override fun setkickOutUser() {
    }

    public override fun setReqRoomMicro() {
    }

    public override fun setReviewReqMicro() {
    }

    public override fun setExitRoom() {
        finish()
    }

    public override fun setCloseRoom() {
        finish()
    }

    public override fun showLoading() {
    }

    public override fun hideLoading() {
    }

    /**
     * Every error is toasted; when the text equals the one fixed message checked here, a
     * JumpLoginEvent is also posted on the bus.
     */
    public override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
        if (msg == "登录信息已失效，请重新登录") {
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Filled by setMicSeaViewList from initView; being lateinit, reading it before initView runs
     * throws.
     */
    private lateinit var micSeatViewList: ArrayList<MicSeatView>
    private var mDataList: ArrayList<SeatBean> = ArrayList()

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Let the layout draw behind a transparent status bar
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        setMicSeaViewList()
    }

    /**
     * Set from the intent in initData and keeps its initial value when the extra is absent.
     */
    private var roomId: String = ""

    override fun initData() {
        // getStringExtra returns null for a missing extra, and assigning that to the non-null
        // roomId throws; the catch swallows it and leaves roomId unchanged.
        try {
            if (intent != null) {
                roomId = intent.getStringExtra("roomId")
            }
        } catch (e: Exception) {
        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Builds the seat list in a fixed order, mic_1 to mic_8 at indices 0 to 7, then initialises
     * each view with its zero-based index and routes image clicks to showSeatListSheet with the
     * position the view reports.
     */
    private fun setMicSeaViewList() {
        micSeatViewList = ArrayList()
        for (id in intArrayOf(R.id.chatroom_mp_mic_1, R.id.chatroom_mp_mic_2, R.id.chatroom_mp_mic_3, R.id.chatroom_mp_mic_4, R.id.chatroom_mp_mic_5, R.id.chatroom_mp_mic_6, R.id.chatroom_mp_mic_7, R.id.chatroom_mp_mic_8)) {
            val micSeatView = findViewById<MicSeatView>(id)
            micSeatViewList.add(micSeatView)
        }
        for (index in micSeatViewList.indices) {
            val micSeat = micSeatViewList[index]
            micSeat.init(index)
            micSeat.setOnImageClickListener(MicSeatView.OnImageClickListener { view, position -> showSeatListSheet(position) })
        }
    }

}
