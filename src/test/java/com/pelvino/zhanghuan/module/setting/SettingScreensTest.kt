/*
 * Opens each settings sub-screen from the Me tab's settings as a fresh account and checks its
 * result on the backend. The sub-screens are mobile binding, login and pay passwords, blacklist,
 * feedback and about. signedIn creates and signs in an account with the default password pw0000.
 * passwordWorks logs in by account and password and compares the answer code with 200. settings
 * waits until both password rows have text, so a row tapped next has its target ready. setPassword
 * counts the shown toasts before submitting and waits for a new one, whatever its text.
 */
package com.pelvino.zhanghuan.module.setting

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.personal.closeScreens
import com.pelvino.zhanghuan.module.personal.fromMeTab
import com.pelvino.zhanghuan.module.personal.tapTo
import com.pelvino.zhanghuan.waitUntil
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The settings screens, each opened from the Me tab's settings through its row. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    @After
    fun tearDown() = closeScreens()

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    private fun signedIn(mobile: String, password: String = "pw0000") =
        TestBackend.get().createAccount(mobile, password).also {
            TestBackend.signIn(it)
            SPUtils.put("user_id", it)
        }

    /**
     * A login answer with code 200 means the mobile and password pair is accepted.
     */
    private fun passwordWorks(mobile: String, password: String) =
        api.login(mobile, "", "ACCOUNTANDPASSWORDLOGIN", password).blockingFirst().code == 200

    /** The settings screen opened from the Me tab, its password rows' state loaded. */
    private fun settings(): SettingActivity = fromMeTab(R.id.img_setting, SettingActivity::class.java).also { screen ->
        waitUntil("the password rows") { screen.findViewById<TextView>(R.id.tv_setting_pay).text.isNotEmpty() &&
            screen.findViewById<TextView>(R.id.tv_setting_login).text.isNotEmpty() }
    }

    @Test
    fun bindMobilePhone() {
        signedIn("13700000031")
        val screen = tapTo(settings(), R.id.rl_setting_bdsj, BindingMobilePhoneActivity::class.java)
        val getCode = screen.findViewById<TextView>(R.id.get_code)
        getCode.performClick()
        // With the phone field empty, the code request is refused at once with a prompt.
        assertEquals("请输入手机号", lastToast())
        screen.findViewById<EditText>(R.id.edt_phone_number).setText("13700000032")
        getCode.performClick()
        waitUntil("the SMS") { lastToast() == "验证码发送成功！" }
        // Once the SMS is sent, the button stops taking taps while its countdown runs.
        assertFalse(getCode.isClickable)
        // Advancing the looper clock by 1.5 s lets the countdown tick, so the text ends with the
        // resend suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(getCode.text.endsWith("s后重发"))
        val sent = TestBackend.get().lastSmsCode("13700000032")
        // The wrong code is picked to differ from the sent one: 111111 when the sent code is
        // 000000, and 000000 otherwise.
        screen.findViewById<EditText>(R.id.edt_code).setText(if (sent == "000000") "111111" else "000000")
        screen.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("the refusal") { lastToast() == "验证码错误" }
        screen.findViewById<EditText>(R.id.edt_code).setText(sent)
        screen.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("the binding") { screen.isFinishing }
        assertEquals("手机号绑定成功！", lastToast())
        // After binding, the new mobile logs in with the account's default password.
        assertTrue(passwordWorks("13700000032", "pw0000"))
        // Advancing 60 s runs the countdown out, so the label and clickability return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)
    }

    private fun setPassword(settings: SettingActivity, row: Int, screen: Class<out android.app.Activity>, title: String, first: String, again: String): android.app.Activity {
        val activity = tapTo(settings, row, screen)
        assertEquals(title, activity.findViewById<QMUITopBar>(R.id.topbar).title.toString())
        activity.findViewById<EditText>(R.id.edt_input_pw).setText(first)
        activity.findViewById<EditText>(R.id.edt_input_pw_again).setText(again)
        // Counting toasts rather than matching text lets the same helper wait for either a refusal
        // or a success.
        val shown = ShadowToast.shownToastCount()
        activity.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("an answer") { ShadowToast.shownToastCount() > shown }
        return activity
    }

    @Test
    fun modifyLoginPassword() {
        signedIn("13700000033")
        val settings = settings()
        val refused = setPassword(settings, R.id.rl_modify_login_pwd, ModifyLoginPasswordActivity::class.java, "修改登录密码", "abc123", "abc124")
        // The two entries differ, so the screen stays open with the mismatch toast.
        assertEquals("两次输入的密码不一致", lastToast())
        assertFalse(refused.isFinishing)
        val done = setPassword(settings, R.id.rl_modify_login_pwd, ModifyLoginPasswordActivity::class.java, "修改登录密码", "abc123", "abc123")
        assertEquals("登录密码设置成功！", lastToast())
        assertTrue(done.isFinishing)
        // The new login password is accepted by a real login against the backend.
        assertTrue(passwordWorks("13700000033", "abc123"))
    }

    @Test
    fun modifyPaymentPassword() {
        signedIn("13700000034")
        val settings = settings()
        // The title reads as setting a pay password, because this account has none yet.
        setPassword(settings, R.id.rl_modify_pay_pwd, ModifyPaymentPasswordActivity::class.java, "设置支付密码", "654321", "654320")
        assertEquals("两次输入的密码不一致", lastToast())
        setPassword(settings, R.id.rl_modify_pay_pwd, ModifyPaymentPasswordActivity::class.java, "设置支付密码", "654321", "654321")
        assertEquals("支付密码设置成功！", lastToast())
        // checkSetPayPassword now reports a pay password set.
        assertTrue(api.checkSetPayPassword().blockingFirst().data)
    }

    @Test
    fun blackListShowsAndRemoves() {
        val other = TestBackend.get().createAccount("13700000036", "pw")
        val me = signedIn("13700000035")
        // The other account is put on my blacklist through the API before the screen opens.
        api.putBlacklist(other, me).blockingFirst()
        val screen = tapTo(settings(), R.id.rl_setting_hmd, BlackListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_black_list)
        // The list is measured and laid out before getChildAt, so its rows exist as child views.
        fun laidOut() = list.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        waitUntil("the list") { list.adapter!!.itemCount == 1 }
        val row = laidOut().getChildAt(0)
        // The default name ends in the mobile's last four digits: 13700000036 gives 0036.
        assertEquals("用户0036", row.findViewById<TextView>(R.id.name).text.toString())
        row.performLongClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // After the removal the list is empty and hidden.
        waitUntil("the removal") { list.adapter!!.itemCount == 0 && list.visibility == View.GONE }
        assertTrue(api.getBlacklist(1, 50, me).blockingFirst().data.isEmpty())
    }

    @Test
    fun feedBack() {
        signedIn("13700000037")
        val screen = tapTo(settings(), R.id.rl_setting_yjfk, FeedBackActivity::class.java)
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // An empty message is refused by the backend with a missing-content toast, and the screen
        // stays open.
        waitUntil("the refusal") { lastToast() == "缺少参数：content" }
        assertFalse(screen.isFinishing)
        screen.findViewById<EditText>(R.id.edt_msg).setText("房间里听不到声音")
        screen.findViewById<EditText>(R.id.edt_phone).setText("13700000037")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // A filled message and phone are accepted, and the screen finishes with the success toast.
        waitUntil("the answer") { screen.isFinishing }
        assertEquals("意见反馈成功", lastToast())
    }

    @Test
    fun aboutUsShowsTheVersion() {
        signedIn("13700000038")
        val screen = tapTo(settings(), R.id.rl_setting_gywm, AboutUsActivity::class.java)
        // The about screen shows the version name with a "Version " prefix.
        assertEquals("Version 1.0.0", screen.findViewById<TextView>(R.id.tv_version_name).text.toString())
    }
}
