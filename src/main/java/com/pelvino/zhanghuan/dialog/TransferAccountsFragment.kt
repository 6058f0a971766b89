/*
 * A dialog for sending diamonds to another user, identified by the id typed into edt_user_id. The
 * check button only looks the user up and shows their name. The transfer button first asks whether
 * a payment password is set, then does the same lookup, and then opens InputPasswordFragment. Both
 * buttons end in setUserByDyId, so the isTransfer flag records which one started the lookup. A
 * RefreshZuanshiEvent from the bus closes the dialog.
 */
package com.pelvino.zhanghuan.dialog

import android.content.Intent

import androidx.annotation.LayoutRes

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.UserInfoBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.login.TransferContract
import com.pelvino.zhanghuan.module.login.TransferPresenter
import com.pelvino.zhanghuan.module.setting.ModifyPaymentPasswordActivity
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseDialogMvpFragment
import kotlinx.android.synthetic.main.fragment_transfer_accounts.*

class TransferAccountsFragment : BaseDialogMvpFragment<TransferContract.IPresenter>(), TransferContract.IView {

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_transfer_accounts

    override fun registerPresenter(): Class<TransferPresenter> {
        return TransferPresenter::class.java
    }

    override fun initData() {
    }

    // True only when the current lookup was started by the transfer button. It is set before each
    // request, and setUserByDyId reads it.
    private var isTransfer = false

    override fun initView() {

        img_close.setOnClickListener {
            dismiss()
        }

        btn_test.setOnClickListener {
            //test userid
            isTransfer = false
            // The lookup only fills in the user's name, because isTransfer is false.
            presenter.getUserByDyId(edt_user_id.text.toString())
        }

        btn_transfer.setOnClickListener {
            isTransfer = true
            // The lookup is deferred until setCheckSetPayPassword confirms that a password exists.
            presenter.checkSetPayPassword()
        }
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun showErrorMsg(msg: String) {
        activity?.run {
            ToastUtils.showToast(this, msg)
        }
    }

    // Only RefreshZuanshiEvent is acted on; every other event is ignored.
    override fun onEvent(event: EventMap.BaseEvent) {
        when (event) {
            is EventMap.RefreshZuanshiEvent -> {
                dismiss()
            }

            else -> {
            }
        }
    }

    override fun setUserByDyId(data: UserInfoBean) {
        tv_user_name_tip.text = data.username
        if (isTransfer)
            // Passes the transfer details as a '#'-joined tag, user id, id, icon URL, name, then
            // the typed amount. For example, 12, "a1", "u", "n" and an amount of 50 give
            // "12#a1#u#n#50".
            InputPasswordFragment.getInstance().show(childFragmentManager,
                    "${data.userId}#${data.dyId}#${data.iconUrl}#${data.username}#${edt_diamondNum.text}")
    }

    override fun setCheckSetPayPassword(data: Boolean) {
        if (data) {
            // The password is set, so the lookup continues with isTransfer still true, which leads
            // on to the password dialog.
            presenter.getUserByDyId(edt_user_id.text.toString())
        } else {
            // No password is set yet, so the settings screen is opened and this transfer goes no
            // further.
            startActivity(Intent(activity, ModifyPaymentPasswordActivity::class.java))
        }
    }

    override fun settransferDiamonds() {
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("关闭对话框")
        // Drops the cached instance so that a later getInstance call builds a new dialog.
        INSTANCE = null
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    companion object {

        //维护一个唯一的实例
        // 注意 volatile 和 synchronized 都是用于多线程的
        @Volatile
        private var INSTANCE: TransferAccountsFragment? = null

        // 提供一个外部访问点
        fun getInstance(): TransferAccountsFragment {
            // Creates the single instance lazily, re-checking under the class lock.
            if (INSTANCE == null) {
                synchronized(TransferAccountsFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = TransferAccountsFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
