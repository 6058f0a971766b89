/*
 * Shows a user's profile with basic details, a photo album grid and a received-gift grid. It
 * switches between the signed-in user's own view (edit info, add or delete photos) and another
 * user's view (follow, private chat, blacklist, join their live room) by comparing showUserId with
 * the stored "user_id". initView sets up the toolbar and buttons and initData builds the two grids
 * and requests the gifts once. onResume requests the profile, and setUserPersonalInfo fills
 * mUserPersonalInfo and the album from that response. Photo add and remove and follow changes each
 * end in a presenter callback that requests the profile again, so the screen is rebuilt from the
 * response. Adding a photo runs from the picker to onActivityResult, then a KkOssUtil upload, an
 * UpLoadFileEvent, presenter.insertUserPic and finally insertUserPicResult.
 */
package com.pelvino.zhanghuan.module.personal

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.domin.UserPic
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.KkOssUtil
import com.pelvino.zhanghuan.view.SpaceItemDecoration
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : BaseMvpActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView {

    private lateinit var mUserPicAdapter: UserPicAdapter
    private lateinit var mUserGiftAdapter: UserGiftAdapter
    // Backs the album grid: the user's pictures, plus a trailing placeholder with an empty userId
    // on the user's own profile when there are fewer than five pictures. The placeholder acts as
    // the add tile.
    lateinit var mDataList: ArrayList<UserPic>
    private lateinit var mDataReceivedGiftList: ArrayList<ReceivedGiftBean>
    // The initial value is replaced in initView by the "userid" intent extra; it is the target
    // user of every presenter request on this screen.
    var showUserId = "1173631800553410560" //他人 userId
    lateinit var mUserPersonalInfo: UserPersonalInfo
    private var userPicNum = 0
    // Set only in setUserPersonalInfo when another user's profile reports chatLiveFlag; it stays
    // empty otherwise and is the room passed to ChatRoomActivity.
    private var roomId = ""//房间号

    // An item with an empty userId is drawn as the add icon, and any other item loads its
    // userPicUrl, so the add tile needs no separate view type.
    class UserPicAdapter(layoutResId: Int, data: List<UserPic>) :
        BaseQuickAdapter<UserPic, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: UserPic) {
            if (TextUtils.isEmpty(item.userId)) {
                helper.setImageResource(R.id.img_pic, R.mipmap.add)
            } else {
                ImageLoaderManager.loadImage(mContext, item.userPicUrl, helper.getView(R.id.img_pic))
            }
        }
    }

    // Each cell shows the gift icon, the name and the count prefixed with "X"; giftNum 3 shows as
    // "X3".
    class UserGiftAdapter(layoutResId: Int, data: List<ReceivedGiftBean>) :
        BaseQuickAdapter<ReceivedGiftBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: ReceivedGiftBean) {
            ImageLoaderManager.loadImage(mContext, item.giftIcon, helper.getView(R.id.img_gift_pic))
            helper.setText(R.id.tv_gift_name, item.giftName)
            helper.setText(R.id.tv_gift_num, "X${item.giftNum}")
        }
    }

    override fun registerPresenter(): Class<UserInfoPresenter> {
        return UserInfoPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        showUserId = intent.getStringExtra("userid")
        setMiuiStatusBar(Color.parseColor("#51D0C2"))
        topbar.setTitle("")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Own profile: an edit button, no chat/follow bar or distance, and ll_hy shown. Another
        // user gets the more-menu instead, and ll_qzt starts visible until the profile response
        // decides it.
        if (showUserId.equals(SPUtils.getString("user_id"))) {
            topbar.addRightImageButton(R.mipmap.icon_bianji, R.id.pass).setOnClickListener {
                if (!::mUserPersonalInfo.isInitialized) return@setOnClickListener
                // Each profile field goes to the edit screen as a String extra; onResume reloads
                // the profile when this screen comes back, so saved edits appear here.
                val intent = Intent(this, ModifyPersonalInfoActivity::class.java)
                intent.putExtra("sex", mUserPersonalInfo.sex.toString())
                intent.putExtra("age", mUserPersonalInfo.age.toString())
                intent.putExtra("signature", mUserPersonalInfo.signature.toString())
                intent.putExtra("username", mUserPersonalInfo.username.toString())
                intent.putExtra("iconUrl", mUserPersonalInfo.icon.toString())
                intent.putExtra("iconAuthId", mUserPersonalInfo.iconId.toString())
                startActivity(intent)
            }
            ll_bottom.visibility = View.GONE
            tv_user_distance.visibility = View.GONE
            ll_hy.visibility = View.VISIBLE
            ll_qzt.visibility = View.GONE
        } else {
            ll_hy.visibility = View.GONE
            ll_qzt.visibility = View.VISIBLE
            topbar.addRightImageButton(R.mipmap.icon_more_menu, R.id.pass).setOnClickListener {
                showBottomListSheet()
            }
        }

        //聊天
        btn_private_chat.setOnClickListener {
            if (!::mUserPersonalInfo.isInitialized) return@setOnClickListener
            // A private chat session is keyed by neteaseAccid, so without one the user only gets
            // an error toast.
            if (TextUtils.isEmpty(mUserPersonalInfo.neteaseAccid)) {
                ToastUtils.showError(this, "用户 neteaseAccid 为空!")
                return@setOnClickListener
            }
            val intent = Intent(this, SingleChatActivity::class.java)
            intent.putExtra("sessionId", mUserPersonalInfo.neteaseAccid)
            intent.putExtra("name", mUserPersonalInfo.username)
            startActivity(intent)
        }
        //关注
        btn_follow.setOnClickListener {
            if (!::mUserPersonalInfo.isInitialized) return@setOnClickListener
            // Unfollowing needs confirmation but following is sent at once; both end in
            // setFollowResult, which reloads the profile so the button text and counts follow
            // isAttention.
            if (mUserPersonalInfo.isAttention) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("取消关注后对方将不再是您的好友哦～")
                    .addAction("再考虑下") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "取消关注", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        presenter.followAndUnFollow(
                            SPUtils.getString("user_id"), showUserId, false
                        )
                        dialog.dismiss()
                    }
                    .show()
            } else {
                presenter.followAndUnFollow(SPUtils.getString("user_id"), showUserId, true)
            }
        }

        ll_qzt.setOnClickListener {
            // The reply arrives in setFindLiveById, which decides whether the room may be entered.
            presenter.findLiveById()
        }
    }

    override fun initData() {
        mDataList = ArrayList()
        mDataReceivedGiftList = ArrayList()
        mUserPicAdapter = UserPicAdapter(R.layout.item_user_pic, mDataList)
        // Five columns match the rule in setUserPersonalInfo that offers the add tile only below
        // five pictures, so a full album fills one row.
        rv_user_pic_list.layoutManager = GridLayoutManager(this, 5)
        rv_user_pic_list.adapter = mUserPicAdapter
        rv_user_pic_list.addItemDecoration(SpaceItemDecoration(10, 0))
        mUserPicAdapter.setOnItemClickListener { _, _, position ->
            if (TextUtils.isEmpty(mDataList[position].userId)) {
                selPic()
            } else {//数据传到展示界面
                // The preview list skips the add tile. The tile is always appended last, so a real
                // picture's adapter position equals its index here; with pictures at 0–2 and the
                // tile at 3, tapping position 2 opens the third image.
                val imageInfoList = ArrayList<ImageInfo>()
                for (index in 0 until mDataList.size) {
                    if (!TextUtils.isEmpty(mDataList[index].userId)) {
                        val imageInfo = ImageInfo()
                        imageInfo.originUrl = mDataList[index].userPicUrl
                        imageInfo.thumbnailUrl = mDataList[index].userPicUrl
                        imageInfoList.add(imageInfo)
                    }
                }
                ImagePreview.getInstance()
                    .setContext(this)
                    .setIndex(position)
                    .setImageInfoList(imageInfoList)
                    .setShowDownButton(true)
                    .setShowOriginButton(false)
                    .setFolderName("BigImageViewDownload")
                    .setScaleLevel(1, 3, 8)
                    .setZoomTransitionDuration(500)
                    .start()
            }
        }
        mUserPicAdapter.setOnItemLongClickListener { adapter, view, position ->
            // The add tile (empty userId) is no picture to delete.
            val deletable = showUserId.equals(SPUtils.getString("user_id")) && !TextUtils.isEmpty(mDataList[position].userId)
            if (deletable) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("确定要删除吗？")
                    .addAction("取消") { dialog, index -> dialog.dismiss() }
                    .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        presenter.removeUserPic(mDataList[position].userPicId, SPUtils.getString("user_id"))
                        dialog.dismiss()
                    }
                    .show()
            }
            // Returning true when the delete dialog is offered consumes the long press, so no item
            // click (preview) follows it.
            deletable
        }

        mUserGiftAdapter = UserGiftAdapter(R.layout.item_user_received_gift, mDataReceivedGiftList)
        rv_user_received_gift_list.layoutManager = GridLayoutManager(this, 4)
        rv_user_received_gift_list.adapter = mUserGiftAdapter
        rv_user_received_gift_list.addItemDecoration(SpaceItemDecoration(10, 0))
        // Gifts are requested only here, not in onResume, so they are not refreshed on returning
        // to the screen.
        presenter.findUserGiftListByUserId(showUserId)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    // A successful photo insert is shown by reloading the whole profile rather than by adding to
    // mDataList locally.
    override fun insertUserPicResult() {
        presenter.getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }

    override fun removeUserPicResult() {
        presenter.getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {
        // Assigning this field is what turns on the click handlers that guard on isInitialized.
        mUserPersonalInfo = data
        //基本资料
        tv_user_distance.text = "距离：${data.distance}"
        tv_user_name.text = data.username
        tv_level.text = data.levelName
        tv_user_id.text = "ID：${data.dyId.toString()}"
        tv_good_friend_num.text = data.friendsNum.toString()
        tv_follow_num.text = data.attentionNum.toString()
        tv_fans_num.text = data.funNum.toString()
        tv_personalized_signature.text = data.signature.toString()

        btn_follow.text = if (data.isAttention) "已关注" else "+ 关注"
        tv_addr.text = data.nowCity

        tv_user_age.text = data.age.toString()
        // Only the exact value "MALE" gets the male icon and background; any other value gets the
        // female ones.
        img_user_sex.setImageResource(if (data.sex.equals("MALE")) R.mipmap.icon_nan else R.mipmap.icon_nv)
        ll_user_sex_bg.setBackgroundResource(if (data.sex.equals("MALE")) R.drawable.shape_age_nan else R.drawable.shape_age_nv)

        ImageLoaderManager.loadCircleImage(this, data.icon, tv_user_pic)
        //是否开播
        if (!showUserId.equals(SPUtils.getString("user_id"))) {
            if (data.chatLiveFlag) {
                roomId = data.roomId
                ll_qzt.visibility = View.VISIBLE
            } else {
                ll_qzt.visibility = View.GONE
            }
        }
        //相册
        userPicNum = data.userPicNum
        // Clearing first keeps each reload from stacking a second copy of the pictures or of the
        // add tile.
        mDataList.clear()
        mDataList.addAll(data.userPics)

        // Example: the own profile with 3 pictures gives 4 items with the tile at index 3, while 5
        // pictures give no tile, so no further picture can be added from this screen.
        if (mDataList.size < 5) {
            if (showUserId.equals(SPUtils.getString("user_id"))) {
                mDataList.add(UserPic(0, "", "", "", ""))
            }
        }
        mUserPicAdapter.notifyDataSetChanged()
    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {
    }

    // The header total is the sum of giftNum over all entries; counts 2 and 3 show "（5）".
    override fun setUserGiftList(data: List<ReceivedGiftBean>) {
        var totalNum = 0
        for (item in data) {
            totalNum += item.giftNum
        }
        tv_total_gift.text = "TA收到的礼物（$totalNum）"
        mDataReceivedGiftList.clear()
        mDataReceivedGiftList.addAll(data)
        mUserGiftAdapter.notifyDataSetChanged()
    }

    override fun setFollowResult() {
        presenter.getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }

    override fun setPutBlacklistResult() {
        ToastUtils.showToast(this, "拉黑成功！")
    }

    override fun setUpdateUserPersonalInfoResult() {

    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    override fun setFindLiveById(data: RoomListNewBean) {
        // An empty returned roomId, or one equal to the target's roomId, allows entry; any other
        // returned room refuses entry with an error toast.
        if (TextUtils.isEmpty(data.roomId)) {
            enterRoom()
        } else {
            if (roomId.equals(data.roomId)) {
                enterRoom()
            } else {
                ToastUtils.showError(this, "您当前正在直播，请关闭后再进入其他房间!")
            }
        }
    }

    private fun enterRoom() {
        // With a stored "room_id" and the socket service running, the same room opens directly
        // without restarting the service. A different room stops the service before opening
        // ChatRoomActivity, and with no stored room or no running service the room opens directly.
        if (!TextUtils.isEmpty(SPUtils.getString("room_id")) && JWebSocketClientService.isServiceRunning()) {//有房间号
            if (SPUtils.getString("room_id").equals(roomId)) {//是同一个房间号无需重新启动服务
                val intent = Intent(this, ChatRoomActivity::class.java)
                intent.putExtra("roomId", roomId)
                startActivity(intent)
            } else {
                val service = Intent(MyApp.instance(), JWebSocketClientService::class.java)
                stopService(service)
                val intent = Intent(this, ChatRoomActivity::class.java)
                intent.putExtra("roomId", roomId)
                startActivity(intent)
            }
        } else {
            val intent = Intent(this, ChatRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            startActivity(intent)
        }
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    private fun selPic() {
        // Opens the gallery for at most one image with compression on; the choice comes back to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(0)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .videoMaxSecond(15)
            .videoMinSecond(10)
            .isDragFrame(false)
            .selectionMedia(null)// 是否传入已选图片
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    /**
     * 底部列表 BottomListSheet
     */
    private fun showBottomListSheet() {
        // The sheet has a single "拉黑" item, and the listener matches that text on the tag; the
        // sheet is dismissed after any tap, and the result arrives in setPutBlacklistResult.
        QMUIBottomSheet.BottomListSheetBuilder(this)
            .addItem("拉黑")
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when (tag) {
                    "拉黑" -> {
                        presenter.putBlacklist(showUserId, SPUtils.getString("user_id"))
                    }
                }
                dialog.dismiss()
            }
            .build()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first selection is used, since the picker allows one image; the compressed
            // file is preferred when compression produced one.
            val path = selectList[0].let { if (it.isCompressed) it.compressPath else it.path }
            // The upload result returns as an EventMap.UpLoadFileEvent handled in onEvent, not as
            // a return value here.
            KkOssUtil(this).upLoadFile(path, 0)
        }
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        when (event) {
            is EventMap.UpLoadFileEvent -> {//上传图片
                // The uploaded path is stored as a picture of the signed-in user;
                // insertUserPicResult then reloads the profile.
                presenter.insertUserPic(event.path, SPUtils.getString("user_id"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume covers the first load and the return from
        // ModifyPersonalInfoActivity. mUserPersonalInfo is assigned only when this response
        // arrives; until then the click handlers that read it do nothing.
        presenter.getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }
}
