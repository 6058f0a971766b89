/*
 * SmallUserInfoFragment is a dialog card for one user, whose id is taken from the tag the dialog
 * is shown with. initData requests that user's profile as seen by the logged-in user, whose id is
 * stored under "user_id". setUserPersonalInfo fills the avatar, name, ID, counts and follow label,
 * and keeps the data for the buttons. A follow tap calls followAndUnFollow, and setFollowResult
 * reloads the profile so the label and counts refresh. The gift tap posts a sendGiftUserEvent on
 * RxBus, and the info tap opens UserInfoActivity. getInstance shares one dialog until onDestroy
 * clears it.
 */
package com.pelvino.zhanghuan.module.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.TextView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.personal.UserInfoActivity
import com.pelvino.zhanghuan.module.personal.UserInfoContract
import com.pelvino.zhanghuan.module.personal.UserInfoPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment

class SmallUserInfoFragment : BaseDialogMvpFragment<UserInfoContract.IPresenter>(), UserInfoContract.IView {

    /**
     * initData overwrites this with the tag, or with the text "null" when there is no tag.
     */
    private var showUserId = "1173631800553410560"
    /**
     * Set only in setUserPersonalInfo. The follow and gift buttons check isInitialized before
     * reading it.
     */
    private lateinit var mUserPersonalInfo: UserPersonalInfo


    companion object {

        @Volatile
        private var instance: SmallUserInfoFragment? = null

        /**
         * Returns the one live dialog, creating it under the class lock when none exists. The
         * second null check keeps two racing threads from each making one.
         */
        fun getInstance(): SmallUserInfoFragment {
            if (instance == null) {
                synchronized(SmallUserInfoFragment::class.java) {
                    if (instance == null) {
                        instance = SmallUserInfoFragment()
                    }
                }
            }
            return instance!!
        }
    }

    override fun registerPresenter(): Class<UserInfoPresenter> {
        return UserInfoPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_small_user_info
    }

    override fun initData() {
        showUserId = tag.toString()
        // The first argument is the viewer's id and the second is the user being shown.
        getPresenter().getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_follow).setOnClickListener {
            // The follow or unfollow choice comes from the last loaded isAttention. Until
            // setUserPersonalInfo has set mUserPersonalInfo, the tap does nothing.
            if (!::mUserPersonalInfo.isInitialized) return@setOnClickListener
            // isAttention false means the viewer is not yet following, so true is passed to
            // follow. When it is already true, false is passed to unfollow.
            if (!mUserPersonalInfo.isAttention) {
                getPresenter().followAndUnFollow(SPUtils.getString("user_id"), showUserId, true)

            } else {
                getPresenter().followAndUnFollow(SPUtils.getString("user_id"), showUserId, false)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_user_info).setOnClickListener {
            // UserInfoActivity receives the shown user's id under the key "userid".
            startActivity(Intent(activity, UserInfoActivity::class.java).apply {
                putExtra("userid", showUserId)
            })
        }
        // This also reads mUserPersonalInfo, so it too does nothing until the profile has loaded.
        requireView().findViewById<TextView>(R.id.tv_send_gift).setOnClickListener {
            if (!::mUserPersonalInfo.isInitialized) return@setOnClickListener
            //通知送礼给当前展示的用户
            RxBusTools.getDefault().post(EventMap.sendGiftUserEvent(mUserPersonalInfo.icon, showUserId))
        }

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun removeUserPicResult() {
    }

    override fun insertUserPicResult() {
    }

    override fun setUpdateUserPersonalInfoResult() {
    }

    override fun setUserGiftList(data: List<ReceivedGiftBean>) {
    }

    @SuppressLint("SetTextI18n")
    override fun setUserPersonalInfo(data: UserPersonalInfo) {
        // Kept so the follow and gift buttons can use isAttention and icon later.
        mUserPersonalInfo = data
        ImageLoaderManager.loadCircleImage(activity, data.icon, requireView().findViewById(R.id.img_user_pic))
        requireView().findViewById<TextView>(R.id.tv_user_name).text = data.username
        requireView().findViewById<TextView>(R.id.tv_user_id).text = "ID：" + data.dyId
        // Each count is followed by a newline and its label, so the number sits above the word.
        requireView().findViewById<TextView>(R.id.tv_follow_num).text = data.attentionNum + "\n关注"
        requireView().findViewById<TextView>(R.id.tv_fans_num).text = data.funNum + "\n粉丝"
        // The button label follows the latest loaded isAttention. After a follow tap it changes
        // only when the reload from setFollowResult reports the new state.
        requireView().findViewById<TextView>(R.id.tv_follow).text = if (data.isAttention) "已关注" else "+ 关注"
    }

    override fun setFollowResult() {
        // The follow state is not flipped locally. Re-fetching the profile updates isAttention,
        // the label and the fan count together.
        getPresenter().getUserPersonalInfo(SPUtils.getString("user_id"), showUserId)
    }

    override fun setPutBlacklistResult() {
    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {
    }

    override fun setOpenRoomResult(data: OpenRoomBean) {
    }

    override fun setFindLiveById(data: RoomListNewBean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the shared reference so getInstance builds a new dialog next time.
        instance = null;
    }
}
