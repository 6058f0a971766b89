/*
 * Opens the settings hub from the Me tab as a fresh account and checks it. The password rows'
 * labels must follow whether a login or pay password exists. The update check must stay silent
 * while the screen is stopped and show its dialog once resumed. Clearing the cache and the NIM
 * chat history is checked, and logging out clears the token and starts the splash screen. The
 * companion counter n gives each open() call in a run its own mobile number. The confirm helper
 * taps a row and then the confirm text in the dialog it shows.
 */
package com.pelvino.zhanghuan.module.setting

import android.view.View
import android.widget.TextView
import com.hankkin.library.utils.SPUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.dialog.UpdateFragment
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.init.SplashActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Environment
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.module.personal.closeScreens
import com.pelvino.zhanghuan.module.personal.fromMeTab
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The settings hub, opened from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @After
    fun tearDown() = closeScreens()

    private fun open(): SettingActivity {
        // The mobile is "137000000" followed by 60 + n: the first call gives 13700000060, the next
        // 13700000061.
        val userId = TestBackend.get().createAccount("137000000" + (60 + n++), "pw")
        TestBackend.signIn(userId)
        SPUtils.put("user_token", "t")
        SPUtils.put("user_id", userId)
        return fromMeTab(R.id.img_setting, SettingActivity::class.java)
    }

    private fun confirm(activity: SettingActivity, row: Int) {
        activity.findViewById<View>(row).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
    }

    @Test
    fun rowsFollowThePasswordsSet() {
        val screen = open()
        // The account was created with a password, so the login row offers a change. No pay
        // password exists yet, so the pay row offers to set one.
        waitUntil { screen.findViewById<TextView>(R.id.tv_setting_login).text == "修改登录密码" }
        waitUntil { screen.findViewById<TextView>(R.id.tv_setting_pay).text == "设置支付密码" }
        HttpClientUtils.Builder.getCoomonHttp().setPayPassword(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
            """{"password":"123456","againPassword":"123456"}""")).blockingFirst()
        // A second settings screen is opened after the pay password is set, and its pay row is
        // read for the changed label.
        val again = fromMeTab(R.id.img_setting, SettingActivity::class.java)
        waitUntil { again.findViewById<TextView>(R.id.tv_setting_pay).text == "修改支付密码" }
    }

    @Test
    fun updateCheckClearCacheAndChatHistory() {
        val context = RuntimeEnvironment.getApplication()
        // Marking external storage as mounted lets externalCacheDir return a directory for the
        // file below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The test writes 2048 bytes under the internal cache and 1024 bytes to the external
        // cache, 3072 bytes in all. The regex accepts 3.00KB to 3.99KB.
        File(context.cacheDir, "img").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(2048))
        context.externalCacheDir!!.resolve("b.bin").writeBytes(ByteArray(1024))
        val screen = open()
        // 3 KB written here, plus what Glide may have cached of the Me tab's avatar (well under 1 KB) by then.
        assertTrue(Regex("3\\.\\d\\dKB").matches(screen.findViewById<TextView>(R.id.tv_cache_size).text))
        screen.findViewById<View>(R.id.rl_setting_jcgx).performClick()
        // The answer comes after the user has left for another app: no dialog, and no error shown.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The screen is paused and stopped before the update answer can arrive. This has the same
        // effect as leaving the app.
        instrumentation.run { callActivityOnPause(screen); callActivityOnStop(screen) }
        // Fifty rounds of a 20 ms sleep followed by an idle give the answer about a second to
        // land.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(null, lastToast())
        assertTrue(screen.supportFragmentManager.fragments.none { it is UpdateFragment })
        // After a restart, start and resume, a second check shows UpdateFragment.
        instrumentation.run { callActivityOnRestart(screen); callActivityOnStart(screen); callActivityOnResume(screen) }
        screen.findViewById<View>(R.id.rl_setting_jcgx).performClick()
        waitUntil("the update dialog") { screen.supportFragmentManager.fragments.any { it is UpdateFragment } }
        confirm(screen, R.id.rl_setting_qkhc)
        assertEquals("0B", screen.findViewById<TextView>(R.id.tv_cache_size).text)
        // Clearing empties the cache but keeps the cache directory itself.
        assertTrue(context.cacheDir.exists())
        // A P2P message is sent under the NIM account "me", so a recent contact exists for the
        // clear-history row to remove.
        NIMClient.setAccount("me")
        val chats = NIMClient.getService(MsgService::class.java)
        chats.sendMessage(IMMessage("other", SessionTypeEnum.P2P, "me", "你好"), false)
        confirm(screen, R.id.rl_setting_qkltjj)
        assertEquals("清除完毕!", lastToast())
        assertTrue(chats.queryRecentContactsBlock().isEmpty())
    }

    @Test
    fun logOutReturnsToTheLauncher() {
        val screen = open()
        screen.findViewById<View>(R.id.btn_go_out).performClick()
        assertEquals("", SPUtils.getString("user_token"))
        // Logging out clears the stored token and starts the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    /**
     * The counter is shared by every test in the class, so accounts made in one run never reuse a
     * mobile.
     */
    companion object { var n = 0 }
}
