/*
 * Shows another user's profile. Unless the "userid" extra matches the stored own id, it asks the
 * presenter for the profile, and setUserPersonalInfoNew fills the banner, text fields and skill
 * list and keeps the profile as a JSON string. The order button and skill rows rebuild the profile
 * from that JSON, mark one skill selected and hand it to the order dialog as JSON. The chat button
 * and the GoSingleChat event both open a chat with the account id and name saved from the profile.
 * Tapping a skill's voice label plays its clip on one shared MediaPlayer, and isPlay flags on the
 * rows tell the adapter which row shows the playing indicator.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.Quali
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.PlaceOrderBoxFragment
import com.pelvino.zhanghuan.module.box.ShareBoxFragment
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.pelvino.zhanghuan.util.LoadingUtils
import com.google.gson.Gson
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_user_info_new.*

import java.io.IOException

class UserInfoNewActivity : BaseMvpActivity<UserInfoContract.IPresenter>(), UserInfoContract.IView {
    /**
     * One player serves every skill row, so only one voice clip plays at a time; it is released in
     * onDestroy.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var mSkillAdapter: SkillAdapter
    /**
     * Set from the tapped row just before play(), which returns early when it is empty.
     */
    private lateinit var audioUrl:String
    // Empty until the profile arrives, so the chat button shows its toast and the menu still opens.
    private var mUserName = ""
    /**
     * Empty until the profile arrives; both chat paths check it and show an error toast instead of
     * opening a chat with no session id.
     */
    private var mNeteaseAccid = ""
    /**
     * The same list object backs SkillAdapter, so it is changed in place and followed by
     * notifyDataSetChanged, and click positions index it directly.
     */
    private lateinit var mDataList: ArrayList<Quali>
    /**
     * Each order click parses a fresh copy from this snapshot, so setting isSelect there leaves
     * the displayed rows in mDataList untouched.
     */
    private lateinit var mOtherUserInfoBeanJsonStr: String
    override fun isHasBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_user_info_new

    override fun initView() {
        // Viewing your own profile opens your own profile page (with its editor) instead; finish()
        // does not stop this method, so the click listeners below are still attached.
        if (intent.getStringExtra("userid") == SPUtils.getString("user_id")) {
            startActivity(Intent(this, UserInfoActivity::class.java).putExtra("userid", SPUtils.getString("user_id")))
            finish()
        }
        btn_down_order.setOnClickListener {
            // Reading the lateinit string before the profile arrives would throw, so clicks until
            // then are ignored.
            if (!::mOtherUserInfoBeanJsonStr.isInitialized) return@setOnClickListener
            val orderInfo =
                Gson().fromJson(mOtherUserInfoBeanJsonStr, OtherUserInfoBean::class.java)
            // Preselects the first skill; with three skills the flags become true, false, false.
            for (i in 0 until orderInfo.qualiList.size) {
                orderInfo.qualiList[i].isSelect = i == 0
            }
            PlaceOrderBoxFragment.getInstance().show(supportFragmentManager, Gson().toJson(orderInfo))
        }
        btn_chat.setOnClickListener {
            // TextUtils.isEmpty is true for both null and a zero-length string.
            if (TextUtils.isEmpty(mNeteaseAccid)){
                ToastUtils.showError(this, "用户 NeteaseAccid 为空!")
                return@setOnClickListener
            }
            val intent = Intent(this, SingleChatActivity::class.java)
            intent.putExtra("sessionId", mNeteaseAccid)
            intent.putExtra("name", mUserName)
            startActivity(intent)
        }
    }

    override fun initData() {
        mediaPlayer = MediaPlayer()
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("")
        // Zero alpha makes the bar transparent so the banner shows behind it.
        topbar.setBackgroundColor(Color.parseColor("#00000000"))
        topbar.setBottomDividerAlpha(0)
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightImageButton(R.mipmap.icon_more_menu, R.id.pass).setOnClickListener {
            // The share dialog gets the user id and name joined by a fixed separator in one
            // string.
            ShareBoxFragment.getInstance().show(supportFragmentManager, intent.getStringExtra("userid") + "OOOOOOOO" + mUserName)
        }
        val layoutParams = topbar.layoutParams as RelativeLayout.LayoutParams
        // With a translucent status bar the layout draws under it, so the bar is pushed down by
        // the status bar height.
        layoutParams.topMargin = QMUIStatusBarHelper.getStatusbarHeight(this)
        mDataList = arrayListOf()
        mSkillAdapter = SkillAdapter(R.layout.item_user_jn, mDataList)
        rv_reason_list.layoutManager = LinearLayoutManager(this)
        rv_reason_list.adapter = mSkillAdapter
        // Rows exist only after setUserPersonalInfoNew, which stores the JSON before filling the
        // list, so the string is set here.
        mSkillAdapter.setOnItemClickListener { adapter, view, position ->
            val orderInfo =
                Gson().fromJson(mOtherUserInfoBeanJsonStr, OtherUserInfoBean::class.java)
            // Selects only the tapped row; tapping position 2 of four gives false, false, true,
            // false.
            for (i in 0 until orderInfo.qualiList.size) {
                orderInfo.qualiList[i].isSelect = i == position
            }
            PlaceOrderBoxFragment.getInstance().show(supportFragmentManager, Gson().toJson(orderInfo))
        }
        // Only the voice-duration label fires this, because convert registers it as a child click
        // view.
        mSkillAdapter.setOnItemChildClickListener { adapter, view, position ->
            audioUrl = mDataList[position].voiceIntroUrl
            play(position)
        }
        // Same own-profile check as initView, so no fetch is made while the activity is finishing.
        if (intent.getStringExtra("userid") != SPUtils.getString("user_id")){
            presenter.getUserPersonalInfoNew(intent.getStringExtra("userid"))
        }
    }

    override fun registerPresenter(): Class<out UserInfoContract.IPresenter> = UserInfoPresenter::class.java

    override fun insertUserPicResult() {
    }

    override fun removeUserPicResult() {
    }

    override fun setFindLiveById(data: RoomListNewBean) {
    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {

    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {
        // Stored before the list is filled, so every click handler finds the JSON.
        mOtherUserInfoBeanJsonStr = Gson().toJson(data)
        val bannerUrls = arrayListOf<String>()
        for (element in data.list) {
            bannerUrls.add(element.fileId)
        }
        xbanner.setData(bannerUrls, null)
        // The loader indexes the list built in this call, so the images match the fileId order of
        // data.list.
        xbanner.loadImage { banner, model, view, position ->
            ImageLoaderManager.loadImage(this, bannerUrls[position], view as ImageView)
        }
        mUserName = data.username
        mNeteaseAccid = data.neteaseAccid
        tv_user_name.text = data.username
        tv_level.text = "LV${data.level}"
        // Any sex value other than "MALE" shows 女.
        tv_more_info.text = "${data.city}  |  ${if (data.sex == "MALE") "男" else "女"} · ${data.age}岁  |  ${data.height} cm"
        ll_on_line.visibility = if (data.onlineFlag) View.VISIBLE else View.GONE
        tv_user_id.text = data.dyId
        tv_user_zy.text = data.profession
        tv_user_jx.text = data.city
        tv_user_xz.text = data.constellation
        // Cleared and refilled rather than replaced, because the adapter holds this exact list.
        mDataList.clear()
        mDataList.addAll(data.qualiList)
        mSkillAdapter.notifyDataSetChanged()
        // The order button shows only when there is at least one skill, so its index-0
        // preselection always has a target.
        if (mDataList.size != 0){
            btn_down_order.visibility = View.VISIBLE
        }else{
            btn_down_order.visibility = View.GONE
        }
    }

    override fun setUserGiftList(data: List<ReceivedGiftBean>) {
    }

    override fun setUpdateUserPersonalInfoResult() {

    }

    override fun setFollowResult() {

    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }

    override fun setPutBlacklistResult() {
    }

    /**
     * Binds one skill row and reads isPlay to swap the duration label for the playing indicator.
     */
    class SkillAdapter(layoutResId: Int, data: MutableList<Quali>) : BaseQuickAdapter<Quali, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Quali) {
            helper.setText(R.id.tv_skill_name,item.qualificationName)
            ImageLoaderManager.loadImage(mContext,item.qualificationIcon,helper.getView<ImageView>(R.id.img_skill_pic))
            helper.setText(R.id.tv_game_list_name,item.qualiIntro)
            helper.setText(R.id.tv_giftName,item.giftName)
            helper.setVisible(R.id.tv_voice_time,item.voiceTime != "0")
            helper.setText(R.id.tv_voice_time,"${item.voiceTime}''")
            helper.setText(R.id.tv_money,"*" + item.giftNum.toString() + "/小时")
            helper.setText(R.id.tv_oser_num,"接单" + item.orderNum.toString() + "次")
            helper.setVisible(R.id.avi, item.isPlay)
            // This final visibility hides the label while its row plays or when voiceTime is "0";
            // voiceTime "15" with isPlay false shows "15''".
            helper.setVisible(R.id.tv_voice_time, !item.isPlay && item.voiceTime != "0")
            helper.addOnClickListener(R.id.tv_voice_time)
        }
    }

    /**
     * Acts as a toggle: while any clip plays, a tap on any row only stops it. If row 0 is playing,
     * tapping row 1 stops playback and a further tap is needed to start row 1.
     */
    fun play(position: Int) {
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }
        if (mediaPlayer.isPlaying) {
            this.stopPlay()
            return
        }
        try {
            // Flags are set before preparing, so the indicator appears while the clip is still
            // loading.
            for (i in 0 until mDataList.size) {
                mDataList[i].isPlay = position == i
            }
            mSkillAdapter.notifyDataSetChanged()
            // setDataSource is only allowed in the idle state, so reset clears any earlier stop or
            // completion first.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(audioUrl)
            // prepareAsync() loads off the UI thread; start() runs once the source is ready.
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
            // When the clip ends, the player is returned to idle and every row goes back to
            // showing its duration.
            mediaPlayer.setOnCompletionListener {
                it.reset()
                for (i in 0 until mDataList.size) {
                    mDataList[i].isPlay = false
                }
                mSkillAdapter.notifyDataSetChanged()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            mDataList.forEach { it.isPlay = false }
            mSkillAdapter.notifyDataSetChanged()
        }
    }

    fun stopPlay() {
        // Leaves the player stopped; the next play() resets it before setting a new source.
        mediaPlayer.let {
            it.stop()
        }
        for (i in 0 until mDataList.size) {
            mDataList[i].isPlay = false
        }
        mSkillAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player cannot be used again, so no playback callbacks follow.
        mediaPlayer.let {
            it.release()
        }
    }

    /**
     * GoSingleChat takes the same path as the chat button, including the empty-id toast.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        when(it){
            is EventMap.GoSingleChat -> {
                if (TextUtils.isEmpty(mNeteaseAccid)){
                    ToastUtils.showError(this, "用户 NeteaseAccid 为空!")
                    return
                }
                val intent = Intent(this, SingleChatActivity::class.java)
                intent.putExtra("sessionId", mNeteaseAccid)
                intent.putExtra("name", mUserName)
                startActivity(intent)
            }
        }
    }

}
