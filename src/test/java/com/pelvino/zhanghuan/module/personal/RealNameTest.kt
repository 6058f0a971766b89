/*
 * Tests real-name certification from the settings screen. It covers uploading ID photos and
 * submitting them, showing the review state after submission and after a refusal, and an Alipay
 * fee that is left unpaid. Each photo pick is answered by feeding a temp file back as the picker's
 * result, and uploads are counted through the RxBus upload event. Every test reaches its screens
 * through the Me tab's settings entry, and the shared teardown closes them.
 */
package com.pelvino.zhanghuan.module.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelvino.zhanghuan.TestBackend
import com.hankkin.library.utils.RxBusTools
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.setting.AuthenticationActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import androidx.test.platform.app.InstrumentationRegistry
import com.pelvino.zhanghuan.module.setting.SettingActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RealNameTest {
    @After
    fun tearDown() = closeScreens()

    @Test
    fun idPhotosAreUploadedAndTheCertificationSubmitted() {
        newUser()
        // Counts each upload event posted on the bus. The subscription is disposed once all three
        // photos are in.
        var uploads = 0
        val bus = RxBusTools.getDefault().register(EventMap.UpLoadFileEvent::class.java) { uploads++ }
        val screen = tapTo(fromMeTab(R.id.img_setting, SettingActivity::class.java), R.id.rl_setting_smrz, AuthenticationActivity::class.java)
        // Each slot starts a picker for a result, which is answered with the Uri of a small temp
        // file.
        listOf(R.id.ll_upload_front, R.id.ll_upload_contrary, R.id.ll_upload_width).forEachIndexed { i, slot ->
            screen.findViewById<View>(slot).performClick()
            val photo = File.createTempFile("id$i", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(photo)))
            // The back is picked before the front's upload has reported back.
            if (i > 0) waitUntil("upload ${i + 1}") { uploads == i + 1 }
        }
        bus.dispose()
        screen.findViewById<EditText>(R.id.edt_name).setText("张三")
        screen.findViewById<EditText>(R.id.edt_sfz).setText("110101199001011234")
        // Submitting must finish the screen with the success toast and start
        // RealNameAuthenActivity.
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the submission") { screen.isFinishing }
        assertEquals("实名认证提交成功！", lastToast())
        assertEquals(RealNameAuthenActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theScreenShowsWhereTheReviewStands() {
        val me = newUser()
        submitCertification()
        fun openFromSettings() = tapTo(fromMeTab(R.id.img_setting, SettingActivity::class.java), R.id.rl_setting_smrz, AuthenticationActivity::class.java)
        // Right after submitting, the review panel shows and the form is hidden.
        var screen = openFromSettings()
        waitUntil("the review panel") { screen.findViewById<View>(R.id.ll_certification_ing).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_conent).visibility)

        TestBackend.get().refuseCertification(me, "照片模糊")
        // Opened again so that the screen reads the refusal and its reason.
        screen = openFromSettings()
        waitUntil("the refusal") { screen.findViewById<View>(R.id.ll_certification_fail).visibility == View.VISIBLE }
        assertEquals("照片模糊", screen.findViewById<TextView>(R.id.tv_failure_msg).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_conent).visibility)
        // Retry brings back the form and hides the refusal panel.
        screen.findViewById<View>(R.id.btn_retry).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_conent).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_certification_fail).visibility)
    }

    @Test
    fun theAlipayCertificationFeeStaysUnpaid() {
        newUser()
        val screen = tapTo(fromMeTab(R.id.img_setting, SettingActivity::class.java), R.id.rl_real_name_authen, RealNameAuthenActivity::class.java)
        waitUntil("the form") { screen.findViewById<View>(R.id.ll_user_input).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.edt_realname).setText("张三")
        screen.findViewById<EditText>(R.id.edt_idcard).setText("110101199001011234")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the fee") { screen.findViewById<View>(R.id.btn_pay).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btn_pay).performClick()
        // clickInLatestDialog throws until a dialog with that text exists, so runCatching lets the
        // wait keep retrying.
        waitUntil("the pay ways") { runCatching { clickInLatestDialog("支付宝") }.isSuccess }
        waitUntil("the Alipay answer") { lastToast()?.contains("未支付") == true }

        // Pausing and resuming makes the screen check the fee again. While it is unpaid, the
        // screen shows the input form and hides the user details.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnResume(screen) }
        waitUntil("the check") { screen.findViewById<View>(R.id.ll_user_input).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_user_show).visibility)
    }
}
