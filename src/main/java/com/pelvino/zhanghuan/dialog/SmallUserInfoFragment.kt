/*
 * A bottom dialog that shows a short profile of another user. On creation it asks the presenter
 * for that user's info, using the fragment's tag as the key, and fills the text views when
 * setUserPersonalInfoNew returns. It implements the whole UserInfoContract view, but the other
 * result callbacks of that contract are empty here. Like the other dialogs, it caches a single
 * instance that is cleared in onDestroy.
 */
package com.pelvino.zhanghuan.dialog

import androidx.annotation.LayoutRes

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.domin.OtherUserInfoBean
import com.pelvino.zhanghuan.domin.ReceivedGiftBean
import com.pelvino.zhanghuan.domin.RoomListNewBean
import com.pelvino.zhanghuan.domin.UserPersonalInfo
import com.pelvino.zhanghuan.module.personal.UserInfoContract
import com.pelvino.zhanghuan.module.personal.UserInfoPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_small_user.*

class SmallUserInfoFragment : BaseDialogMvpFragment<UserInfoContract.IPresenter>(), UserInfoContract.IView {

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_small_user

    override fun registerPresenter(): Class<UserInfoPresenter> {
        return UserInfoPresenter::class.java
    }

    override fun initData() {
        // Only when a tag was given at show time is the info request made; with no tag, the views
        // keep their layout defaults.
        tag?.run {
            presenter.getUserPersonalInfoNew(this)
        }
    }

    public override fun initView() {
        setShowBottom(true)
        setOutCancel(true)
        // The button simply closes the dialog.
        btn_down_order.setOnClickListener {
            dismiss()
        }
    }

    override fun showErrorMsg(msg: String) {
        activity?.run {
            ToastUtils.showError(this, msg)
        }
    }

    override fun setUpdateUserPersonalInfoResult() {

    }

    override fun setFindLiveById(data: RoomListNewBean) {

    }

    override fun setUserGiftList(data: List<ReceivedGiftBean>) {

    }

    override fun setOpenRoomResult(data: OpenRoomBean) {

    }

    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {
        ImageLoaderManager.loadCircleImage(activity, data.iconUrl, img_one_user_pic)
        tv_user_name.text = data.username
        // A level of 3 is shown as "LV3".
        tv_level.text = "LV${data.level}"
        // Builds one summary line. For city "X", sex "MALE", age 25 and height 180, it reads "X  |
        // 男 · 25岁  |  180 cm". Any sex value other than exactly "MALE" is shown as 女.
        tv_more_info.text = "${data.city}  |  ${(if (data.sex == "MALE") "男" else "女")} · ${data.age}岁  |  ${data.height} cm"
        tv_user_id.text = data.dyId
        tv_user_zy.text = data.profession
        // The city is written both here and in the summary line above.
        tv_user_jx.text = data.city
        tv_user_xz.text = data.constellation
    }

    override fun setPutBlacklistResult() {

    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {

    }

    override fun insertUserPicResult() {

    }

    override fun removeUserPicResult() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cached instance so that getInstance creates a fresh dialog next time.
        INSTANCE = null
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun setFollowResult() {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    companion object {

        //维护一个唯一的实例
        // 注意 volatile 和 synchronized 都是用于多线程的
        @Volatile
        private var INSTANCE: SmallUserInfoFragment? = null

        // 提供一个外部访问点
        fun getInstance(): SmallUserInfoFragment {
            // Uses the same double-checked creation as the other dialogs: an unlocked check, then
            // a second check under the class lock.
            if (INSTANCE == null) {
                synchronized(SmallUserInfoFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SmallUserInfoFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
