package com.pelvino.zhanghuan.module.chat

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.dialog.EggsFragment
import com.pelvino.zhanghuan.dialog.GiftFragment
import com.pelvino.zhanghuan.dialog.NoticeFragment
import com.pelvino.zhanghuan.dialog.OnlineFragment
import com.pelvino.zhanghuan.dialog.RequestMicListFragment
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.BreakEggBean
import com.pelvino.zhanghuan.domin.EditNoticeBean
import com.pelvino.zhanghuan.domin.Person
import com.pelvino.zhanghuan.domin.SendGiftUserBean
import com.pelvino.zhanghuan.module.CommonGameWebActivity
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.box.EggFragment
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.module.music.SmallMuiscFragment
import com.pelvino.zhanghuan.util.FloatingScreenUtils
import com.pelvino.zhanghuan.util.SvgaNewUtils
import com.pelvino.zhanghuan.util.SvgaUtils
import com.google.gson.Gson
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_chat_room.*

class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    private lateinit var svgaUtils: SvgaUtils
    private lateinit var mSvgaNewUtils: SvgaNewUtils

    private var mWakeLock: PowerManager.WakeLock? = null

    private lateinit var giftDataList: ArrayList<BreakEggBean>
    private var isOwner: Boolean = false
    private var noticeMsg: String = ""

    private lateinit var mDataSendGiftList: ArrayList<Person>
    private var ownerUserId: String = ""
    private var ownerUserPicUrl: String = ""
    private lateinit var xbannerList: ArrayList<BannerBean>

    private lateinit var mFloatingScreenUtils: FloatingScreenUtils

    override fun initView() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Only created here; while held, FULL_WAKE_LOCK keeps the screen at full brightness.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock")

        getFloatWindowPermission()

        svgaUtils = SvgaUtils(this, img_svga)
        mSvgaNewUtils = SvgaNewUtils(this, img_luck_gift)
        mFloatingScreenUtils = FloatingScreenUtils(this, img_egg_user_pic, tv_egg_user_msg, ll_floating_screen)
        svgaUtils.initAnimator()
        mSvgaNewUtils.initAnimator()
        mFloatingScreenUtils.initAnimator()

        // Lay the content out behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        // These lateinit lists must exist before any click handler reads them, or access throws
        // UninitializedPropertyAccessException.
        mDataSendGiftList = ArrayList()
        giftDataList = ArrayList()
        xbannerList = ArrayList()

        tv_bangdan_num.setOnClickListener {
            CommonWebActivity.loadUrl(this@ChatRoomActivity, "http://app.example/view/personalRank.html", roomId)
        }

        tv_online_num.setOnClickListener {
            // Room id, the word "common" and the owner flag are joined with '#' and passed as the
            // dialog tag.
            OnlineFragment.getInstance().show(supportFragmentManager, "$roomId#common#$isOwner")
        }

        ll_close.setOnClickListener {
            showCloseBottomListSheet()
        }

        btn_gongju.setOnClickListener {
            ll_more_crl.visibility = View.VISIBLE
            // Passing false slides the panel in from the right.
            ll_more_crl.setAnimation(AnimationUtils.makeInAnimation(this, false))
        }

        btn_close.setOnClickListener {
            ll_more_crl.visibility = View.GONE
            // Passing true slides the panel out towards the right, mirroring the entry animation.
            ll_more_crl.setAnimation(AnimationUtils.makeOutAnimation(this, true))
        }

        xbanner.setOnItemClickListener { banner, model, view, position ->
            if (xbannerList[position].imageName == "砸金蛋") {
                EggFragment.getInstance().show(supportFragmentManager, roomId)
            } else {
                // Other banners with an empty link do nothing when tapped.
                if (!TextUtils.isEmpty(xbannerList[position].hrefUrl)) {
                    CommonGameWebActivity.loadUrl(this, xbannerList[position].hrefUrl, roomId)
                }
            }
        }

        btn_gift.setOnClickListener {
            // The list is rebuilt on every tap, so repeated taps never accumulate duplicate
            // recipients.
            mDataSendGiftList.clear()
            // The room owner always comes first, at seat 0 and flagged true; seated users follow
            // in mDataList order, flagged false.
            mDataSendGiftList.add(Person(ownerUserPicUrl, ownerUserId, 0, roomId, true))
            for (i in mDataList) {
                mDataSendGiftList.add(Person(i.iconUrl, i.reqUserId, i.seatPostion, roomId, false))
            }
            val data = SendGiftUserBean(false, mDataSendGiftList)
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }

        ll_online.setOnClickListener {
            OnlineFragment.getInstance().show(supportFragmentManager, "$roomId#common#$isOwner")
        }

        ll_room_list.setOnClickListener {
            CommonWebActivity.loadUrl(this@ChatRoomActivity, "http://app.example/html/personalRank.html", roomId)
        }

        ll_notice.setOnClickListener {
            // The owner flag is sent as the string "true" or "false".
            NoticeFragment.getInstance().show(supportFragmentManager, Gson().toJson(EditNoticeBean(isOwner.toString(), roomId, noticeMsg)))
        }

        img_special_effects_open.setOnClickListener {
            // Any value other than "true", including an unset key, counts as off, so the first tap
            // switches effects on.
            val isOpenSpecialEffects = SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS")
            if (isOpenSpecialEffects == "true") {
                SPUtils.put("IS_OPEN_SPECIAL_EFFECTS", "false")
            } else {
                SPUtils.put("IS_OPEN_SPECIAL_EFFECTS", "true")
            }
            // The icon reflects the value read before the toggle: if it was "true" the setting is
            // now off, so the closed icon is shown.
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
            EggsFragment.getInstance().show(supportFragmentManager, roomId)
        }

        img_request_mic.setOnClickListener {
            RequestMicListFragment.getInstance().show(supportFragmentManager, roomId)
        }

        ll_more.setOnClickListener {
            showBottomListSheet()
        }

        img_clean_usercp.setOnClickListener { RingCleanView.ringcleaning() }
        ll_owner.setOnClickListener {
            // Builds the same recipient list as the gift button, so both entry points show the
            // same choices.
            mDataSendGiftList.clear()
            mDataSendGiftList.add(Person(ownerUserPicUrl, ownerUserId, 0, roomId, true))
            for (i in mDataList) {
                mDataSendGiftList.add(Person(i.iconUrl, i.reqUserId, i.seatPostion, roomId, false))
            }
            val data = SendGiftUserBean(false, mDataSendGiftList)
            GiftFragment.getInstance().show(supportFragmentManager, Gson().toJson(data))
        }
        // Seat views are numbered from 1 while seat indexes start at 0, so view N opens seat N-1.
        expression_view_1.setOnClickListener {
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

}
