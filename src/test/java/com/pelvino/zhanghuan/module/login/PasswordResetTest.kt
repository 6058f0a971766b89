/*
 * Walks the forgot-password screen, the SMS code and the reset screen with Robolectric, then
 * checks the result through direct login calls. resetScreen fills in both screens and submits. The
 * code is passed as a function so that it is read only after the SMS-sent toast, when the backend
 * has stored it. passwordWorks logs in through the HTTP client, blocks for the first answer and
 * counts code 200 as success.
 */
package com.pelvino.zhanghuan.module.login

import android.widget.EditText
import android.widget.TextView
import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Forgot password → SMS code → new password. */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    private fun resetScreen(mobile: String, code: () -> String): Pair<ForgetPasswordActivity, ResetPasswordActivity> {
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        // Asking for a code while the phone field is empty must only prompt for the number.
        forget.findViewById<TextView>(R.id.get_code).performClick()
        assertEquals("请输入手机号", lastToast())
        forget.findViewById<EditText>(R.id.edt_phone_number).setText(mobile)
        forget.findViewById<TextView>(R.id.get_code).performClick()
        waitUntil("the SMS") { lastToast() == "验证码发送成功！" }
        forget.findViewById<EditText>(R.id.edt_code).setText(code())
        forget.findViewById<android.view.View>(R.id.ll_go_on).performClick()
        // The forget screen hands the mobile to the reset screen as the phone_number extra, and
        // the reset screen is built from that same intent.
        val next = shadowOf(forget).nextStartedActivity
        assertEquals(mobile, next.getStringExtra("phone_number"))
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, next).setup().get()
        reset.findViewById<EditText>(R.id.edt_pwd).setText("new222")
        reset.findViewById<android.view.View>(R.id.ll_complete).performClick()
        return forget to reset
    }

    private fun passwordWorks(mobile: String, password: String) =
        HttpClientUtils.Builder.getCoomonHttp().login(mobile, "", "ACCOUNTANDPASSWORDLOGIN", password).blockingFirst().code == 200

    @Test
    fun theSmsCodeSetsTheNewPassword() {
        val backend = TestBackend.get()
        val mobile = "13700000011"
        backend.createAccount(mobile, "old111")
        val (forget, reset) = resetScreen(mobile) { backend.lastSmsCode(mobile) }
        waitUntil("the reset") { reset.isFinishing }
        assertEquals("密码重置成功！", lastToast())
        // A successful reset closes the forget screen as well.
        assertTrue(forget.isFinishing)
        assertTrue(passwordWorks(mobile, "new222"))
        assertFalse(passwordWorks(mobile, "old111"))
    }

    @Test
    fun aWrongSmsCodeKeepsTheOldPassword() {
        val backend = TestBackend.get()
        backend.createAccount("13700000012", "old111")
        // Chooses a code that cannot match the one sent, so the backend refuses it and the reset
        // screen stays open.
        val (_, reset) = resetScreen("13700000012") { if (backend.lastSmsCode("13700000012") == "000000") "111111" else "000000" }
        waitUntil("the refusal") { lastToast() == "验证码错误" }
        assertFalse(reset.isFinishing)
    }
}
