/*
 * Dialog that confirms a diamond transfer: it shows the receiver and the amount from its tag and
 * sends the typed payment password to the presenter. A success shows a toast, posts
 * RefreshZuanshiEvent and closes; one instance is kept in the companion until it is destroyed.
 */
package com.pelvino.zhanghuan.dialog

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.UserInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.TransferContract
import com.pelvino.zhanghuan.module.login.TransferPresenter
import com.pelvino.zhanghuan.util.ImageLoaderManager
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_input_password.*

/** Confirms a diamond transfer with the payment password; tag "userId#dyId#iconUrl#username#diamondNum". */
class InputPasswordFragment : BaseDialogMvpFragment<TransferContract.IPresenter>(), TransferContract.IView {

    override fun getLayoutId(): Int = R.layout.fragment_input_password

    override fun registerPresenter(): Class<TransferPresenter> = TransferPresenter::class.java

    override fun initView() {
        // The tag needs at least five "#"-separated parts, or destructuring throws; extra parts
        // are ignored. Example: "u1#1001#pic#Ann#50" shows ID:1001 and 50.
        val (userId, dyId, iconUrl, username, diamondNum) = tag.toString().split("#")
        ImageLoaderManager.loadCircleImage(activity, iconUrl, img_user_pic)
        tv_user_name.text = username
        tv_user_id.text = "ID:$dyId"
        tv_diamond_num.text = diamondNum
        img_close.setOnClickListener { dismiss() }
        // The password is sent as typed, without trimming, together with the receiver id and the
        // amount from the tag.
        btn_sure.setOnClickListener { presenter.transferDiamonds(userId, diamondNum, edt_password.text.toString()) }
    }

    override fun settransferDiamonds() {
        activity?.let { ToastUtils.showToast(it, "转账成功") }
        RxBusTools.getDefault().post(EventMap.RefreshZuanshiEvent())
        dismiss()
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    // Contract results that this dialog does not use.
    override fun setUserByDyId(data: UserInfoBean) {}
    override fun setCheckSetPayPassword(data: Boolean) {}
    override fun showLoading() {}
    override fun hideLoading() {}

    override fun onDestroy() {
        super.onDestroy()
        INSTANCE = null
    }

    companion object {
        @Volatile
        private var INSTANCE: InputPasswordFragment? = null

        /**
         * A new dialog is built only when none is held; onDestroy clears the field.
         */
        fun getInstance() = INSTANCE ?: synchronized(InputPasswordFragment::class.java) {
            INSTANCE ?: InputPasswordFragment().also { INSTANCE = it }
        }
    }
}
