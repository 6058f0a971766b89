/*
 * Sets or changes the login password. It uses the same SetPasswordContract and presenter as the
 * payment-password screen. The title depends on an intent flag, and the complete button sends both
 * password entries and the stored user id to setLoginPassword. On success it shows a toast and
 * finishes.
 */
package com.pelvino.zhanghuan.module.setting

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.module.personal.SetPasswordContract
import com.pelvino.zhanghuan.module.personal.SetPasswordPresenter
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * 修改登录密码
 */
class ModifyLoginPasswordActivity : BaseMvpActivity<SetPasswordContract.IPresenter>(),
    SetPasswordContract.IView {
    override fun registerPresenter(): Class<out SetPasswordPresenter> {
        return SetPasswordPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_login_password
    }

    override fun initData() {
    }

    /**
     * Required by the shared contract. This screen only calls setLoginPassword, so the payment
     * result is left empty.
     */
    override fun setPaymentPasswordResult() {

    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        // A missing "isSetLoginPassword" extra defaults to false, which shows the "设置登录密码" (set)
        // title instead of the "修改登录密码" (modify) title.
        if (intent.getBooleanExtra("isSetLoginPassword",false)){
            findViewById<QMUITopBar>(R.id.topbar).setTitle("修改登录密码")
        }else {
            findViewById<QMUITopBar>(R.id.topbar).setTitle("设置登录密码")
        }
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        findViewById<LinearLayout>(R.id.ll_complete).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the soft keyboard before the request so an error toast is not covered.
                QMUIKeyboardHelper.hideKeyboard(v)
                // Passes both entries unchanged; checking that they match, or that they are not
                // empty, is left to the presenter.
                presenter.setLoginPassword(
                    findViewById<EditText>(R.id.edt_input_pw).text.toString(),
                    findViewById<EditText>(R.id.edt_input_pw_again).text.toString(),
                    SPUtils.getString("user_id")
                )
            }
        })
    }

    /**
     * Reached only on a successful login-password update. It confirms with a toast and closes the
     * screen; failures arrive through showErrorMsg.
     */
    override fun setLoginPasswordResult() {
        ToastUtils.showToast(this,"登录密码设置成功！")
        finish()
    }
}
