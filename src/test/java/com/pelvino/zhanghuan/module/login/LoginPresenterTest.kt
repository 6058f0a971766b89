/*
 * Drives LoginPresenter through SMS-code, password and third-party login against the test backend.
 * ask registers a recording view on a fresh presenter, runs one presenter call and returns the
 * newest callback string. infoWith puts a token into the request headers before asking for the
 * user by that token. The token a login callback stores in the view is what later feeds infoWith,
 * so the login must answer before the user lookup.
 */
package com.pelvino.zhanghuan.module.login

import com.hankkin.library.http.HttpConfig
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.domin.LoginBean
import com.pelvino.zhanghuan.domin.UserInfoByTokenBean
import com.pelvino.zhanghuan.domin.UserInfoRedis
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** As far as the login flows run without MainActivity: the presenter the login screens drive, against the backend. */
@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {
    private class View : LoginContract.IView {
        val events = mutableListOf<String>()
        var token = ""
        var userId = ""
        override fun loginResult(mLoginBean: LoginBean) { token = mLoginBean.token; events += "login" }
        override fun thirdpartyloginResult(mLoginBean: LoginBean) { token = mLoginBean.token; events += "third" }
        override fun bindMobileResult() { events += "bound" }
        override fun sendSmsResult() { events += "sms" }
        override fun setUserInfoByToken(mUserInfoByTokenBean: UserInfoByTokenBean) {
            userId = mUserInfoByTokenBean.userId
            events += "user " + mUserInfoByTokenBean.username
        }
        override fun setUserInRedisInfo(mUserInfoRedis: UserInfoRedis) { events += "redis" }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showErrorMsg(msg: String) { events += msg }
    }

    /**
     * Counting events before the call lets a shared view be reused: waiting for a size above that
     * count ignores callbacks from earlier calls.
     */
    private fun ask(view: View = View(), call: LoginPresenter.() -> Unit): String {
        val presenter = LoginPresenter().apply { registerMvpView(view) }
        val before = view.events.size
        presenter.call()
        waitUntil("an answer") { view.events.size > before }
        return view.events.last()
    }

    private fun infoWith(token: String, view: View = View()): String {
        HttpConfig.setHeaders(mapOf("user_token" to token))
        return ask(view) { findUserInfoByToken() }
    }

    /**
     * Logs in as the third-party user with id uid and confirms the account through its token; the
     * view it returns carries that account's userId for comparison.
     */
    private fun weChat(uid: String) = View().also {
        assertEquals("third", ask(it) { thirdpartylogin("upload/a.png", "MALE", "微信$uid", "WECHAT", uid, "OFFICIAL", "") })
        assertEquals("user 微信$uid", infoWith(it.token, it))
    }

    @Test
    fun smsCodeLogin() {
        val mobile = "13700000021"
        assertEquals("sms", ask { sendSms(mobile, "LOGIN") })
        // Picks a code that is sure to differ from the one sent: if the backend sent 000000 the
        // guess is 111111, otherwise it is 000000.
        val wrong = if (TestBackend.get().lastSmsCode(mobile) == "000000") "111111" else "000000"
        assertEquals("验证码错误", ask { login(mobile, wrong, "SMSCODELOGIN", "") })
        val view = View()
        assertEquals("login", ask(view) { login(mobile, TestBackend.get().lastSmsCode(mobile), "SMSCODELOGIN", "") })
        // The new account's name is built from the mobile's last four digits, so 13700000021 gives
        // 用户0021.
        assertEquals("user 用户" + mobile.takeLast(4), infoWith(view.token))
        // A token the backend does not know gets the expired-session message instead of user data.
        assertEquals("登录信息已失效，请重新登录", infoWith("refused"))
    }

    @Test
    fun passwordLogin() {
        val mobile = "13700000022"
        TestBackend.get().createAccount(mobile, "pw1234")
        assertEquals("账号或密码错误", ask { login(mobile, "", "ACCOUNTANDPASSWORDLOGIN", "nope") })
        val view = View()
        assertEquals("login", ask(view) { login(mobile, "", "ACCOUNTANDPASSWORDLOGIN", "pw1234") })
        assertEquals("user 用户" + mobile.takeLast(4), infoWith(view.token))
    }

    @Test
    fun weChatLoginMakesOneAccountPerWeChatUser() {
        val first = weChat("wx1")
        assertEquals(first.userId, weChat("wx1").userId)
        assertNotEquals(first.userId, weChat("wx2").userId)
    }
}
