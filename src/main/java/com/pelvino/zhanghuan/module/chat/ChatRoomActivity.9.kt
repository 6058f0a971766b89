package com.pelvino.zhanghuan.module.chat

import android.app.Activity
import android.content.Intent
import android.os.PowerManager
import android.text.Html
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.util.GifLoadOneTimeGif
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KkOssUtil
import com.pelvino.zhanghuan.util.OverlayRationale
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.yanzhenjie.permission.AndPermission

class ChatRoomActivity : BaseMvpActivity<ChatRoomContract.IPresenter>(), ChatRoomContract.IView {

    private fun showShareSheet() {
        val builder = QMUIBottomSheet.BottomGridSheetBuilder(this)
        builder
                .addItem(R.mipmap.icon_share_wx, "分享到微信", 0)
                .addItem(R.mipmap.icon_share_pyq, "分享到朋友圈", 0)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog!!.dismiss()
                    // The text passed to addItem also serves as the item's tag, so these strings
                    // must match the labels above exactly.
                    val tag = itemView!!.tag
                    when {
                        tag == "分享到微信" -> {
                            // The second argument picks the share target: "wx" for a chat and
                            // "pyq" for moments. Both items share one presenter call.
                            presenter.shareRoom4Wechat(roomId, "wx")
                        }
                        tag == "分享到朋友圈" -> {
                            presenter.shareRoom4Wechat(roomId, "pyq")
                        }
                    }
                }.build().show()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
        // The session-expired case is recognised only by this exact message text. It posts a
        // login-jump event on the bus in addition to the toast.
        if("登录信息已失效，请重新登录"==msg){
            RxBusTools.getDefault().post(EventMap.JumpLoginEvent())
        }
    }

    /**
     * Returning true opts this screen into the event bus.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    override fun setReqRoomMicro() {
    }

    override fun setLockMicro() {
    }

    override fun setReviewReqMicro() {
    }

    override fun setRemoveUsercp() {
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
        // Both callbacks are empty, so granting or denying changes only the system setting.
        // Nothing here reacts to the result.
        AndPermission.with(this)
                .overlay()
                .rationale(OverlayRationale())
                .onGranted { }
                .onDenied { }
                .start()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The float window is set up after the default back handling has run.
        setFloatWindow()
    }

    private var mWakeLock: PowerManager.WakeLock? = null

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                // maxSelectNum(1) in selPic means at most one item comes back, so only the first
                // result is uploaded.
                val media: LocalMedia = PictureSelector.obtainMultipleResult(data)[0]
                val path = media.path
                KkOssUtil(this).upLoadFile(path, "dd")
            }
        }
    }

    /**
     * Acquired on resume and released on pause, so the lock is held only while the screen is in
     * the foreground. It does nothing while mWakeLock is null.
     */
    override fun onResume() {
        super.onResume()
        mWakeLock?.acquire()
    }

    /**
     * This release balances the acquire in onResume. Keep the two in step so the lock is never
     * left held.
     */
    override fun onPause() {
        super.onPause()
        mWakeLock?.release()
    }

    /**
     * Several types share a layout: 1 and 5–8 use the enter-room layout, 4 and 9 the dice layout,
     * and 2 and 10 the egg layout. convert tells them apart by itemViewType.
     */
    class HomeDetailAdapter_(data: List<ChatMsg>) : BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder>(data) {
        init {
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
            when (helper.itemViewType) {
                0 -> {
                    val img_level_bg = helper.getView<ImageView>(R.id.img_level_bg)
                    ImageLoaderManager.loadImage(mContext, item.userLevelBg, img_level_bg)
                    val img_level_icon = helper.getView<ImageView>(R.id.img_level_icon)
                    ImageLoaderManager.loadImage(mContext, item.userLevelIcon, img_level_icon)
                    helper.setText(R.id.tv_level_name, item.levelName)
                    helper.setText(R.id.tv_msg_content, Html.fromHtml("<font color = '#FCF425'>" + item.userName + "</font> " + item.content))
                }
                1 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                }
                2 -> {
                    // The count suffix is left out when giftNum is "0". For example, giftNum "3"
                    // gives " X 3".
                    helper.setText(R.id.tv_chat_content, Html.fromHtml("<font color = '#FCF425'>" + item.userName + "</font>" + " " + item.activityName
                            + "获得了 " + "<font color = '#FCF425'>" + item.giftName + (if (item.giftNum != "0") " X " + item.giftNum else "")))
                }
                3 -> {
                    helper.setText(R.id.tv_form_user_name, item.userFromName)
                    helper.setText(R.id.tv_to_user_name, item.userToName)
                    helper.setText(R.id.tv_form_user_name, item.userFromName)
                    val img_gift_pic = helper.getView<ImageView>(R.id.img_gift_pic)
                    ImageLoaderManager.loadImage(mContext, item.giftIcon, img_gift_pic)
                    // Unlike type 2, the "X " prefix is always added here, even for a zero count.
                    helper.setText(R.id.tv_gift_num, "X " + item.giftNum)
                }
                4 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    val img_dice_pic = helper.getView<ImageView>(R.id.img_dice_pic)
                    ImageLoaderManager.loadImage(mContext, item.diceResultImg, img_dice_pic)
                }
                5 -> {
                    helper.setText(R.id.tv_user_name, item.userName)
                    // Types 5 and 7 show fixed launch text, while 6 and 8 show the item's
                    // resultList.
                    helper.setText(R.id.tv_msg_content, "启动了九球")
                }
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
                    // Every type-9 message shows the same fixed GIF. The item supplies only the
                    // user name.
                    GifLoadOneTimeGif.loadOneTimeGif(mContext, "http://oss.example/1111238269785214976/1111238269785214977right_moye.gif",
                            helper.getView<ImageView>(R.id.img_dice_pic), 1, GifLoadOneTimeGif.GifListener { })
                }
                10 -> {
                    helper.setText(R.id.tv_chat_content, item.content)
                }
                else -> {
                }
            }
        }
    }

}
