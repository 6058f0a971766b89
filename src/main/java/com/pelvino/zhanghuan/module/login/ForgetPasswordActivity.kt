/*
 * Collects a phone number, requests a verification code for it, and forwards the number and code
 * to ResetPasswordActivity. Clicks on get_code call the presenter's sendSms, whose success comes
 * back through sendSmsResult as a toast. The presenter's loading and error callbacks map onto
 * LoadingUtils and ToastUtils. The screen also takes part in the event bus and closes itself when
 * a resetLoginEvent arrives.
 */
package com.pelvino.zhanghuan.module.login

import android.content.Intent
import android.text.TextUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseMvpActivity<ForgetPasswordContract.IPresenter>(), ForgetPasswordContract.IView {
    override fun resetPasswordResult() {
    }

    override fun sendSmsResult() {
        ToastUtils.showToast(this, "验证码发送成功！")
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

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }


    override fun initData() {
    }


    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // Only an empty field is rejected; a value of spaces passes TextUtils.isEmpty and is sent
        // as typed.
        get_code.setOnClickListener {
            if (TextUtils.isEmpty(edt_phone_number.text.toString())) {
                ToastUtils.showError(this, "请输入手机号")
                return@setOnClickListener
            }
            // FINDPWD becomes the type field of the JSON body that ForgetPasswordPresenter.sendSms
            // builds.
            presenter.sendSms(edt_phone_number.text.toString(), "FINDPWD")
        }
        ll_go_on.setOnClickListener {
            if (TextUtils.isEmpty(edt_phone_number.text.toString())) {
                ToastUtils.showError(this, "请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edt_code.text.toString())) {
                ToastUtils.showError(this, "请输入验证码")
                return@setOnClickListener
            }
            // The code is not checked against the server here; both values travel as extras for
            // the next screen to use.
            val mIntent = Intent(this, ResetPasswordActivity::class.java)
            mIntent.putExtra("phone_number", edt_phone_number.text.toString())
            mIntent.putExtra("code", edt_code.text.toString())
            startActivity(mIntent)
        }
    }

    override fun registerPresenter(): Class<ForgetPasswordPresenter> {
        return ForgetPasswordPresenter::class.java;
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        if (it is EventMap.resetLoginEvent) {
            finish()
        }
    }
}
