/*
 * Binds a phone number to the user stored under "user_id": the user requests an SMS code for the
 * typed number, then submits the number, the code and the user id to the presenter. When the send
 * succeeds, a 60-second countdown makes the code button unclickable and shows the seconds left,
 * then makes it clickable again at the end. A successful bind closes the screen, and errors are
 * shown as toasts through showErrorMsg.
 */
package com.pelvino.zhanghuan.module.setting

import android.os.CountDownTimer
import android.text.TextUtils

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.LoginBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.module.login.LoginContract
import com.pelvino.zhanghuan.module.login.LoginPresenter
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_binding_mobile_phone.*

class BindingMobilePhoneActivity: BaseMvpActivity<LoginContract.IPresenter>(), LoginContract.IView {
    override fun registerPresenter(): Class<LoginPresenter> = LoginPresenter::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_binding_mobile_phone
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("绑定手机")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        get_code.setOnClickListener {
            // Only an empty number is rejected here; no format check is made before sendSms.
            if (TextUtils.isEmpty(edt_phone_number.text.toString())) {
                ToastUtils.showError(this@BindingMobilePhoneActivity, "请输入手机号")
                return@setOnClickListener
            }
            presenter.sendSms(edt_phone_number.text.toString(),"GENERAL")
        }
        ll_complete.setOnClickListener {
            // Sent without any empty check on the number or the code.
            presenter.bindMobile(
                edt_phone_number.text.toString(),
                edt_code.text.toString(),
                SPUtils.getString("user_id"))
        }
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@BindingMobilePhoneActivity,msg)
    }

    // Left empty: this screen calls only sendSms and bindMobile, so the other LoginContract
    // callbacks have nothing to do here.
    override fun loginResult(mLoginBean: LoginBean) {

    }

    override fun setUserInfoByToken(mUserInfoByTokenBean: UserInfoByTokenBean) {

    }

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {

    }

    override fun sendSmsResult() {
        ToastUtils.showToast(this@BindingMobilePhoneActivity,"验证码发送成功！")
        // 60000 ms in total with 1000 ms ticks; because the division truncates, a tick with 42500
        // ms left shows "42s后重发".
        mCountDownTime = CountDownTime(60000, 1000)
        mCountDownTime!!.start()
        get_code.isClickable = false
    }

    override fun thirdpartyloginResult(mLoginBean: LoginBean) {

    }

    override fun bindMobileResult() {
        ToastUtils.showToast(this@BindingMobilePhoneActivity,"手机号绑定成功！")
        finish()
    }

    private var mCountDownTime: CountDownTime? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so that no further tick or finish writes to get_code after the screen is
        // gone.
        mCountDownTime?.cancel()
    }

    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s后重发"
        }

        override fun onFinish() {
            get_code.isClickable = true
            get_code.text = "获取验证码"
        }
    }

}
