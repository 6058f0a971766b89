/*
 * Runs a live voice room screen from entry to exit. initData reads the room id, builds the list
 * adapters and asks the presenter for room details; setRoomDetail then records who owns the room,
 * saves the room name and picture to preferences, requests the seat list and starts the socket
 * service. Traffic from the room arrives as bus events in onEvent, which appends to the chat list,
 * requests a fresh seat list after each seat change and plays per-seat effects. mDataList,
 * isOwner, powerFlag, isForbid and isShutup are shared by the click handlers, the menus and the
 * event handler, so the presenter callbacks must fill them before taps behave as intended. Mute
 * and effect switches are stored as preference strings compared against "true", and a nested
 * adapter draws each chat message by its item type.
 */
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
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import com.pelvino.zhanghuan.dialog.GiftFragment
import com.pelvino.zhanghuan.dialog.NoticeFragment
import com.pelvino.zhanghuan.dialog.OnlineFragment
import com.pelvino.zhanghuan.dialog.RequestMicListFragment
import com.pelvino.zhanghuan.domin.EditNoticeBean
import com.pelvino.zhanghuan.domin.SendGiftUserBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.box.EggFragment
import com.pelvino.zhanghuan.module.music.SmallMuiscFragment
import com.google.gson.Gson
import com.hankkin.library.utils.SPUtils
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_chat_room.*
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.BaoXiangFragment
import com.pelvino.zhanghuan.module.box.QiQiuFragment
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.ServiceUtil
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.yhao.floatwindow.FloatWindow
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvino.zhanghuan.domin.ChatRoomDetailBean
import com.pelvino.zhanghuan.domin.ShareWxBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import android.graphics.drawable.Drawable
import android.os.Handler
import com.pelvino.zhanghuan.common.Constant
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import android.app.Activity
import android.text.Html
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.util.KkOssUtil
import com.pelvino.zhanghuan.util.OverlayRationale
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.permission.AndPermission



/**
 * Voice chat room screen. Implements IView so the presenter registered below can call back into
 * this screen. It refreshes the microphone seat list, the per-seat ball images and the local
 * microphone controls whenever the presenter delivers seat data. onEvent handles incoming events:
 * speaker animations, chat messages routed by type, microphone and mute state, gifts, lucky gifts
 * and the background image update. The seat, room and close menus build their item lists from
 * isOwner, powerFlag and the current seat list.
 */
class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

  /**
   * The returned class is the presenter type the base activity is registered with. Every presenter
   * and getPresenter() call in this class goes through it, and the set... overrides further down
   * are the callbacks of the same ChatRoomContract.
   */
  override fun registerPresenter(): Class<ChatRoomPresenter> {
    return ChatRoomPresenter::class.java
  }

  /**
   * Besides naming the layout, this sets ADJUST_PAN as a side effect. When the soft keyboard
   * opens, for example for the comment dialog, the window is shifted up instead of resized, so the
   * seat grids and chat list keep their size.
   */
  override fun getLayoutId(): Int {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    return R.layout.activity_chat_room
  }

  //礼物列表
  private lateinit var mDataSendGiftList: ArrayList<Person>

  //座位麦
  // Seats on the microphone. seatPostion 1..8 picks the matching animation_view_N and
  // expression_view_N. Entries with any other position are ignored by the event handlers.
  // Every seat sheet indexes this with seatPosition. It must be set before a seat is tapped, and
  // seatPosition must be a valid index, or an exception is thrown.
  private lateinit var mDataList: ArrayList<SeatBean>

  //Activity活动
  private lateinit var mDataActivityList: ArrayList<BannerBean>
  /**
   * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException, so
   * assign it before any message callback arrives. Backing list of the public chat adapter. Every
   * append is followed by a full notifyDataSetChanged and a scroll to the last index.
   */
  lateinit var mDataMsgList: ArrayList<ChatMsg>  //就是聊天内容
  /**
   * Holds the result rows of a lucky gift. LuckyGiftEvent replaces its contents without notifying
   * the adapter. Only SvgaOverEvent, after the animation has finished, calls notifyDataSetChanged
   * and shows the grid, so the rows appear once the animation is over.
   */
  private lateinit var mDataLuckyGiftList: ArrayList<BreakEggBean> //幸运礼物信息广播滚动

  /**
   * Created in initAdapter together with mDataMsgList, so no message may be appended before
   * initAdapter has run. Every append in this class is followed by a full notifyDataSetChanged on
   * this adapter.
   */
  lateinit var mChatMsgAdapter: ChatMsgAdapter
  /**
   * Each of mChatMsg0 to mChatMsg8 throws the same way if read before it is assigned.
   * mChatMsg0 is the latest expression message from the owner; mChatMsg1..8 hold the same for
   * seats 1..8. Each is overwritten before it is read in onEvent.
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

  /**
   * Plays the lucky gift animation in img_luck_gift. It is initialised in initView and started
   * from LuckyGiftEvent with the gift label carried by the event.
   */
  private lateinit var mSvgaNewUtils: SvgaNewUtils
  /**
   * Plays gift effects in img_svga when a MSG_GIFT arrives, but only while the
   * IS_OPEN_SPECIAL_EFFECTS preference is exactly "true".
   */
  private lateinit var svgaUtils: SvgaUtils
  /**
   * Queues MSG_EGG_ALL messages through addAnimator and shows them in ll_floating_screen, using
   * the picture and text views handed over in initView.
   */
  private lateinit var mFloatingScreenUtils: FloatingScreenUtils

  /**
   * 是否是本人的房间. When true, the mute, expression and music buttons are shown and the
   * broadcaster role is requested even if the user holds no seat.
   */
  var isOwner: Boolean = false
  /**
   * Holds forbidMicrFlag from the seat that belongs to the current user. It is only updated when
   * that user is found in the latest seat list. Set while the host has forbidden this user's
   * microphone; cleared when the ban is lifted.
   */
  private var isForbid: Boolean = false
  /**
   * True when the current user's id matches reqUserId of an entry in the latest seat list. Each
   * seat refresh first resets it to false, so leaving a seat clears it on the next refresh. For a
   * non-owner it decides whether the mute, expression and music buttons are shown.
   */
  private var isMicList: Boolean = false
  /**
   * Holds shutUpFlag from the current user's seat. Like isForbid, it keeps its old value when
   * the user holds no seat. Set while the host has muted this user's chat.
   */
  private var isShutup: Boolean = false
  /**
   * Set when the owner picks the change-background item, just before the image picker opens.
   */
  private var isUplateBg: Boolean = false

  /**
   * Read from the roomId intent extra in initData and passed to every presenter call, to the
   * fragments and to the socket service. Any read before initData assigns it throws.
   */
  lateinit var roomId: String
  /**
   * Taken from the room detail and passed as an extra when the socket service is started.
   */
  private var thirdPartyNo: String? = null//陪玩小姐姐id
  // String user id of the room owner (房主id). Expression messages are matched against this,
  // while speaker events use ownerDyId.
  private var ownerUserId: String = ""
  /**
   * Parsed from the room detail's dyId string. SpeakersEvent compares its numeric uid with this
   * value to decide between the owner's avatar animation and a seat animation.
   */
  private var ownerDyId: Int = 0
  /**
   * Used for the owner entry at position 0 of every gift recipient list built in this class.
   */
  private var ownerUserPicUrl: String = ""//房主头像
  lateinit var mNormalPopup: QMUIPopup
  private var wsUrl: String? = null


  /**
   * Holds the same entries as mDataActivityList, kept separately for the XBanner. The banner click
   * handler and the image loader both index it with the banner position.
   */
  private lateinit var xbannerList: ArrayList<BannerBean>
  /**
   * The path from the last UpLoadRoomBgFileEvent, sent to updateRoomBackImg as the new background.
   */
  private var icon_key: String = ""
  /**
   * Passed to NoticeFragment as part of its JSON tag. It is filled from the room detail's
   * gameIntroduce and replaced when setUpdateRoomNotice reports a new notice.
   */
  private var noticeMsg:String=""//公告
  private lateinit var giftDataList: ArrayList<BreakEggBean>

  /**
   * mMicroSeatAdapter and mMicroSeatSpeakAdapter are both built on the same mDataList instance.
   * Replacing that list's contents in place therefore changes what both grids show.
   */
  private lateinit var mMicroSeatAdapter: MicroSeatAdapter
  private lateinit var mMicroSeatSpeakAdapter: MicroSeatSpeakAdapter
  private lateinit var mLuckyGiftAdapter: LuckyGiftAdapter
  private lateinit var mChatActivityAdapter: ChatActivityAdapter
  /**
   * Manager rights of the current user in this room, set from the room detail and later from
   * MSG_MANAGER_FLAG. When set, a non-owner sees the clear-charm button and gets kick, mic ban,
   * mute and take-off items in the seat sheet for other people's seats.
   */
  private var powerFlag: Boolean = false

  /**
   * Created in initView but only held between onResume and onPause. The screen therefore stays lit
   * only while the room is in the foreground.
   */
  private var mWakeLock: PowerManager.WakeLock? = null



    /**
     * Wires the static controls: it creates the wake lock and the animation helpers, asks for
     * overlay permission and attaches click handlers. Most handlers read roomId, isOwner or
     * mDataList, which initData and the presenter callbacks fill later, so they rely on those
     * having run before the user taps.
     */
    override fun initView() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // FULL_WAKE_LOCK keeps the screen at full brightness. The lock is only created here;
        // onResume is what acquires it.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock")

        // Asks for the overlay permission that the floating window needs when the room is
        // minimised through setFloatWindow.
        getFloatWindowPermission()

        // Each helper is bound to the views it animates, and those views come from the layout set
        // through getLayoutId.
        svgaUtils = SvgaUtils(this, img_svga)
        mSvgaNewUtils = SvgaNewUtils(this, img_luck_gift)
        mFloatingScreenUtils = FloatingScreenUtils(this, img_egg_user_pic, tv_egg_user_msg, ll_floating_screen)
        // Each helper must be initialised before its first startAnimator or addAnimator call from
        // onEvent.
        svgaUtils.initAnimator()
        mSvgaNewUtils.initAnimator()
        mFloatingScreenUtils.initAnimator()

        // Lay the content out behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the room background draw under
            // the status bar without the layout jumping when the system bars show or hide.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        // Only these three lists are created here. The seat, message, activity and lucky gift
        // lists are created in initAdapter, which initData calls.
        mDataSendGiftList = ArrayList()
        giftDataList = ArrayList()
        xbannerList = ArrayList()

        tv_bangdan_num.setOnClickListener {
            // Opens the ranking page in the in-app web screen and passes roomId along with the
            // address.
            CommonWebActivity.loadUrl(this@ChatRoomActivity, "http://app.example/view/personalRank.html", roomId)
        }

        tv_online_num.setOnClickListener {
            // The fragment tag packs the room id, a mode word and the owner flag joined by '#',
            // for example "88#common#false". The seat sheet's invite item uses the same layout
            // with the word Invitation.
            OnlineFragment.getInstance().show(supportFragmentManager, "$roomId#common#$isOwner")
        }

        ll_close.setOnClickListener {
            showCloseBottomListSheet()
        }

        btn_gongju.setOnClickListener {
            // Shows the extra tools panel with a slide-in from the side. btn_close below hides it
            // again with the matching slide-out.
            ll_more_crl.visibility = View.VISIBLE
            ll_more_crl.setAnimation(AnimationUtils.makeInAnimation(this, false))
        }

        btn_close.setOnClickListener {
            ll_more_crl.visibility = View.GONE
            ll_more_crl.setAnimation(AnimationUtils.makeOutAnimation(this, true))
        }

        // A banner named 砸金蛋 opens the egg dialog. Any other banner opens its hrefUrl, and a
        // banner with an empty link does nothing.
        xbanner.setOnItemClickListener { banner, model, view, position ->
            if (xbannerList[position].imageName == "砸金蛋") {
                EggFragment.getInstance().show(supportFragmentManager, roomId)
            } else {
                if (!TextUtils.isEmpty(xbannerList[position].hrefUrl)) {
                    CommonWebActivity.loadUrl(this, xbannerList[position].hrefUrl, roomId)
                }
            }
        }

        btn_gift.setOnClickListener {
            // Rebuilds the recipient list on every tap. The owner comes first at position 0,
            // flagged true, followed by one entry per seat in mDataList order with its
            // seatPostion, each flagged false. With three seats the list holds four entries, with
            // positions 0, 1, 2 and 3.
            mDataSendGiftList.clear()
            mDataSendGiftList.add(Person(ownerUserPicUrl, ownerUserId, 0, roomId, true))
            for (i in mDataList) {
                mDataSendGiftList.add(Person(i.iconUrl, i.reqUserId, i.seatPostion, roomId, false))
            }
            val data = SendGiftUserBean(false, mDataSendGiftList)
            // The recipients reach GiftFragment as JSON carried in the fragment tag.
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }

        ll_online.setOnClickListener {
            OnlineFragment.getInstance().show(supportFragmentManager, "$roomId#common#$isOwner")
        }

        ll_room_list.setOnClickListener {
            CommonWebActivity.loadUrl(this@ChatRoomActivity, "http://app.example/html/personalRank.html", roomId)
        }

        ll_notice.setOnClickListener {
            NoticeFragment.getInstance().show(supportFragmentManager, Gson().toJson(EditNoticeBean(isOwner.toString(), roomId, noticeMsg)))
        }

        img_special_effects_open.setOnClickListener {
            // Trace: a stored "true" becomes "false" and the closed icon is shown; anything else,
            // including no stored value yet, becomes "true" and the open icon is shown. The icon
            // is chosen from the old value read here, which is the opposite of the value just
            // stored.
            val isOpenSpecialEffects = SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS")
            if (isOpenSpecialEffects == "true") {
                SPUtils.put("IS_OPEN_SPECIAL_EFFECTS", "false")
            } else {
                SPUtils.put("IS_OPEN_SPECIAL_EFFECTS", "true")
            }
            img_special_effects_open.setImageResource(if (isOpenSpecialEffects == "true") R.mipmap.icon_special_effects_close else R.mipmap.icon_special_effects_open)
        }

        img_remote_mute.setOnClickListener {
            setRemoteMute()
        }

        img_music.setOnClickListener {
            SmallMuiscFragment.getInstance().show(supportFragmentManager, "")
        }

        img_local_mute.setOnClickListener {
            setLocalMute()
        }

        img_expression.setOnClickListener {
            ExpressionFragment.getInstance().show(supportFragmentManager, roomId)
        }

        img_break_egg.setOnClickListener {
            EggFragment.getInstance().show(supportFragmentManager, roomId)
        }

        img_request_mic.setOnClickListener {
            RequestMicListFragment.getInstance().show(supportFragmentManager, roomId)
        }

        ll_more.setOnClickListener {
            showBottomListSheet()
        }

        // The listener object receives this activity; its behaviour is defined outside this class.
        img_clean_usercp.setOnClickListener(ClearPowerClickListener(this))
        // Builds the same recipient list as btn_gift, here when the owner's avatar is tapped.
        ll_owner.setOnClickListener {
            mDataSendGiftList.clear()
            mDataSendGiftList.add(Person(ownerUserPicUrl, ownerUserId, 0, roomId, true))
            for (i in mDataList) {
                mDataSendGiftList.add(Person(i.iconUrl, i.reqUserId, i.seatPostion, roomId, false))
            }
            val data = SendGiftUserBean(false, mDataSendGiftList)
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }
        expression_view_1.setOnClickListener {
            // The views are numbered from 1, but the sheet takes a 0-based index into mDataList.
            // expression_view_1 therefore opens the sheet for mDataList[0], and expression_view_8
            // for mDataList[7].
            showSeatListSheet(0)
        }
        expression_view_2.setOnClickListener {
            showSeatListSheet(1)
        }
        expression_view_3.setOnClickListener {
            showSeatListSheet(2)
        }
        expression_view_4.setOnClickListener {
            showSeatListSheet(3)
        }
        expression_view_5.setOnClickListener {
            showSeatListSheet(4)
        }
        expression_view_6.setOnClickListener {
            showSeatListSheet(5)
        }
        expression_view_7.setOnClickListener {
            showSeatListSheet(6)
        }
        expression_view_8.setOnClickListener {
            showSeatListSheet(7)
        }
    }




    /**
     * 切换本地麦克风静音状态
     */
    private fun setLocalMute() {
        // A mic ban from the host takes priority. While isForbid is set the toggle is refused, and
        // neither the preference nor the engine state changes.
        if (isForbid) {
            ToastUtils.showToast(this, "您已被主播禁麦")
            return
        }
        val oldFlag = SPUtils.getString("is_local_emote")
        // Flips the stored flag. A missing value or any value other than "true" becomes "true", so
        // the first tap mutes.
        SPUtils.put("is_local_emote", if (oldFlag == "true") "false" else "true")

        // The flag is read back so that the engine and the icon follow exactly what was stored.
        val newFlag = SPUtils.getString("is_local_emote")
        AgoraManager.getInstance().setMuteLocalAudioStream(newFlag == "true")
        val imgLocalMute = findViewById<ImageView>(R.id.img_local_mute)
        imgLocalMute.setImageResource(if (newFlag == "true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
    }

    /**
     * 切换远端音频静音状态
     */
    private fun setRemoteMute() {
        // Uses the same flip-and-read-back pattern as setLocalMute, but for incoming audio and
        // without any ban check.
        val oldFlag = SPUtils.getString("is_muter_emote")
        SPUtils.put("is_muter_emote", if (oldFlag == "true") "false" else "true")

        val newFlag = SPUtils.getString("is_muter_emote")
        AgoraManager.getInstance().setMuteRemoteAudioStream(newFlag == "true")

        val imgRemoteMute = findViewById<ImageView>(R.id.img_remote_mute)
        imgRemoteMute.setImageResource(if (newFlag == "true") R.mipmap.icon_remote_mute_close else R.mipmap.icon_remote_mute_open)
    }

    /**
     * Runs the setup that needs the room id: the back and send handlers, the adapters, the
     * presenter requests, the restored mute and effects state, and the cached chat messages. The
     * presenter's setRoomDetail callback continues the sequence by requesting the seat list and
     * starting the socket service.
     */
    override fun initData() {
        if (intent != null) {
            // The !! throws if the activity was started without a roomId extra.
            roomId = intent.getStringExtra("roomId")!!
        }

        val llBack = findViewById<LinearLayout>(R.id.ll_back)

        llBack.setOnClickListener {
            // Back shows the floating window before finishing, so the room stays reachable from
            // the overlay.
            setFloatWindow()
            finish()
        }

        val imgSendMsg = findViewById<TextView>(R.id.img_send_msg)
        imgSendMsg.setOnClickListener {
            showCommentDialog()
        }

        // This must run before the message list is filled below, because initAdapter creates
        // mDataMsgList and mChatMsgAdapter.
        initAdapter()
        // Results of these two requests come back through setRoomDetail and setImagesByType.
        presenter.getRoomDetail(roomId)
        presenter.findImagesByType()
        wsUrl = "wss://room-server.example/ws/roomServer/$roomId/" + SPUtils.getString("user_token")

        // 按已保存的静音状态恢复（不切换）
        val remoteMuted = SPUtils.getString("is_muter_emote")
        // Applies the saved preferences as they are, without flipping them, so the mute state
        // carries over from an earlier visit to a room.
        AgoraManager.getInstance().setMuteRemoteAudioStream(remoteMuted == "true")
        val imgRemoteMute = findViewById<ImageView>(R.id.img_remote_mute)
        imgRemoteMute.setImageResource(if (remoteMuted == "true") R.mipmap.icon_remote_mute_close else R.mipmap.icon_remote_mute_open)

        val localMuted = SPUtils.getString("is_local_emote")
        AgoraManager.getInstance().setMuteLocalAudioStream(localMuted == "true")
        val imgLocalMute = findViewById<ImageView>(R.id.img_local_mute)
        imgLocalMute.setImageResource(if (localMuted == "true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)

        val specialEffectsOpen = SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS")
        val imgOpen = findViewById<ImageView>(R.id.img_special_effects_open)
        // The icon reads the same preference that onEvent checks before it plays gift effects.
        imgOpen.setImageResource(if (specialEffectsOpen == "true") R.mipmap.icon_special_effects_open else R.mipmap.icon_special_effects_close)

        // Messages held by the app object are copied into the list that initAdapter has just
        // created empty, so a reopened room shows the earlier chat.
        mDataMsgList.addAll(MyApp.instance().getChatMsgData())
        mChatMsgAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rv_msg_view).scrollToPosition(mDataMsgList.size - 1)
    }

    /**
     * Depends on a default floating window having been created elsewhere: FloatWindow.get() and
     * its view are forced with !!, so this throws if none exists. The window is filled from the
     * room_pic and room_name preferences that setRoomDetail saves.
     */
    private fun setFloatWindow() {
        val mImgRoomPic = FloatWindow.get()!!.view!!.findViewById<ImageView>(R.id.img_room_pic)
        val mTvRoomName =
            FloatWindow.get()!!.view!!.findViewById<TextView>(R.id.tv_room_name)

        ImageLoaderManager.loadCircleImage(
            MyApp.instance(),
            SPUtils.getString("room_pic"),
            mImgRoomPic
        )
        mTvRoomName.text = SPUtils.getString("room_name")
        // The window is shown before the callers call finish, so the overlay is visible as the
        // room screen closes.
        FloatWindow.get()!!.show()
    }

    /**
     * 启动服务（websocket客户端服务）
     */
    private fun startJWebSClientService() {
        //判断服务是否开启
        val serviceRunning = ServiceUtil.isServiceRunning(
            MyApp.instance(),
            "com.pelvino.zhanghuan.socket.JWebSocketClientService"
        )

        // Starts the service only when no service with that class name is running. If one is
        // already running, the roomId and thirdPartyNo extras built here are not delivered again.
        if (!serviceRunning) {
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
        // Called before finishing when the room is exited or closed.
        val stopIntent = Intent(MyApp.instance(), JWebSocketClientService::class.java)
        stopService(stopIntent)
    }

    private fun showCommentDialog() {
        // The shut-up check runs when the text is sent, not when the dialog opens. A mute that
        // arrives while the dialog is open therefore still blocks the next send.
        val commentDialog = CommentDialog("我也来说说", object : CommentDialog.SendListener {
            override fun sendComment(text: String) {
                if (isShutup) {
                    ToastUtils.showToast(this@ChatRoomActivity, "您被主播禁言")
                    return
                }
                LogUtils.e(text)
                // The text is not added to the chat list here; it leaves through the bus as
                // SendSocketEvent. The local list only grows from ChatMsgEvent in onEvent.
                RxBusTools.getDefault().post(EventMap.SendSocketEvent(text))
            }
        })

        commentDialog.show(supportFragmentManager, "comment")
    }

    /**
     * Creates the backing lists and binds each one to its RecyclerView. The seat grid and the
     * speaking-state grid share mDataList, so later code only has to update that one list.
     */
    private fun initAdapter() {
        mDataList = ArrayList()
        mDataActivityList = ArrayList()
        mDataMsgList = ArrayList()
        mDataLuckyGiftList = ArrayList()

        //开蛋、礼物
        mLuckyGiftAdapter = LuckyGiftAdapter(R.layout.item_lucky_gift, mDataLuckyGiftList)
        // Lucky gift results are laid out three to a row; the two seat grids below use five.
        findViewById<RecyclerView>(R.id.rv_lucky_gift_view).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_lucky_gift_view).adapter = mLuckyGiftAdapter

        //麦位、麦位象征
        mMicroSeatAdapter = MicroSeatAdapter(R.layout.item_seat, mDataList)
        // Five columns for the seat grid; its cells are mDataList entries in list order.
        findViewById<RecyclerView>(R.id.rv_seat_view).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rv_seat_view).adapter = mMicroSeatAdapter

        //麦位说话状态
        mMicroSeatSpeakAdapter = MicroSeatSpeakAdapter(R.layout.item_seat_speak, mDataList)
        // The speaking-state grid uses the same five columns, so its cells line up with the seat
        // grid above it.
        findViewById<RecyclerView>(R.id.rv_seat_speak_view).layoutManager =
            GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rv_seat_speak_view).adapter = mMicroSeatSpeakAdapter

        //聊天室消息内容
        mChatMsgAdapter = ChatMsgAdapter(mDataMsgList)
        findViewById<RecyclerView>(R.id.rv_msg_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_msg_view).adapter = mChatMsgAdapter
        // Tapping a message from another user opens their small profile card, keyed by that user
        // id. The current user's own messages do nothing when tapped.
        mChatMsgAdapter.setOnItemClickListener { adapter, view, position ->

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
        // Three activity names open their game dialogs directly. Any other entry opens its
        // hrefUrl, and entries with an empty link are ignored.
        mChatActivityAdapter.setOnItemClickListener { adapter, view, position ->
            if (mDataActivityList[position].imageName == "砸金蛋") {
                EggFragment.getInstance().show(supportFragmentManager, roomId)
            } else if (mDataActivityList[position].imageName == "扎气球") {
                QiQiuFragment.getInstance().show(supportFragmentManager, roomId)
            } else if (mDataActivityList[position].imageName == "宝箱") {
                BaoXiangFragment.getInstance().show(supportFragmentManager, roomId)
            } else {
                if (!TextUtils.isEmpty(mDataActivityList[position].hrefUrl)) {
                    CommonWebActivity.loadUrl(
                        this,
                        mDataActivityList[position].hrefUrl,
                        roomId
                    )
                }
            }
        }

        // The adapter position is 0-based and is passed unchanged, which matches the index
        // showSeatListSheet expects.
        mMicroSeatAdapter.setOnItemClickListener { adapter, view, p ->
            //麦位信息展示
            showSeatListSheet(p)
        }
    }




    /**
     * 房间详情回调
     */
    override fun setRoomDetail(data: ChatRoomDetailBean) {
        // Fills the header from the room detail, decides ownership and manager rights, shows the
        // owner's ball images and loads the background. It then saves the room name and picture
        // for the floating window, requests the seat list and starts the socket service. It is
        // reached from presenter.getRoomDetail in initData.
        findViewById<TextView>(R.id.tv_bangdan_num).text = "榜单：" + data.roomCount
        findViewById<TextView>(R.id.tv_online_num).text = "在线：" + data.onlineNum
        val context: Context = this
        ImageLoaderManager.loadCircleImage(context, data.iconUrl, findViewById<ImageView>(R.id.img_room_user_pic))
        findViewById<TextView>(R.id.tv_room_user_name).text = data.username
        noticeMsg = data.gameIntroduce
        powerFlag = data.powerFlag
        thirdPartyNo = data.thirdPartyNo
        // parseInt throws NumberFormatException if dyId is not a plain integer string.
        ownerDyId = Integer.parseInt(data.dyId)
        ownerUserId = data.userId
        ownerUserPicUrl = data.iconUrl
        // Ownership means the room's userId equals the stored user_id. The menus, the seat sheet
        // and several event branches key off this value.
        isOwner = ownerUserId == SPUtils.getString("user_id")

        findViewById<TextView>(R.id.tv_usercp_val).text = data.usercpVal
        findViewById<TextView>(R.id.tv_chat_name).text = data.roomName
        findViewById<TextView>(R.id.tv_chat_id).text = "ID:" + data.dyRoomId

        // Owners always get the local mute and clear-charm buttons. Others get the clear-charm
        // button only while powerFlag is set.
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
        // The owner's ball rows are drawn only when resultStatus is "FIRST" and the list holds
        // exactly three or five images. The owner sees the real images, and everyone else sees
        // ballPng in every slot. Any other size leaves both rows as they were.
        if (data.imgList.size == 3) {
            if (data.resultStatus == "FIRST") {
                if (isOwner) {
                    findViewById<RelativeLayout>(R.id.three_dragon_ball).visibility = View.VISIBLE
                    ImageLoaderManager.loadCircleImage(context, data.imgList[0], findViewById<ImageView>(R.id.three_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[1], findViewById<ImageView>(R.id.three_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[2], findViewById<ImageView>(R.id.three_dragon_c))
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
                    ImageLoaderManager.loadCircleImage(context, data.imgList[0], findViewById<ImageView>(R.id.five_dragon_a))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[1], findViewById<ImageView>(R.id.five_dragon_b))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[2], findViewById<ImageView>(R.id.five_dragon_c))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[3], findViewById<ImageView>(R.id.five_dragon_d))
                    ImageLoaderManager.loadCircleImage(context, data.imgList[4], findViewById<ImageView>(R.id.five_dragon_e))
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
        // The background loads asynchronously; until onResourceReady runs, fl_chat_bg keeps its
        // current background.
        Glide.with(this)
            .asBitmap()
            .load(data.backgroundImg)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(resource)
                    findViewById<FrameLayout>(R.id.fl_chat_bg).background = drawable
                }
            })
        // is_my_room, room_name, room_id and room_pic are saved so later code can read them back;
        // setFloatWindow uses the name and picture.
        SPUtils.put("is_my_room", isOwner.toString())
        SPUtils.put("room_name", data.roomName)
        SPUtils.put("room_id", data.roomId)
        SPUtils.put("room_pic", data.iconUrl)
        // The seat list is requested only after ownership is known, because
        // setRoomListOnMicroDetail branches on isOwner.
        getPresenter().getRoomListOnMicroDetail(roomId)

        //启动socket服务
        startJWebSClientService()
        // The owner is switched to broadcaster whether or not they hold a seat. The return value
        // of the switch is only logged.
        if (isOwner) {
            LogUtils.e("切换主播状态 ${AgoraManager.getInstance().setClientRoleBroadcaster()}")
        }
    }




    /**
     * Rebuilds seat state from the server list. Each entry gets seatPostion from its list order
     * and speak reset to false. The current user's entry updates isForbid, isShutup, the
     * broadcaster role and the local mute, and seats 1 to 8 redraw their ball rows. The numbered
     * list then replaces mDataList, and button visibility follows isOwner and isMicList.
     */
    override fun setRoomListOnMicroDetail(data: List<SeatBean>) {
        // Reset first, so a user who is no longer in the list ends the refresh with isMicList
        // false.
        isMicList =false;
        for (index in data.indices) {
            // Positions come from list order, not from the server. With three entries they become
            // 1, 2 and 3, and these same objects are added to mDataList after the loop.
            data[index].seatPostion=index+1
            data[index].speak=false
            // If several entries matched the current user, the flags of the last one would remain.
            if (SPUtils.getString("user_id")==data[index].reqUserId){
                isMicList =true;
                isForbid = data[index].forbidMicrFlag
                isShutup = data[index].shutUpFlag
                // Holding a seat switches the engine to broadcaster on every refresh, not only the
                // first.
                AgoraManager.getInstance().setClientRoleBroadcaster()
                // The stored "is_local_emote" preference takes precedence for the icon. When it is
                // "true" the closed icon is shown; otherwise the icon follows isForbid.
                if (SPUtils.getString("is_local_emote")=="true")
                    findViewById<ImageView>(R.id.img_local_mute).setImageResource(if (SPUtils.getString("is_local_emote")=="true") R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                else
                    findViewById<ImageView>(R.id.img_local_mute).setImageResource(if (isForbid) R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                // The saved local-mute preference wins; only when it is not "true" does the ban
                // flag decide. Example: with the preference "false" and forbidMicrFlag true, the
                // user is muted and the closed icon is shown.
                AgoraManager.getInstance().setMuteLocalAudioStream(if (SPUtils.getString("is_local_emote")=="true")  true else isForbid)
            }
            // Seats 1 to 8 each have their own ball views, suffixed _1 to _8. The eight blocks
            // differ only in those suffixes and in the position they test.
            if(data[index].seatPostion==1){
                // An empty imgList hides both rows for this seat. A null imgList does not match
                // this test and goes on to the else branch.
                if(data[index].imgList?.size==0){
                    findViewById<RelativeLayout>(R.id.five_dragon_ball_1).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.three_dragon_ball_1).visibility=View.GONE
                }
                else{
                    // The seat holder sees their own images, while everyone else sees ballPng
                    // repeated in each slot.
                    if(data[index].reqUserId==SPUtils.getString("user_id")){
                        // More than three images selects the five-ball row and reads entries 0 to
                        // 4; otherwise the three-ball row reads entries 0 to 2. The holder's
                        // five-ball images go through loadImage, and the three-ball images through
                        // loadCircleImage.
                        if(data[index].imgList?.size!!>3){
                            findViewById<RelativeLayout>(R.id.five_dragon_ball_1).visibility=View.VISIBLE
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
                        // Other viewers learn only the count from imgList. Every slot they see
                        // shows ballPng, so the actual result images are drawn only for the seat
                        // holder.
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
            // Seat 2 follows the same branches as seat 1 and draws into the _2 views.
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
            // Seat 3 follows the same branches and draws into the _3 views.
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
            // Seat 4 follows the same branches and draws into the _4 views.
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
            // Seat 5 follows the same branches and draws into the _5 views.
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
            // Seat 6 follows the same branches and draws into the _6 views.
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
            // Seat 7 follows the same branches and draws into the _7 views.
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
            // Seat 8 is the last one with ball views. Entries numbered above 8 draw no balls, but
            // they still go into mDataList below.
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

        // clear followed by addAll keeps the same list object, which both seat adapters, the gift
        // lists and the seat sheet all read.
        mDataList.clear()
        mDataList.addAll(data)
        // Only the seat grid is notified; the speaking-state grid picks up the new contents when
        // it next redraws.
        mMicroSeatAdapter.notifyDataSetChanged()

        // For an unseated non-owner, this block leaves the buttons as they were. It only ever
        // shows them; hiding them is done by MSG_SHUT_MICROPHONE.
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
            LogUtils.e("切换主播状态 "+  AgoraManager.getInstance().setClientRoleBroadcaster())
        }
        // The final engine mute follows the stored local preference alone. It comes after the
        // per-seat call in the loop, which also took the ban flag into account.
        AgoraManager.getInstance().setMuteLocalAudioStream(if (SPUtils.getString("is_local_emote")=="true")  true else false)
    }



    /**
     * Exit and close both stop the socket service before finishing.
     */
    override fun setExitRoom() {
        stopJWebSClientService()
        finish()
    }

    override fun setCloseRoom() {
        stopJWebSClientService()
        finish()
    }

    /**
     * Builds a web card from the share data and sends it to WeChat. Type "wx" targets a chat, and
     * any other value targets the Moments timeline. Outcomes are reported by shareListener.
     */
    override fun setShareRoom4Wechat(data: ShareWxBean, type: String) {
        val web = UMWeb(data.link)
        web.title = data.title//标题
        web.setThumb(UMImage(this, data.imgUrl))  //缩略图
        web.description = data.desc//描述

        //分享
        ShareAction(this@ChatRoomActivity).setPlatform(
            when (type == "wx") {
                // The "pyq" type sent by showShareSheet falls to the else branch.
                true -> SHARE_MEDIA.WEIXIN
                else -> SHARE_MEDIA.WEIXIN_CIRCLE
            }
        )//传入平台
                .withMedia(web)
                .setCallback(shareListener)//回调监听器
                .share()
    }

    /**
     * The same image list feeds both the activity list and the banner.
     */
    override fun setImagesByType(data: List<BannerBean>) {
        mDataActivityList.clear()
        mDataActivityList.addAll(data)
        mChatActivityAdapter.notifyDataSetChanged()

        xbannerList.clear()
        xbannerList.addAll(data)
        val xBanner = findViewById<XBanner>(R.id.xbanner)
        xBanner.setData(xbannerList, null)
        // Each banner slot loads its picture from the fileId at its position.
        findViewById<XBanner>(R.id.xbanner).loadImage { banner, model, view, position -> ImageLoaderManager.loadImage(this@ChatRoomActivity, xbannerList[position].fileId, view as ImageView) }
    }

    /**
     * Short toast helper. The String extension below lets the share callbacks call it on a string.
     */
    private fun toast(msg: String) = ToastUtils.showToast(this, msg)

    /**
     * JvmName gives the extension its own JVM name, because it would otherwise compile to the same
     * toast(String) signature as the member above.
     */
    @JvmName("toastText")
    private fun String.toast() = toast(this)

    /**
     * Each share outcome, whether start, result, error or cancel, is shown as a toast.
     */
    private val shareListener = object : UMShareListener {

        override fun onResult(platform: SHARE_MEDIA) {
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            "分享失败:${throwable.message}".toast()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            "开始分享:$platform".toast()
        }
    }


    

    /**
     * Bus entry point. Several type checks run in turn on the same event, each handling one event
     * type. ChatMsgEvent does most of the work: its msgType picks a branch, and seat changes are
     * answered by requesting a fresh seat list instead of editing mDataList locally.
     */
    override fun onEvent(it: EventMap.BaseEvent) {



        if (it is EventMap.SpeakersEvent) {
            // The owner's speaking animation plays on the avatar. Other speakers are found by
            // matching uid with a seat's dyId string.
            if (it.uid == ownerDyId){
                // Skipped while the animation is already playing, so a stream of speaker reports
                // does not keep restarting it.
                if (!av_room_user.isAnimating) {
                    av_room_user.setAnimation("lf30_editor_eiGcnk.json")
                    av_room_user.loop(false)
                    av_room_user.playAnimation()
                }
            }else{
                // Example: uid 42 matches the seat whose dyId is "42"; if that seat's seatPostion
                // is 3, animation_view_3 plays once. Seats numbered above 8 have no animation
                // view.
                for (i in 0 until  mDataList.size) {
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

            // data and it.data are the same object; the branches below use both names.
            var data =   it.data
            // Emoji and ball messages are also shown on the sender's seat
            var isExpressionMsg = false
            // Message types not listed here fall to the empty else branch and are ignored.
            when(it.data.msgType){
                "MSG_COMMENT"->{
                    mDataMsgList.add(data)
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_USERCP"->{
                    // The refresh is asynchronous; the local update below shows the new value
                    // straight away.
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (data.usercpValPosition == 0) {
                        tv_usercp_val.setText(data.usercpVal.toString())
                    } else {
                        // usercpValPosition counts from 1 for seats and uses 0 for the owner.
                        // Position 3 updates mDataList[2] and redraws only that cell.
                        val i = data.usercpValPosition - 1
                        mDataList[i].usercpVal = data.usercpVal.toString()
                        mMicroSeatAdapter.notifyItemChanged(i)
                    }
                }
                "MSG_ENTER_ROOM"->{
                    mDataMsgList.add(data)
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_CLOSE_ROOM"->{
                    ToastUtils.showToast(this, "房间关闭")

                    // The owner leaves a closed room through closeRoom and everyone else through
                    // exitRoom. Both callbacks stop the service and finish.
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
                    // The effect plays only when the preference is exactly "true"; the message is
                    // added to the chat either way.
                    if (SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS") == "true") {
                        svgaUtils.startAnimator(data.giftEffect)
                    }

                    mDataMsgList.add(data)
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_EMOJI"->{
                    isExpressionMsg = true
                }
                "MSG_EGG"->{
                    mDataMsgList.add(data)
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)

                }
                "MSG_EGG_ALL"->{
                    // Room-wide egg results go to the floating banner queue, not to the chat list.
                    mFloatingScreenUtils.addAnimator(data)

                }
                "MSG_NINE_BALL_FIRST"->{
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
                    // MSG_LIGHT is added to the chat here and also marked as an expression, so it
                    // plays on the sender's seat or avatar below as well.
                    mDataMsgList.add(data)
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    isExpressionMsg = true
                }
                "MSG_FORBID_MICROPHONE_NEW"->{
                    // Every seat-state message first requests a fresh seat list; the handling
                    // below only covers the current user.
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播禁麦")
                        // Inside run, this is the value setMuteLocalAudioStream returned, and it
                        // is only logged. isForbid and img_local_mute still refer to the activity.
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
                        val isLocalEmote = SPUtils.getString("is_local_emote")
                        // Lifting a ban restores whatever the user's own local-mute preference
                        // says, rather than unmuting outright.
                        AgoraManager.getInstance().setMuteLocalAudioStream(isLocalEmote == "true").run {
                            img_local_mute.setImageResource(if (isLocalEmote == "true")R.mipmap.icon_local_mute_close else R.mipmap.icon_local_mute_open)
                            LogUtils.e("被主播解除禁麦  $this")
                        }
                    }
                }
                "MSG_MICROPHONE"->{
                    // When the current user is put on a seat, their seat controls appear and the
                    // engine switches to broadcaster so they can be heard.
                    getPresenter().getRoomListOnMicroDetail(roomId)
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
                    getPresenter().getRoomListOnMicroDetail(roomId)
                }
                "MSG_LOCK_MICROPHONE"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                }
                "MSG_SHUT_MICROPHONE"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        img_local_mute.visibility = View.GONE
                        img_expression.visibility = View.GONE
                        img_music.visibility = View.GONE

                        // Leaving a seat hides those controls and switches the engine back to
                        // audience.
                        AgoraManager.getInstance().setClientRoleAudience().run {
                            LogUtils.e("下麦 切换观众状态 $this")
                        }
                    }
                }
                "MSG_MANAGER_FLAG"->{
                    // Updates manager rights live. The seat sheet reads powerFlag the next time it
                    // is opened.
                    this.powerFlag = data.manager_flag
                    if (powerFlag) {
                        img_clean_usercp.visibility = View.VISIBLE
                    } else {
                        img_clean_usercp.visibility = View.GONE
                    }
                }
                "MSG_KICKED_ROOM"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播踢出房间")
                        // The kicked user leaves through exitRoom, whose callback stops the
                        // service and finishes.
                        getPresenter().exitRoom(roomId)
                    }

                }
                "MSG_SHUT_UP_NEW"->{
                    getPresenter().getRoomListOnMicroDetail(roomId)
                    if (SPUtils.getString("user_id") == data.userId) {
                        ToastUtils.showToast(this, "您被主播禁言")
                        // The comment dialog checks isShutup on each send, so this takes effect on
                        // the next message.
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
                    mChatMsgAdapter.notifyDataSetChanged()
                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                }
                "MSG_SIFTER"->{
                    isExpressionMsg = true
                }
                "MSG_UPDATE_BACK_IMG"->{

                    // Background change sent by the owner, loaded asynchronously in the same way
                    // as in setRoomDetail.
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
            // Expressions are drawn where the sender sits: on the owner's avatar if the sender is
            // the owner, otherwise on the expression view of the sender's seat. A sender who is
            // neither the owner nor seated gets nothing drawn.
            if (isExpressionMsg) {
                if (data.userId == ownerUserId) {
                    gif_user.visibility = View.VISIBLE

                    // The latest owner expression is kept so the dragon-ball branch below can read
                    // its image list.
                    mChatMsg0 = it.data
                    // Both phases of nine-ball and dragon-ball results are added to the chat;
                    // other expressions are not.
                    if (it.data.msgType == "MSG_NINE_BALL_FIRST") {
                        mDataMsgList.add(mChatMsg0)
                        mChatMsgAdapter.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }else if (it.data.msgType == "MSG_NINE_BALL_SECOND"){

                        mDataMsgList.add(mChatMsg0)
                        mChatMsgAdapter.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }

                    if (it.data.msgType == "MSG_DRAGON_BALL_FIRST") {
                        mDataMsgList.add(mChatMsg0)
                        mChatMsgAdapter.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){

                        mDataMsgList.add(mChatMsg0)
                        mChatMsgAdapter.notifyDataSetChanged()
                        rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                    }


                    // A second-phase result hides the GIF view, draws three or five result images
                    // and hides the row after 3000 ms. The nine-ball branch reads entries 0 to 2
                    // of DragonBallImgListList, and the dragon-ball branch entries 0 to 4.
                    if (it.data.msgType == "MSG_NINE_BALL_SECOND") {
                        gif_user.visibility = View.GONE
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[0], three_dragon_a)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[1], three_dragon_b)
                        ImageLoaderManager.loadCircleImage(this@ChatRoomActivity, data.DragonBallImgListList[2], three_dragon_c)
                        // The no-argument Handler binds to the current thread's looper, so the
                        // delayed hide runs on the thread that handled the event.
                        val handler = Handler()
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                three_dragon_ball.visibility = View.GONE
                            }
                        }, 3000)
                    }else if (it.data.msgType == "MSG_DRAGON_BALL_SECOND"){
                        gif_user.visibility = View.GONE
                        // mChatMsg0 was just set to this message, so it reads the same list as
                        // data would.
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
                        // Every other expression plays its GIF once in gif_user. The listener
                        // object receives the activity, the event and the message.
                        GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, gif_user, 1, OwnerExpressionGifListener(this@ChatRoomActivity, it, data))
                    }


                }else{
                    // Set before the seat search. Only the seat 1 branch below clears it again,
                    // and only when the current user sent the expression.
                    Constant.CONSTANT_KEY.IS_SEND = true
                    // Every seat held by the sender is handled, so a sender on two seats would get
                    // the effect on both.
                    for (i in 0 until  mDataList.size) {
                        if (it.data.userId == mDataList[i].reqUserId){
                            // Seat 1 shows the expression view, stores the message in mChatMsg1
                            // and adds ball results to the chat. It then either reveals the ball
                            // images and hides them after 3000 ms, or plays the GIF. Seats 2 to 8
                            // repeat this with their own views and mChatMsg field.
                            if (mDataList[i].seatPostion == 1) {

                                expression_view_1.visibility = View.VISIBLE
                                mChatMsg1 = it.data
                                // Unlike the owner path, both phases are added to the chat through
                                // one combined test per game.
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg1)
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg1)
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }

                                // Only the second phase draws images; a first-phase message falls
                                // through to the GIF branch.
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
                                    // IS_SEND is cleared for the sender only in this seat's
                                    // branch.
                                    if ( it.data.userId == SPUtils.getString("user_id") ) {
                                        Constant.CONSTANT_KEY.IS_SEND = false
                                    }
                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_1, 1, Seat1ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 2 uses expression_view_2 and mChatMsg2; unlike seat 1, it
                            // leaves IS_SEND as it is.
                            if (mDataList[i].seatPostion == 2) {

                                expression_view_2.visibility = View.VISIBLE
                                mChatMsg2 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg2 )
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg2)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_2, 1, Seat2ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 3 uses expression_view_3 and mChatMsg3, in the same steps as
                            // seat 2.
                            if (mDataList[i].seatPostion == 3) {

                                expression_view_3.visibility = View.VISIBLE
                                mChatMsg3 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg3 )
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg3)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_3, 1, Seat3ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 4 uses expression_view_4 and mChatMsg4, in the same steps as
                            // seat 2.
                            if (mDataList[i].seatPostion == 4) {

                                expression_view_4.visibility = View.VISIBLE
                                mChatMsg4 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg4 )
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg4)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_4, 1, Seat4ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 5 uses expression_view_5 and mChatMsg5, in the same steps as
                            // seat 2.
                            if (mDataList[i].seatPostion == 5) {

                                expression_view_5.visibility = View.VISIBLE
                                mChatMsg5 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg5 )
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg5)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_5, 1, Seat5ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 6 uses expression_view_6 and mChatMsg6, in the same steps as
                            // seat 2.
                            if (mDataList[i].seatPostion == 6) {

                                expression_view_6.visibility = View.VISIBLE
                                mChatMsg6 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg6)
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg6)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_6, 1, Seat6ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 7 uses expression_view_7 and mChatMsg7, in the same steps as
                            // seat 2.
                            if (mDataList[i].seatPostion == 7) {

                                expression_view_7.visibility = View.VISIBLE
                                mChatMsg7 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg7)
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg7)
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_7, 1, Seat7ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                            // Seat 8 uses expression_view_8 and mChatMsg8. Senders on seats
                            // numbered above 8 match no branch.
                            if (mDataList[i].seatPostion == 8) {

                                expression_view_8.visibility = View.VISIBLE
                                mChatMsg8 = it.data
                                if (it.data.msgType == "MSG_NINE_BALL_FIRST" || it.data.msgType == "MSG_NINE_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg8 )
                                    mChatMsgAdapter.notifyDataSetChanged()
                                    rv_msg_view.scrollToPosition(mDataMsgList.size - 1)
                                }
                                if (it.data.msgType == "MSG_DRAGON_BALL_FIRST" || it.data.msgType == "MSG_DRAGON_BALL_SECOND") {
                                    mDataMsgList.add(mChatMsg8 )
                                    mChatMsgAdapter.notifyDataSetChanged()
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

                                    GifLoadOneTimeGif.loadOneTimeGif(this@ChatRoomActivity, data.emojiGifUrl, expression_view_8, 1, Seat8ExpressionGifListener(this@ChatRoomActivity, it, data))
                                }
                            }
                        }
                    }
                }
            }
        }

        //邀上麦
        if (it is EventMap.InvitationMicEvent) {
            // An invite chosen from the online list. The first two arguments are empty strings and
            // the invited user id goes last.
            getPresenter().inviteReqMicro("","",roomId,it.userId)
        }
        //送礼
        if (it is EventMap.sendGiftUserEvent) {

            // Gifting from a profile card targets only that user, marked as selected, and passes
            // true as the first argument of SendGiftUserBean instead of false.
            mDataSendGiftList.clear()
            mDataSendGiftList.add(Person(it.userPic, it.userId, 0, roomId, true))
            val data = SendGiftUserBean(true, mDataSendGiftList)
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }
        //修改房间背景
        if (it is EventMap.UpLoadRoomBgFileEvent) {
            // The path carried by the event is stored and sent to the presenter as the new room
            // background.
            icon_key = it.path
            getPresenter().updateRoomBackImg(roomId, icon_key)
        }
        //幸运礼物
        if (it is EventMap.LuckyGiftEvent) {
            // Starts the animation and stages the result rows. Notifying the adapter and showing
            // the grid wait for SvgaOverEvent.
            mSvgaNewUtils.startAnimator(it.giftlabel)
            mDataLuckyGiftList.clear()
            mDataLuckyGiftList.addAll(it.data)

        }
        //幸运礼物结束
        if (it is EventMap.SvgaOverEvent) {

            // Shows the staged rows for 2000 ms, then hides the grid and img_jindou_gif and posts
            // LuckyGiftOverEvent on the bus.
            rv_lucky_gift_view!!.visibility = View.VISIBLE


            mLuckyGiftAdapter.notifyDataSetChanged()
            val handler = Handler()
            // Uses the same kind of delayed hide on the current thread as the ball rows, but waits
            // 2000 ms instead of 3000.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    rv_lucky_gift_view!!.visibility = View.GONE

                    img_jindou_gif.visibility =  View.GONE
                    RxBusTools.getDefault().post(EventMap.LuckyGiftOverEvent())
                }
            }, 2000)

        }

    }




    /**
     * 底部弹出的麦位
     */
    private fun showSeatListSheet(seatPosition: Int) {
        // Builds the action list for a tapped seat, where seatPosition is the 0-based index into
        // mDataList, then shows it and acts on the chosen label. Example: a non-owner without
        // manager rights, seated at position 3, who taps index 2 gets only 下麦 (leave seat).
        val builderList: ArrayList<String> = ArrayList()
        // For an empty seat, owners see invite plus lock or unlock. For an occupied seat they see
        // reward, clear charm, kick, a mic ban toggle, a mute toggle and take-off.
        if (isOwner) {
            when {
                TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {//用户为空
                    builderList.add("邀请上麦")
                    if (mDataList[seatPosition].lockStatus)
                        builderList.add("解封座位")
                    else
                        builderList.add("封闭座位")
                }
                else -> {
                    builderList.add("打赏")
                    builderList.add("清空魅力值")
                    builderList.add("踢出房间")
                    if (mDataList[seatPosition].forbidMicrFlag)
                        builderList.add("解除禁麦")
                    else
                        builderList.add("禁麦")
                    if (mDataList[seatPosition].shutUpFlag)
                        builderList.add("解除禁言")
                    else
                        builderList.add("禁言")
                    builderList.add("下麦")
                }
            }
        } else {
            // ownSeat holds the 1-based seatPostion, so it is compared with seatPosition + 1.
            var onSeat = false
            var ownSeat = 0
            mDataList.forEach {
                if (SPUtils.getString("user_id") == it.reqUserId) {//是否在麦上
                    onSeat = true
                    ownSeat = it.seatPostion
                }
            }
            if (onSeat) {//在麦上
                when {
                    // Tapping one's own seat offers only leaving it.
                    ownSeat == seatPosition + 1 -> {
                        builderList.add("下麦")
                    }
                    // A seated user who taps an empty seat is told they are already seated, and no
                    // sheet opens.
                    TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {
                        ToastUtils.showError(this, "您已在麦上！")
                        return
                    }
                    else -> {
                        // Managers get moderation items for someone else's seat; everyone gets the
                        // reward item.
                        if (powerFlag) {
                            builderList.add("踢出房间")
                            if (mDataList[seatPosition].forbidMicrFlag)
                                builderList.add("解除禁麦")
                            else
                                builderList.add("禁麦")
                            if (mDataList[seatPosition].shutUpFlag)
                                builderList.add("解除禁言")
                            else
                                builderList.add("禁言")
                            builderList.add("清空魅力值")
                            builderList.add("下麦")
                        }
                        builderList.add("打赏")
                    }

                }
            } else {//不在麦上
                when {
                    // The lock is checked first, so a locked seat refuses the tap even when
                    // someone sits on it.
                    mDataList[seatPosition].lockStatus -> {
                        ToastUtils.showError(this, "座位已被封闭！")
                        return
                    }
                    TextUtils.isEmpty(mDataList[seatPosition].reqUserId) -> {//用户为空
                        builderList.add("申请上麦")
                    }
                    else -> {
                        if (powerFlag) {
                            builderList.add("踢出房间")
                            if (mDataList[seatPosition].forbidMicrFlag)
                                builderList.add("解除禁麦")
                            else
                                builderList.add("禁麦")
                            if (mDataList[seatPosition].shutUpFlag)
                                builderList.add("解除禁言")
                            else
                                builderList.add("禁言")
                            builderList.add("下麦")
                        }
                        builderList.add("打赏")

                    }
                }
            }
        }

        // Items are added in list order, so the sheet shows them in the order built above.
        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // The tag is matched against the same labels that were added above.
                when (tag) {
                    "邀请上麦" -> {//在线房间人员列表
                        OnlineFragment.getInstance()
                            .show(supportFragmentManager, "$roomId#Invitation#$isOwner")//@邀请类型，所在房间
                    }
                    "申请上麦" -> {
                        // Seat requests send the 1-based position: index 2 requests seat "3".
                        presenter.reqRoomMicro(
                            (seatPosition + 1).toString(),
                            SPUtils.getString("user_id"),
                            roomId
                        )
                    }
                    "打赏" -> {
                        // Unlike btn_gift, this reward list marks only the tapped seat as selected
                        // and leaves the owner entry unselected.
                        mDataSendGiftList.clear()
                        mDataSendGiftList.add(
                            Person(
                                ownerUserPicUrl,
                                ownerUserId,
                                0,
                                roomId,
                                false
                            )
                        )
                        // Entries follow mDataList order, so i == seatPosition selects exactly the
                        // tapped seat.
                        for (i in mDataList.indices) {
                            mDataSendGiftList.add(
                                Person(
                                    mDataList[i].iconUrl,
                                    mDataList[i].reqUserId,
                                    mDataList[i].seatPostion,
                                    roomId,
                                    i == seatPosition
                                )
                            )
                        }
                        val sendGiftUserBean = SendGiftUserBean(
                            false,
                            mDataSendGiftList
                        )
                        GiftFragment.getInstance()
                            .show(supportFragmentManager, Gson().toJson(sendGiftUserBean))
                    }
                    "下麦" -> {
                        // Taking someone off a seat is sent as a review of their seat record, with
                        // flag "false" and an empty position.
                        presenter.reviewReqMicro(
                            roomMicroId = mDataList[seatPosition].roomMicroId,
                            flag = "false",
                            reqPosition = ""
                        )
                    }
                    "封闭座位" -> {
                        // Lock and unlock send the seat's stored seatPostion, which is already
                        // 1-based.
                        presenter.lockMicro(
                            reqPosition = mDataList[seatPosition].seatPostion.toString(),
                            flag = "true",
                            roomId = roomId
                        )

                    }
                    "解封座位" -> {
                        presenter.lockMicro(
                            reqPosition = mDataList[seatPosition].seatPostion.toString(),
                            flag = "false",
                            roomId = roomId
                        )

                    }
                    "踢出房间" -> {
                        // Kicking works on the seat holder's user id; that user then leaves
                        // through MSG_KICKED_ROOM.
                        presenter.kickOutUser(
                            roomId = roomId,
                            userId = mDataList[seatPosition].reqUserId
                        )

                    }
                    "禁麦" -> {
                        // The mic ban works on the seat record id, while shut-up below works on
                        // the user id.
                        presenter.forbidRoomMicro(
                            roomMicroId = mDataList[seatPosition].roomMicroId,
                            flag = "true"
                        )

                    }
                    "解除禁麦" -> {
                        presenter.forbidRoomMicro(
                            roomMicroId = mDataList[seatPosition].roomMicroId,
                            flag = "false"
                        )

                    }
                    "禁言" -> {
                        presenter.shutUpUser(
                            userId = mDataList[seatPosition].reqUserId,
                            roomId = roomId,
                            flag = "true"
                        )

                    }
                    "解除禁言" -> {
                        presenter.shutUpUser(
                            userId = mDataList[seatPosition].reqUserId,
                            roomId = roomId,
                            flag = "false"
                        )
                    }
                    "清空魅力值" -> {
                        // Clearing charm sends the 1-based seat position together with flag
                        // "false".
                        presenter.removeUsercp(
                            roomId = roomId,
                            position = mDataList[seatPosition].seatPostion.toString(),
                            flag = "false"
                        )
                    }
                }
            }
            .build()
            .show()
    }

    /**
     * Below to the sheet
     */
    private fun showBottomListSheet() {
        // Owners get change background and close room; others get report and exit room.
        val builderList: ArrayList<String> = ArrayList()
        if (isOwner) {
            builderList.add("更改背景")
            builderList.add("关闭房间")
        } else {
            builderList.add("举报房间")
            builderList.add("退出房间")
        }

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "更改背景" -> {
                        // isUplateBg marks that the picker result is meant as a new background.
                        isUplateBg = true
                        selPic()
                    }
                    "分享房间" -> {
                        showShareSheet()

                    }
                    "关闭房间" -> {
                        presenter.closeRoom(
                            roomId = roomId
                        )

                    }
                    "举报房间" -> {
                        showJuBaoListSheet()

                    }
                    "退出房间" -> {
                        presenter.exitRoom(
                            roomId = roomId
                        )

                    }
                }
            }
            .build()
            .show()
    }

    /**
     * 关闭按钮弹出的菜单
     */
    private fun showCloseBottomListSheet() {
        // Both roles can minimise, which shows the floating window and finishes without calling
        // exitRoom or closeRoom. The second item closes or exits the room through the presenter.
        val builderList: ArrayList<String> = ArrayList()
        if (isOwner) {
            builderList.add("最小化")
            builderList.add("关闭房间")
        } else {
            builderList.add("最小化")
            builderList.add("退出房间")
        }

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                when (tag) {
                    "最小化" -> {
                        // The floating window is filled from the saved preferences before the
                        // screen finishes.
                        setFloatWindow()
                        this.finish()
                    }
                    "分享房间" -> {
                        showShareSheet()

                    }
                    "关闭房间" -> {
                        presenter.closeRoom(
                            roomId = roomId
                        )

                    }
                    "举报房间" -> {
                        showJuBaoListSheet()

                    }
                    "退出房间" -> {
                        presenter.exitRoom(
                            roomId = roomId
                        )

                    }
                }
            }
            .build()
            .show()
    }

    /**
     * 举报类型列表
     */
    private fun showJuBaoListSheet() {
        // A fixed list of report reasons. Any choice only shows a success toast; nothing is sent.
        val builderList: ArrayList<String> = ArrayList()
        builderList.add("淫秽色情")
        builderList.add("诽谤辱骂")
        builderList.add("垃圾广告")
        builderList.add("血腥暴力")
        builderList.add("欺诈")
        builderList.add("违法行为")

        QMUIBottomSheet.BottomListSheetBuilder(this)
            .apply {
                builderList.forEach {
                    addItem(it)
                }
                setGravityCenter(true)
            }
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // The chosen position and tag are not used.
                ToastUtils.showToast(this, "举报成功！")
            }
            .build()
            .show()
    }



    /**
     * A grid sheet with two targets. The chosen label picks "wx" or "pyq" for shareRoom4Wechat,
     * whose result arrives in setShareRoom4Wechat.
     */
    private fun showShareSheet() {
        val builder = QMUIBottomSheet.BottomGridSheetBuilder(this)
        builder
                .addItem(R.mipmap.icon_share_wx, "分享到微信", 0)
                .addItem(R.mipmap.icon_share_pyq, "分享到朋友圈", 0)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog!!.dismiss()
                    // itemView is forced with !!, so a click without a view would throw.
                    val tag = itemView!!.tag
                    when {
                        tag == "分享到微信" -> {
                            presenter.shareRoom4Wechat(roomId, "wx")
                        }
                        tag == "分享到朋友圈" -> {
                            presenter.shareRoom4Wechat(roomId, "pyq")
                        }
                    }
                }.build().show()
    }

    /**
     * The loading hooks are empty, so presenter requests show no progress indicator.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Errors appear as toasts.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
        // This exact expired-login message also posts JumpLoginEvent on the bus.
        if("登录信息已失效，请重新登录"==msg){
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * The results of the seat actions are ignored here; the screen updates from the ChatMsgEvent
     * messages handled in onEvent.
     */
    override fun setReqRoomMicro() {
    }

    override fun setLockMicro() {
    }

    override fun setReviewReqMicro() {
    }

    override fun setRemoveUsercp() {
    }

    /**
     * Keeps the notice so the next NoticeFragment opens with the text just saved.
     */
    override fun setUpdateRoomNotice(notice: String) {
        noticeMsg = notice
    }

    override fun setkickOutUser() {
    }

    override fun setForbidRoomMicro() {
    }

    override fun setInviteReqMicro() {
    }

    override fun setSendEmoj() {
    }

    override fun setShutUpUser() {
    }

    //动态申请浮层权限
    private fun getFloatWindowPermission() {
        // Both callbacks only log, so granting or denying changes only the system setting.
        AndPermission.with(this)
                .overlay()
                .rationale(OverlayRationale())
                .onGranted(FloatWindowGrantedAction())
                .onDenied(FloatWindowDeniedAction())
                .start()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * The default back handling finishes the activity, and the floating window is shown after it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setFloatWindow()
    }


    /**
     * 选择图片
     */
    private fun selPic() {
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio(),默认是图片
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .videoMaxSecond(15)//显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)//显示多少秒以内的视频or音频也可适用
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .selectionMedia(null)// 是否传入已选图片 List<LocalMedia> list
                .withAspectRatio(9, 16)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * Uploads the first picked image. The picker allows at most one, so index 0 is the only entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                // obtainMultipleResult reads the selection from the returned intent.
                val media: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
                // The cropped and compressed file, when the picker made one, not the original.
                val path = if (media.isCompressed) media.compressPath else if (media.isCut) media.cutPath else media.path
                // The chosen path is handed to KkOssUtil for upload.
                KkOssUtil(this).upLoadFile(path, "dd")
            }
        }
    }

    /**
     * Every resume acquires the lock and every pause releases it, so the two calls stay balanced.
     */
    override fun onResume() {
        super.onResume()
        mWakeLock?.acquire()
    }

    /**
     * Released on each pause, including when the floating window is shown and the activity
     * finishes.
     */
    override fun onPause() {
        super.onPause()
        mWakeLock?.release()
    }

    /**
     * Chat list adapter. Each ChatMsg's item type picks one of eleven registered types, several of
     * which share a layout, and convert fills that layout's views.
     */
    class ChatMsgAdapter(data: List<ChatMsg>) : BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder>(data) {
        init {
            // Types 1 and 5 to 8 share the enter-room layout, types 4 and 9 the dice layout, and
            // types 2 and 10 the egg layout.
            this.addItemType(0, R.layout.item_msg_text)
            this.addItemType(1, R.layout.item_msg_enter_room_text)
            this.addItemType(2, R.layout.item_msg_egg_text)
            this.addItemType(3, R.layout.item_msg_gift_text)
            this.addItemType(4, R.layout.item_msg_dice_text)
            this.addItemType(5, R.layout.item_msg_enter_room_text)
            this.addItemType(6, R.layout.item_msg_enter_room_text)
            this.addItemType(7, R.layout.item_msg_enter_room_text)
            this.addItemType(8, R.layout.item_msg_enter_room_text)
            this.addItemType(9, R.layout.item_msg_dice_text)
            this.addItemType(10, R.layout.item_msg_egg_text)
        }

        override fun convert(helper: BaseViewHolder, item: ChatMsg) {
            // The type decides which views the holder contains, so each branch only touches ids
            // from its own layout.
            when (helper.itemViewType) {
                0 -> {
                    val img_level_bg = helper.getView<ImageView>(R.id.img_level_bg)
                    ImageLoaderManager.loadImage(mContext, item.userLevelBg, img_level_bg)
                    val img_level_icon = helper.getView<ImageView>(R.id.img_level_icon)
                    ImageLoaderManager.loadImage(mContext, item.userLevelIcon, img_level_icon)
                    helper.setText(R.id.tv_level_name, item.levelName)
                    // The user name is shown in a fixed highlight colour, followed by the content,
                    // and the whole line is rendered as HTML.
                    helper.setText(R.id.tv_msg_content, Html.fromHtml("<font color = '#FCF425'>" + item.userName + "</font> " + item.content))
                }
                1 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                }
                2 -> {
                    // giftNum "0" drops the multiplier: giftNum "3" makes the line end in "X 3",
                    // while giftNum "0" makes it end with the gift name.
                    helper.setText(R.id.tv_chat_content, Html.fromHtml("<font color = '#FCF425'>" + item.userName + "</font>" + " " + item.activityName
                            + "获得了 " + "<font color = '#FCF425'>" + item.giftName + (if (item.giftNum != "0") " X " + item.giftNum else "")))
                }
                3 -> {
                    // A gift line shows the sender, the receiver, the gift icon and the count.
                    helper.setText(R.id.tv_form_user_name, item.userFromName)
                    helper.setText(R.id.tv_to_user_name, item.userToName)
                    helper.setText(R.id.tv_form_user_name, item.userFromName)
                    val img_gift_pic = helper.getView<ImageView>(R.id.img_gift_pic)
                    ImageLoaderManager.loadImage(mContext, item.giftIcon, img_gift_pic)
                    helper.setText(R.id.tv_gift_num, "X " + item.giftNum)
                }
                // Dice results show the user name and the result image loaded from diceResultImg.
                4 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    val img_dice_pic = helper.getView<ImageView>(R.id.img_dice_pic)
                    ImageLoaderManager.loadImage(mContext, item.diceResultImg, img_dice_pic)
                }
                5 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    helper.setText(R.id.tv_msg_content, "启动了九球")
                }
                // Types 6 and 8 show the result text from resultList, while 5 and 7 show a fixed
                // start text.
                6 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    helper.setText(R.id.tv_msg_content, item.resultList)
                }
                7 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    helper.setText(R.id.tv_msg_content, "启动了弹弹堂")
                }
                8 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    helper.setText(R.id.tv_msg_content, item.resultList)
                }
                9 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    // Type 9 plays a fixed GIF once in the dice image instead of a result image.
                    GifLoadOneTimeGif.loadOneTimeGif(mContext, "http://oss.example/1111238269785214976/1111238269785214977right_moye.gif",
                            helper.getView<ImageView>(R.id.img_dice_pic), 1, ConvertGifListener())
                }
                10 -> {
                    // Type 10 shows the content as plain text, without HTML.
                    helper.setText(R.id.tv_chat_content, item.content)
                }
                else -> {
                }
            }
        }
    }

}
