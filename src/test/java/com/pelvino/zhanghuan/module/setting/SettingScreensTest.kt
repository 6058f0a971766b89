package com.pelvino.zhanghuan.module.setting

import android.content.Intent
import android.os.Environment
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
import com.pelvino.zhanghuan.module.login.SettingPwdContract
import com.pelvino.zhanghuan.module.login.SettingPwdPresenter
import com.pelvino.zhanghuan.util.CleanDataUtils
import com.pelvino.zhanghuan.waitUntil
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** J82-J90: the settings screens against the backend. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    private fun signedIn(mobile: String, password: String = "pw0000") =
        TestBackend.get().createAccount(mobile, password).also {
            TestBackend.signIn(it)
            SPUtils.put("user_id", it)
        }

    private fun passwordWorks(mobile: String, password: String) =
        api.login(mobile, "", "ACCOUNTANDPASSWORDLOGIN", password).blockingFirst().code == 200

    @Test
    fun passwordRowsFollowWhatIsSet() {
        signedIn("13700000030", "")
        val flags = mutableMapOf<String, Boolean>()
        val presenter = SettingPwdPresenter()
        presenter.registerMvpView(object : SettingPwdContract.IView {
            override fun setCheckSetPayPassword(data: Boolean) { flags["pay"] = data }
            override fun setCheckSetLoginPassword(data: Boolean) { flags["login"] = data }
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showErrorMsg(msg: String) {}
        })
        presenter.checkSetLoginPassword()
        presenter.checkSetPayPassword()
        waitUntil { flags.size == 2 }
        assertEquals(mapOf("login" to false, "pay" to false), flags)
        api.setPayPassword(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
            """{"password":"123456","againPassword":"123456"}""")).blockingFirst()
        flags.clear()
        presenter.checkSetPayPassword()
        waitUntil { flags.isNotEmpty() }
        assertEquals(true, flags["pay"])
    }

    @Test
    fun bindMobilePhone() {
        signedIn("13700000031")
        val screen = Robolectric.buildActivity(BindingMobilePhoneActivity::class.java).setup().get()
        val getCode = screen.findViewById<TextView>(R.id.get_code)
        getCode.performClick()
        assertEquals("请输入手机号", lastToast())
        screen.findViewById<EditText>(R.id.edt_phone_number).setText("13700000032")
        getCode.performClick()
        waitUntil("the SMS") { lastToast() == "验证码发送成功！" }
        assertFalse(getCode.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(getCode.text.endsWith("s后重发"))
        val sent = TestBackend.get().lastSmsCode("13700000032")
        screen.findViewById<EditText>(R.id.edt_code).setText(if (sent == "000000") "111111" else "000000")
        screen.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("the refusal") { lastToast() == "验证码错误" }
        screen.findViewById<EditText>(R.id.edt_code).setText(sent)
        screen.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("the binding") { screen.isFinishing }
        assertEquals("手机号绑定成功！", lastToast())
        assertTrue(passwordWorks("13700000032", "pw0000"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)
    }

    private fun setPassword(screen: Class<out android.app.Activity>, extra: String, title: String, first: String, again: String): android.app.Activity {
        val activity = Robolectric.buildActivity(screen, Intent().putExtra(extra, true)).setup().get()
        assertEquals(title, activity.findViewById<QMUITopBar>(R.id.topbar).title.toString())
        activity.findViewById<EditText>(R.id.edt_input_pw).setText(first)
        activity.findViewById<EditText>(R.id.edt_input_pw_again).setText(again)
        val shown = ShadowToast.shownToastCount()
        activity.findViewById<View>(R.id.ll_complete).performClick()
        waitUntil("an answer") { ShadowToast.shownToastCount() > shown }
        return activity
    }

    @Test
    fun modifyLoginPassword() {
        signedIn("13700000033")
        val refused = setPassword(ModifyLoginPasswordActivity::class.java, "isSetLoginPassword", "修改登录密码", "abc123", "abc124")
        assertEquals("两次输入的密码不一致", lastToast())
        assertFalse(refused.isFinishing)
        val done = setPassword(ModifyLoginPasswordActivity::class.java, "isSetLoginPassword", "修改登录密码", "abc123", "abc123")
        assertEquals("登录密码设置成功！", lastToast())
        assertTrue(done.isFinishing)
        assertTrue(passwordWorks("13700000033", "abc123"))
    }

    @Test
    fun modifyPaymentPassword() {
        signedIn("13700000034")
        setPassword(ModifyPaymentPasswordActivity::class.java, "isSetPayPassword", "修改支付密码", "654321", "654320")
        assertEquals("两次输入的密码不一致", lastToast())
        setPassword(ModifyPaymentPasswordActivity::class.java, "isSetPayPassword", "修改支付密码", "654321", "654321")
        assertEquals("支付密码设置成功！", lastToast())
        assertTrue(api.checkSetPayPassword().blockingFirst().data)
    }

    @Test
    fun blackListShowsAndRemoves() {
        val other = TestBackend.get().createAccount("13700000036", "pw")
        val me = signedIn("13700000035")
        api.putBlacklist(other, me).blockingFirst()
        val screen = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_black_list)
        fun laidOut() = list.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        waitUntil("the list") { list.adapter!!.itemCount == 1 }
        val row = laidOut().getChildAt(0)
        assertEquals("用户0036", row.findViewById<TextView>(R.id.name).text.toString())
        row.performLongClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        waitUntil("the removal") { list.adapter!!.itemCount == 0 && list.visibility == View.GONE }
        assertTrue(api.getBlacklist(1, 50, me).blockingFirst().data.isEmpty())
    }

    @Test
    fun feedBack() {
        signedIn("13700000037")
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the refusal") { lastToast() == "缺少参数：content" }
        assertFalse(screen.isFinishing)
        screen.findViewById<EditText>(R.id.edt_msg).setText("房间里听不到声音")
        screen.findViewById<EditText>(R.id.edt_phone).setText("13700000037")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the answer") { screen.isFinishing }
        assertEquals("意见反馈成功", lastToast())
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val screen = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("Version 1.0.0", screen.findViewById<TextView>(R.id.tv_version_name).text.toString())
    }

    @Test
    fun clearCacheEmptiesTheCacheFolders() {
        val context = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(context.cacheDir, "img").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(2048))
        context.externalCacheDir!!.resolve("b.bin").writeBytes(ByteArray(1024))
        assertEquals("3.00KB", CleanDataUtils.getTotalCacheSize(context))
        CleanDataUtils.clearAllCache(context)
        assertEquals("0B", CleanDataUtils.getTotalCacheSize(context))
        assertTrue(context.cacheDir.exists())
    }
}
