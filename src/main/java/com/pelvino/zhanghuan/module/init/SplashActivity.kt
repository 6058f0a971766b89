/*
 * Seeds three preference flags with defaults when they are empty, then waits two seconds and
 * routes the user based on the stored user token. Without a token it shows the privacy dialog and
 * stays open. With a token it looks up the user by that token. A 200 reply starts a NetEase IM
 * login with the returned account and opens the main screen, while any other reply or a request
 * error opens the login screen. Both network outcomes finish the splash, and a GoMainVip bus event
 * also sends the user to login.
 */
package com.pelvino.zhanghuan.module.init

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.PrivacyFragment
import com.pelvino.zhanghuan.module.login.LoginActivity
import com.pelvino.zhanghuan.module.main.MainActivity
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseActivity
import com.bralaro.eight.http.HttpClientUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 启动页
 */
class SplashActivity : BaseActivity() {
    // Runs the delayed start check; what it still holds is dropped when the splash is destroyed.
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * The splash draws under a translucent status bar, with the bar switched to its dark mode.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    override fun initData() {
        // Flags are stored as the strings "true" or "false" and are written only when empty, so a
        // value saved on an earlier launch is kept. Here muter and local emotes default to off and
        // special effects to on.
        if (TextUtils.isEmpty(SPUtils.getString("is_muter_emote"))) {
            SPUtils.put("is_muter_emote", "false")
        }
        if (TextUtils.isEmpty(SPUtils.getString("is_local_emote"))) {
            SPUtils.put("is_local_emote", "false")
        }
        if (TextUtils.isEmpty(SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS"))) {
            SPUtils.put("IS_OPEN_SPECIAL_EFFECTS", "true")
        }
        // Runs 2000 ms after initData. On the empty-token branch the dialog is shown but the
        // splash is not finished, so within this class it only moves on through the GoMainVip case
        // in onEvent.
        handler.postDelayed({
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                PrivacyFragment.getInstance().show(supportFragmentManager, "")
            } else {
                getUserInfo()
            }
        }, 2000)

    }


    /**
     * Fetches the profile for the stored token on the io scheduler and handles the result on the
     * main thread. Every outcome of the request starts another screen and then finishes the
     * splash.
     */
    private fun getUserInfo() {
        HttpClientUtils.Builder.getCoomonHttp()
            .findUserInfoByToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->
                if (response.code != 200) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    // The IM login is asynchronous and MainActivity is started right after this
                    // call without waiting for it, so the main screen may open before the login
                    // completes or fails.
                    NIMClient.getService(AuthService::class.java).login(LoginInfo(response.data.neteaseAccid, response.data.neteaseToken)).setCallback(object : RequestCallback<LoginInfo> {
                        override fun onSuccess(param: LoginInfo?) {
                            LogUtils.e("网易云信------------------------------------------------------------------------------------------")

                            LogUtils.e("登录成功")
                            // The IM account and token are saved under these keys only when the
                            // login succeeds.
                            SPUtils.put("UserAccount", response.data.neteaseAccid)
                            SPUtils.put("UserToken", response.data.neteaseToken)
                        }

                        // An IM failure is only logged. The user has already been sent to the main
                        // screen.
                        override fun onFailed(code: Int) {
                            LogUtils.e("网易云信------------------------------------------------------------------------------------------")

                            LogUtils.e("登录失败：$code")
                        }

                        override fun onException(exception: Throwable?) {
                            LogUtils.e("网易云信------------------------------------------------------------------------------------------")

                            LogUtils.e("登录异常：$exception")
                        }
                    })
                    startActivity(Intent(this, MainActivity::class.java))
                }
                // Reached for both the 200 and the non-200 branch, so the splash never stays
                // behind either screen.
                finish()
            }, Consumer {
                // A request error, such as a network failure, is treated like a rejected token and
                // leads to login.
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            })
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, so the delayed check cannot run
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onEvent(it: EventMap.BaseEvent) {
        // Only GoMainVip is acted on, and any other event is ignored.
        when (it) {
            is EventMap.GoMainVip -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

}
