/*
 * Lets the user set a new password after the forget-password step, reusing
 * ForgetPasswordPresenter. initData reads the phone number and code from the launching intent. The
 * complete button sends both values with the typed password. A success reply shows a toast, posts
 * a reset-login event on RxBus and closes the screen.
 */
package com.pelvino.zhanghuan.module.login

import android.text.TextUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPasswordActivity : BaseMvpActivity<ForgetPasswordContract.IPresenter>(),
    ForgetPasswordContract.IView {
    private var phoneNumber = ""
    private var code = ""

    override fun getLayoutId(): Int = R.layout.activity_reset_password

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)//全透明状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)//白底黑字
        topbar.setTitle("")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        ll_complete.setOnClickListener {
            // Only an empty field is rejected; a password made of spaces passes this check.
            if (TextUtils.isEmpty(edt_pwd.text.toString())) {
                ToastUtils.showError(this, "请输入密码")
                return@setOnClickListener
            }
            presenter.resetPassword(
                phoneNumber,
                code,
                edt_pwd.text.toString()
            )
        }
    }

    override fun initData() {
        // toString on a nullable value turns a missing extra into the text null, and that text
        // would be sent as-is.
        phoneNumber = intent.extras.get("phone_number").toString()
        code = intent.extras.get("code").toString()
    }

    override fun registerPresenter(): Class<ForgetPasswordPresenter> {
        return ForgetPasswordPresenter::class.java
    }

    override fun sendSmsResult() {

    }

    override fun resetPasswordResult() {
        ToastUtils.showToast(this, "密码重置成功！")
        // The event is posted before finish() so that bus listeners can react to the reset.
        RxBusTools.getDefault().post(EventMap.resetLoginEvent())
        finish()
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }
}
