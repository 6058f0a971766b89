/*
 * Tests of launch routing, the privacy-consent dialog, the login chooser and the phone and
 * password login screens, against the test backend. The splash is started with or without a stored
 * token, and the screens it opens are read from the started-intent queue. From that queue the next
 * screen is built when a test goes on through it. Results are checked through toasts, finished
 * screens and values saved with SPUtils and HttpConfig.
 */
package com.pelvino.zhanghuan.module.init

import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.login.LoginActivity
import com.pelvino.zhanghuan.module.login.PhoneLoginActivity
import com.pelvino.zhanghuan.module.login.PwdLoginActivity
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.module.main.launchSplash
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.view.NewQMUITouchableSpan
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/** Launch routing, privacy consent, the login chooser and the two login screens. */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {
    /**
     * Consumes the next started intent and returns its target class name, or null if nothing was
     * started.
     */
    private fun next(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstRunAsksForConsentThenOpensLogin() {
        // null: no stored token, so this is a first run.
        val controller = launchSplash(null)
        val splash = controller.get()
        assertEquals("true", SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS"))
        // On a first run the privacy dialog is the splash's only fragment.
        val privacy = splash.supportFragmentManager.fragments.single() as DialogFragment
        val text = privacy.view!!.findViewById<TextView>(R.id.mQMUISpanTouchFixTextView)
        val spans = (text.text as Spanned).getSpans(0, text.text.length, NewQMUITouchableSpan::class.java)
        // Each touchable span starts a web page; the pages are compared as a set, so the order of
        // the spans doesn't matter.
        val pages = spans.map { it.onClick(text); shadowOf(splash).nextStartedActivity.getStringExtra("url") }
        assertEquals(setOf("http://legal.example/view/word/userAgreement.html", "http://legal.example/view/word/userPrivacy.html"), pages.toSet())
        // Accepting consent finishes the splash and opens the login chooser.
        privacy.view!!.findViewById<View>(R.id.btn_tongyi).performClick()
        waitUntil { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, next(splash))
        controller.pause().stop().destroy()
    }

    @Test
    fun aSplashClosedWithinItsTwoSecondsShowsNothingAfterwards() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Closes the splash before its two-second delay has passed.
        controller.get().onBackPressed()
        assertEquals(true, controller.get().isFinishing)
        controller.pause().stop().destroy()
        // The delay passes after the splash is destroyed, and no dialog fragment may be added to
        // it afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(0, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun storedTokenIsCheckedBeforeMain() {
        val userId = TestBackend.get().createAccount("13700000051", "pw")
        // A real login also logs in to IM, which stores "UserAccount".
        startMain(userId).pause().stop().destroy()
        waitUntil("the IM login") { SPUtils.getString("UserAccount").isNotEmpty() }
        // A token the backend rejects routes back to LoginActivity instead of MainActivity.
        val refused = launchSplash("refused")
        waitUntil { refused.get().isFinishing }
        assertEquals(LoginActivity::class.java.name, next(refused.get()))
        refused.pause().stop().destroy()
    }

    @Test
    fun loginChooserNeedsTheOverlayPermission() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = screen.get()
        login.findViewById<View>(R.id.tv_user_privacy).performClick()
        assertEquals(CommonWebActivity::class.java.name, next(login))
        // Without the overlay permission, phone login shows a dialog instead of opening the
        // screen; cancelling it gives the permission toast.
        ShadowSettings.setCanDrawOverlays(false)
        login.findViewById<View>(R.id.phone_login).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "取消")
        waitUntil { lastToast() == "为了获得更完整的体验，请开启“掌欢”的悬浮窗权限！" }
        ShadowSettings.setCanDrawOverlays(true)
        login.findViewById<View>(R.id.img_wx_login).performClick()
        // With the permission granted, WeChat login fails because WeChat isn't installed.
        waitUntil { lastToast() == "登陆失败：未安装微信" }
        login.findViewById<View>(R.id.phone_login).performClick()
        waitUntil { login.isFinishing }
        assertEquals(PhoneLoginActivity::class.java.name, next(login))
        screen.destroy()
    }

    @Test
    fun weChatProfileOfThisMachineLogsANewAccountIn() {
        TestBackend.get()
        val profile = mapOf("uid" to "wx-" + System.nanoTime(), "name" to "微信乙", "gender" to "女", "avatar" to "files/upload/default_icon.png")
        // These system properties supply the WeChat profile used for this login; the nanoTime uid
        // makes the account new on every run.
        profile.forEach { (key, value) -> System.setProperty("zhanghuan.wechat.$key", value) }
        try {
            val splash = launchSplash(null)
            (splash.get().supportFragmentManager.fragments.single() as DialogFragment).requireView().findViewById<View>(R.id.btn_tongyi).performClick()
            waitUntil { splash.get().isFinishing }
            // The login chooser is built from the intent the splash started, as the app reaches
            // it.
            val controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup()
            splash.pause().stop().destroy()
            val login = controller.get()
            ShadowSettings.setCanDrawOverlays(true)
            login.findViewById<View>(R.id.img_wx_login).performClick()
            waitUntil("the login") { login.isFinishing }
            assertEquals(MainActivity::class.java.name, next(login))
            // Reads the logged-in account back from the server using the stored token, blocking
            // until the first response.
            val me = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data
            assertEquals(listOf("微信乙", SPUtils.getString("user_id")), listOf(me.username, me.userId))
            controller.pause().stop().destroy()
        } finally {
            // Cleared in finally so the profile never leaks into other tests.
            profile.keys.forEach { System.clearProperty("zhanghuan.wechat.$it") }
        }
    }

    @Test
    fun phoneLoginWithSmsCode() {
        TestBackend.get()
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.get_code).performClick()
        // Without a phone number no code is requested.
        assertEquals("请输入手机号", lastToast())
        screen.findViewById<EditText>(R.id.edt_phone_number).setText("13700000052")
        screen.findViewById<View>(R.id.get_code).performClick()
        waitUntil { lastToast() == "验证码发送成功！" }
        val sent = TestBackend.get().lastSmsCode("13700000052")
        // Picks a code that surely differs from the one sent, so the first login must fail.
        screen.findViewById<EditText>(R.id.edt_code).setText(if (sent == "000000") "111111" else "000000")
        screen.findViewById<View>(R.id.ll_login).performClick()
        waitUntil { lastToast() == "验证码错误" }
        screen.findViewById<EditText>(R.id.edt_code).setText(sent)
        screen.findViewById<View>(R.id.ll_login).performClick()
        waitUntil("the login") { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, next(screen))
        // After the login the saved token is also set as the "user_token" header on later
        // requests.
        assertEquals(SPUtils.getString("user_token"), HttpConfig.headers["user_token"])
        waitUntil("the IM login") { SPUtils.getString("UserAccount").isNotEmpty() }
    }

    @Test
    fun passwordLogin() {
        val userId = TestBackend.get().createAccount("13700000053", "pw5353")
        val screen = Robolectric.buildActivity(PwdLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.edt_phone_number).setText("13700000053")
        screen.findViewById<EditText>(R.id.edt_pwd).setText("wrong")
        screen.findViewById<View>(R.id.ll_login).performClick()
        waitUntil { lastToast() == "账号或密码错误" }
        screen.findViewById<EditText>(R.id.edt_pwd).setText("pw5353")
        screen.findViewById<View>(R.id.ll_login).performClick()
        waitUntil("the login") { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, next(screen))
        // Password login stores the id of the account that createAccount returned.
        assertEquals(userId, SPUtils.getString("user_id"))
    }
}
