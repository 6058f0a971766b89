/*
 * Signs a user in with phone number and password, then chains three steps. The presenter's login
 * reply stores the token and installs request headers. A follow-up call fetches the user's info by
 * that token, and the info reply logs into the NIM SDK and opens MainActivity. State is shared
 * through SPUtils keys such as user_token, dy_id, user_id, UserAccount and UserToken, which other
 * screens can read back. Top bar buttons switch to code login or to forget password.
 */
package com.pelvino.zhanghuan.module.login

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_pwd_login.*

class PwdLoginActivity : BaseMvpActivity<LoginContract.IPresenter>(), LoginContract.IView {
    override fun getLayoutId(): Int = R.layout.activity_pwd_login

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)//全透明状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)//白底黑字
        topbar.setTitle("")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // Replaces this screen with the code-login screen; finish() keeps the two login screens
        // from stacking on the back stack.
        topbar.addRightTextButton("验证码登录", R.id.pass).setOnClickListener {
            startActivity(Intent(this, PhoneLoginActivity::class.java))
            finish()
        }

        tv_forget_password.setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }

        // The empty string and ACCOUNTANDPASSWORDLOGIN select password login; both fields are sent
        // as typed, with no local check for empty input.
        ll_login.setOnClickListener {
            presenter.login(
                edt_phone_number.text.toString(),
                "", "ACCOUNTANDPASSWORDLOGIN", edt_pwd.text.toString()
            )
        }
    }

    override fun initData() {

    }

    override fun registerPresenter(): Class<LoginPresenter> {
        return LoginPresenter::class.java
    }

    override fun sendSmsResult() {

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

    override fun loginResult(mLoginBean: LoginBean) {
        // The token is saved first because the header map below reads it back from SPUtils;
        // reversing these lines would send the old or missing token.
        SPUtils.put("user_token", mLoginBean.token)
        HttpConfig.setHeaders(
            mapOf(
                "user_token" to SPUtils.getString("user_token"),
                "warpWeft" to SPUtils.getString("xy")
            )
        )
        // Called only after the headers are set, so the info request goes out with the new token.
        presenter.findUserInfoByToken()
    }

    override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) {
        SPUtils.put("dy_id", mUserInfoRedis.dyId)
        // MainActivity is started right after the NIM login is requested, without waiting for its
        // callback; UserAccount and UserToken are written only in onSuccess, while failures and
        // exceptions are only logged.
        NIMClient.getService(AuthService::class.java)
            .login(LoginInfo(mUserInfoRedis.neteaseAccid, mUserInfoRedis.neteaseToken))
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    LogUtils.e("登录成功")
                    SPUtils.put("UserAccount", mUserInfoRedis.neteaseAccid)
                    SPUtils.put("UserToken", mUserInfoRedis.neteaseToken)
                }

                override fun onFailed(code: Int) {
                    LogUtils.e("登录失败：${code}")

                }

                override fun onException(throwable: Throwable) {
                    LogUtils.e("登录异常：${throwable}")

                }
            })
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    // Same flow as setUserInRedisInfo, but this reply also stores user_id.
    override fun setUserInfoByToken(mUserInfoByTokenBean: UserInfoByTokenBean) {
        SPUtils.put("dy_id", mUserInfoByTokenBean.dyId)
        SPUtils.put("user_id", mUserInfoByTokenBean.userId)
        NIMClient.getService(AuthService::class.java)
            .login(LoginInfo(mUserInfoByTokenBean.neteaseAccid, mUserInfoByTokenBean.neteaseToken))
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    LogUtils.e("登录成功")
                    SPUtils.put("UserAccount", mUserInfoByTokenBean.neteaseAccid)
                    SPUtils.put("UserToken", mUserInfoByTokenBean.neteaseToken)
                }

                override fun onFailed(code: Int) {
                    LogUtils.e("登录失败：${code}")

                }

                override fun onException(throwable: Throwable) {
                    LogUtils.e("登录异常：${throwable}")

                }
            })
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun bindMobileResult() {

    }

    // Left empty, so third-party login replies are ignored on this screen.
    override fun thirdpartyloginResult(mLoginBean: LoginBean) {

    }
}
