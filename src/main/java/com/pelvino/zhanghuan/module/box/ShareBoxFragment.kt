/*
 * Shows a bottom menu on another user's profile with two actions: cancel, which just dismisses,
 * and blacklist. The target user id is cut out of the fragment's tag and sent to UserInfoPresenter
 * along with the stored own user id. The presenter reports back through setPutBlacklistResult,
 * which toasts and closes the sheet, or through showErrorMsg. Like the gift sheet, it is a single
 * instance that is dropped on destroy.
 */
package com.pelvino.zhanghuan.module.box

import com.bralaro.eight.base.BaseDialogMvpFragment
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.*
import com.pelvino.zhanghuan.module.personal.UserInfoContract
import com.pelvino.zhanghuan.module.personal.UserInfoPresenter
import kotlinx.android.synthetic.main.fragment_share_box.*

/** A profile's more-menu; the tag is "<userid>OOOOOOOO<username>". 拉黑 puts that user on my blacklist. */
class ShareBoxFragment : BaseDialogMvpFragment<UserInfoContract.IPresenter>(), UserInfoContract.IView {
    companion object {
        @Volatile
        private var INSTANCE: ShareBoxFragment? = null

        fun getInstance(): ShareBoxFragment = INSTANCE ?: synchronized(ShareBoxFragment::class.java) {
            INSTANCE ?: ShareBoxFragment().also { INSTANCE = it }
        }
    }

    override fun getLayoutId() = R.layout.fragment_share_box

    override fun registerPresenter() = UserInfoPresenter::class.java

    override fun initView() {
        setShowBottom(true)
        tv_cancel.setOnClickListener { dismiss() }
        tv_blacklist.setOnClickListener {
            // Keeps the text before the first separator, so a tag of "42OOOOOOOOAnn" gives "42". A
            // tag without the separator is passed whole, and a missing tag throws.
            presenter.putBlacklist(tag!!.substringBefore("OOOOOOOO"), SPUtils.getString("user_id"))
        }
    }

    override fun setPutBlacklistResult() {
        activity?.let { ToastUtils.showToast(it, "拉黑成功！") }
        // The sheet closes only on success and stays open after an error.
        dismiss()
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the instance lets getInstance create a new fragment after this one is
        // destroyed.
        INSTANCE = null
    }

    override fun setUserPersonalInfo(data: UserPersonalInfo) {}
    override fun setUserPersonalInfoNew(data: OtherUserInfoBean) {}
    override fun setUserGiftList(data: List<ReceivedGiftBean>) {}
    override fun setUpdateUserPersonalInfoResult() {}
    override fun removeUserPicResult() {}
    override fun insertUserPicResult() {}
    override fun setOpenRoomResult(data: OpenRoomBean) {}
    override fun setFollowResult() {}
    override fun setFindLiveById(data: RoomListNewBean) {}
    override fun showLoading() {}
    override fun hideLoading() {}
}
