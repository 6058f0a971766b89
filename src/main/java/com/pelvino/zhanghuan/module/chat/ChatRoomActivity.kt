package com.pelvino.zhanghuan.module.chat

import android.os.PowerManager
import android.view.WindowManager
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.ChatActivityAdapter
import com.pelvino.zhanghuan.adapter.LuckyGiftAdapter
import com.pelvino.zhanghuan.adapter.MicroSeatAdapter
import com.pelvino.zhanghuan.adapter.MicroSeatSpeakAdapter
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.Person
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.module.login.ChatRoomPresenter
import com.pelvino.zhanghuan.util.FloatingScreenUtils
import com.pelvino.zhanghuan.util.SvgaNewUtils
import com.pelvino.zhanghuan.util.SvgaUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Implements IView so the presenter registered below can call back into this screen.
 */
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

  override fun registerPresenter(): Class<ChatRoomPresenter> {
    return ChatRoomPresenter::class.java
  }

  override fun getLayoutId(): Int {
    // Set here rather than in onCreate so it takes effect whenever the base class asks for the
    // layout. ADJUST_PAN shifts the window up for the keyboard instead of resizing it, so the room
    // layout keeps its size while typing.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    return R.layout.activity_chat_room
  }

  //礼物列表
  private lateinit var mDataSendGiftList: ArrayList<Person>

  //座位麦
  private lateinit var mDataList: ArrayList<SeatBean>

  //Activity活动
  private lateinit var mDataActivityList: ArrayList<BannerBean>
  /**
   * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException, so
   * assign it before any message callback arrives.
   */
  lateinit var mDataMsgList: ArrayList<ChatMsg>  //就是聊天内容
  /**
   * Stays null until lucky-gift data arrives, so callers must handle null.
   */
  private  var mDataLuckyGiftList: ArrayList<BreakEggBean>? = null //幸运礼物信息广播滚动

  lateinit var mHomeDetailAdapter_: HomeDetailAdapter_
  /**
   * Each of mChatMsg0 to mChatMsg8 throws the same way if read before it is assigned.
   */
  lateinit var mChatMsg0: ChatMsg
  lateinit var mChatMsg1: ChatMsg
  lateinit var mChatMsg2: ChatMsg
  lateinit var mChatMsg3: ChatMsg
  lateinit var mChatMsg4: ChatMsg
  lateinit var mChatMsg5: ChatMsg
  lateinit var mChatMsg6: ChatMsg
  lateinit var mChatMsg7: ChatMsg
  lateinit var mChatMsg8: ChatMsg

  private var mSvgaNewUtils: SvgaNewUtils? = null
  private var svgaUtils: SvgaUtils? = null
  private var mFloatingScreenUtils: FloatingScreenUtils? = null

  private var isOwner: Boolean = false
  private var isForbid: Boolean = false
  private var isMicList: Boolean = false
  private var isShutup: Boolean = false
  private var isUplateBg: Boolean = false

  lateinit var roomId: String
  private var thirdPartyNo: String? = null
  private var ownerUserId: String = ""
  private var ownerDyId: Int = 0
  private var ownerUserPicUrl: String = ""
  lateinit var mNormalPopup: QMUIPopup
  private var wsUrl: String? = null


  private lateinit var xbannerList: ArrayList<BannerBean>
  private var icon_key: String = ""
  private var noticeMsg:String=""
  private var giftDataList: ArrayList<BreakEggBean>?=null

  private var mMicroSeatAdapter: MicroSeatAdapter? = null
  private var mMicroSeatSpeakAdapter: MicroSeatSpeakAdapter? = null
  private var mLuckyGiftAdapter: LuckyGiftAdapter? = null
  private var mChatActivityAdapter: ChatActivityAdapter? = null
  private var powerFlag: Boolean = false

  private var mWakeLock: PowerManager.WakeLock? = null


  private val umAuthListener: UMShareListener = object : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {
    }

    override fun onResult(platform: SHARE_MEDIA) {
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
    }

    override fun onCancel(platform: SHARE_MEDIA) {
    }
  }
}
