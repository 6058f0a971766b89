/*
 * Runs phone-number login with an SMS code: the user requests a code, a 60-second countdown blocks
 * resending, and the login request goes through the presenter. A successful login stores the
 * token, rebuilds the HTTP headers and asks for the user's info. When that info arrives, ids are
 * saved, a NetEase IM login starts in the background and MainActivity opens at once.
 * mCountDownTime is the state shared by sending a code, showing errors, the end of the countdown
 * and onDestroy, and it is non-null only while a countdown is running.
 */
package com.pelvino.zhanghuan.module.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.LoginBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.util.LoadingUtils
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.utils.ToastUtils
import com.bralaro.eight.base.BaseMvpActivity
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_phone_login.*

class PhoneLoginActivity : BaseMvpActivity<LoginContract.IPresenter>(),
    LoginContract.IView {
    // Null until a code is sent, and null again once the countdown finishes; showErrorMsg reads it
    // to decide whether the button may be clicked.
    private var mCountDownTime: CountDownTime? = null
    override fun registerPresenter(): Class<LoginPresenter> {
        return LoginPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 白底黑字
        topbar.setTitle("")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }
        topbar.addRightTextButton("密码登录", R.id.pass).setOnClickListener {
            startActivity(Intent(this@PhoneLoginActivity, PwdLoginActivity::class.java))
            finish()
        }
        // Only emptiness is checked, and the number is sent as typed with the LOGIN type.
        get_code.setOnClickListener{
            if (TextUtils.isEmpty(edt_phone_number.text.toString())){
                ToastUtils.showError(this@PhoneLoginActivity, "请输入手机号")
                return@setOnClickListener
            }
            presenter.sendSms(edt_phone_number.text.toString(),"LOGIN")
        }
        // Both fields must be non-empty; the code is sent with the SMSCODELOGIN type and an empty
        // last argument.
        ll_login.setOnClickListener {
            if (TextUtils.isEmpty(edt_phone_number.text.toString())){
                ToastUtils.showError(this@PhoneLoginActivity, "请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edt_code.text.toString())){
                ToastUtils.showError(this@PhoneLoginActivity, "请输入验证码")
                return@setOnClickListener
            }
            presenter.login(edt_phone_number.text.toString(),edt_code.text.toString(),"SMSCODELOGIN","")
        }
    }

    override fun initData() {

    }

    // The token is saved before the headers are built, because the header map reads it back from
    // SPUtils. findUserInfoByToken then runs with the new header, and its result reaches
    // setUserInfoByToken.
    override fun loginResult(mLoginBean: LoginBean) {
        SPUtils.put("user_token",mLoginBean.token)
        HttpConfig.setHeaders(mutableMapOf("user_token" to SPUtils.getString("user_token"),"warpWeft" to SPUtils.getString("xy")))
        presenter.findUserInfoByToken()
    }

    override fun thirdpartyloginResult(mLoginBean: LoginBean) {

    }

    override fun setUserInfoByToken(mUserInfoByTokenBean: UserInfoByTokenBean) {
        SPUtils.put("dy_id",mUserInfoByTokenBean.dyId)
        SPUtils.put("user_id",mUserInfoByTokenBean.userId)
        // IM login is asynchronous: its account and token are persisted only in onSuccess, and
        // failures are only logged.
        NIMClient.getService(AuthService::class.java).login(LoginInfo(mUserInfoByTokenBean.neteaseAccid,mUserInfoByTokenBean.neteaseToken))
                .setCallback(object :RequestCallback<LoginInfo>{
                    override fun onSuccess(param: LoginInfo?) {
                        LogUtils.e("网易云信------------------------------------------------------------------------------------------")
                        LogUtils.e("登录成功")
                        SPUtils.put("UserAccount",mUserInfoByTokenBean.neteaseAccid)
                        SPUtils.put("UserToken",mUserInfoByTokenBean.neteaseToken)
                    }
                    override fun onFailed(code: Int) {
                        LogUtils.e("网易云信------------------------------------------------------------------------------------------")
                        LogUtils.e("登录失败："+code)
                    }
                    override fun onException(exception: Throwable?) {
                        LogUtils.e("网易云信------------------------------------------------------------------------------------------")
                        LogUtils.e("登录异常："+exception)
                    }
                })
        // MainActivity opens without waiting for the IM callback, so it may start before the IM
        // login finishes or even when it fails.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // Follows the same flow as setUserInfoByToken, except that only dy_id is stored, not user_id.
    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {
        SPUtils.put("dy_id",mUserInfoRedis.dyId)
        NIMClient.getService(AuthService::class.java).login(LoginInfo(mUserInfoRedis.neteaseAccid,mUserInfoRedis.neteaseToken))
                .setCallback(object :RequestCallback<LoginInfo>{
                    override fun onSuccess(param: LoginInfo?) {
                        LogUtils.e("登录成功")
                        SPUtils.put("UserAccount",mUserInfoRedis.neteaseAccid)
                        SPUtils.put("UserToken",mUserInfoRedis.neteaseToken)
                    }
                    override fun onFailed(code: Int) {
                        LogUtils.e("登录失败："+code)
                    }
                    override fun onException(exception: Throwable?) {
                        LogUtils.e("登录异常："+exception)
                    }
                })
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun sendSmsResult() {
        ToastUtils.showToast(this,"验证码发送成功！")
        // 60 000 ms with a 1 000 ms interval, so the label counts down once per second.
        mCountDownTime = CountDownTime(60*1000,1000)
        mCountDownTime!!.start()
        // The button stays disabled until the countdown ends.
        get_code.isClickable = false
    }
    override fun bindMobileResult() {

    }
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
        // An error re-enables the button unless a countdown is still running.
        get_code.isClickable = mCountDownTime == null
    }

    // Cancelling stops the timer's callbacks, which would otherwise keep updating get_code after
    // the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        mCountDownTime?.cancel()
    }

    override fun showLoading() {
        LoadingUtils.showLoading(this)
    }

    override fun hideLoading() {
        LoadingUtils.hideLoading()
    }
    // Inner, so its callbacks can update get_code and clear mCountDownTime on the enclosing
    // activity.
    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Clearing the reference lets showErrorMsg make the button clickable again.
            mCountDownTime = null
            get_code.isClickable = true
            get_code.text = "获取验证码"
        }

        /**
         * Integer division truncates, so 42 700 ms remaining shows 42s后重发.
         */
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s后重发"
        }

    }
}
