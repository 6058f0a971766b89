package com.pelvino.zhanghuan.module.chat

import android.widget.ImageView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.adapter.ChatActivityAdapter
import com.pelvino.zhanghuan.domin.BannerBean
import com.pelvino.zhanghuan.domin.ShareWxBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.bralaro.eight.base.BaseMvpActivity
import com.stx.xhb.xbanner.XBanner
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    /**
     * Must be assigned before setImagesByType runs; reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDataActivityList: ArrayList<BannerBean>
    private lateinit var xbannerList: ArrayList<BannerBean>

    private lateinit var mChatActivityAdapter: ChatActivityAdapter

    override fun setExitRoom() {
        stopJWebSClientService()
        finish()
    }

    override fun setCloseRoom() {
        stopJWebSClientService()
        finish()
    }

    override fun setShareRoom4Wechat(data: ShareWxBean, type: String) {
        val web = UMWeb(data.link)
        web.title = data.title//标题
        web.setThumb(UMImage(this, data.imgUrl))  //缩略图
        web.description = data.desc//描述

        //分享
        ShareAction(this@ChatRoomActivity).setPlatform(
            when (type == "wx") {
                // Only the exact string "wx" picks WEIXIN; every other type shares to
                // WEIXIN_CIRCLE.
                true -> SHARE_MEDIA.WEIXIN
                else -> SHARE_MEDIA.WEIXIN_CIRCLE
            }
        )//传入平台
                .withMedia(web)
                .setCallback(umAuthListener)//回调监听器
                .share()
    }

    override fun setImagesByType(data: List<BannerBean>) {
        // Clearing before addAll replaces the old items, so empty data empties both the adapter
        // and the banner.
        mDataActivityList.clear()
        mDataActivityList.addAll(data)
        mChatActivityAdapter.notifyDataSetChanged()

        xbannerList.clear()
        xbannerList.addAll(data)
        val xBanner = findViewById<XBanner>(R.id.xbanner)
        xBanner.setData(xbannerList, null)
        // The loader reads xbannerList by position, so that list must keep the same order and size
        // as the one passed to setData.
        findViewById<XBanner>(R.id.xbanner).loadImage { banner, model, view, position -> ImageLoaderManager.loadImage(this@ChatRoomActivity, xbannerList[position].fileId, view as ImageView) }
    }

    private val umAuthListener = object : UMShareListener {

        override fun onResult(platform: SHARE_MEDIA) {
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            "分享失败:${throwable.message}".toast()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            toast("分享取消")
        }

        // platform is nullable here, so the message may show "null".
        override fun onStart(platform: SHARE_MEDIA?) {
            "开始分享:$platform".toast()
        }
    }
}
