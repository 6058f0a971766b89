/*
 * Checks, against the test backend, that the diamond transfer dialog has three gates before it
 * moves diamonds: a payment password must exist, the recipient id must be known, and the entered
 * password must be right. The lazy `activity` opens the recharge screen from the me tab, and the
 * lazy `dialog` reads that activity's fragments. So the first use of `dialog` builds both, in that
 * order. `transfer` fills the dialog's id and amount fields and taps send. The single test walks
 * through each gate in turn and then checks both balances.
 */
package com.pelvino.zhanghuan.dialog

import android.widget.Button
import android.widget.EditText
import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.module.personal.RechargeActivity
import com.pelvino.zhanghuan.module.personal.RechargeFragment
import com.pelvino.zhanghuan.module.setting.ModifyPaymentPasswordActivity
import com.pelvino.zhanghuan.waitUntil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.module.personal.closeScreens
import com.pelvino.zhanghuan.module.personal.fromMeTab
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.pelvino.zhanghuan.lastToast

@RunWith(RobolectricTestRunner::class)
class TransferAccountsFragmentTest {
    private val backend = TestBackend.get()
    private val activity by lazy { fromMeTab(R.id.rl_my_czzx, RechargeActivity::class.java) }

    /** Opened, once signed in, from the recharge screen: the diamond page's transfer button (btn_zhuanzhang). */
    private val dialog by lazy { activity.supportFragmentManager.fragments.filterIsInstance<RechargeFragment>().first().let { page ->
        page.requireView().findViewById<android.view.View>(R.id.btn_zhuanzhang).performClick()
        // Commits the pending show transaction at once so the dialog is already in the child
        // fragment manager; single() fails if the tap added no dialog or more than one.
        page.childFragmentManager.executePendingTransactions()
        page.childFragmentManager.fragments.filterIsInstance<TransferAccountsFragment>().single()
    } }

    private fun <T : android.view.View> view(id: Int) = dialog.requireView().findViewById<T>(id)

    private fun transfer(dyId: String, amount: String) {
        view<EditText>(R.id.edt_user_id).setText(dyId)
        view<EditText>(R.id.edt_diamondNum).setText(amount)
        view<Button>(R.id.btn_transfer).performClick()
    }

    private fun toast(text: String) = waitUntil("toast $text") { lastToast() == text }

    @Test
    fun transferNeedsAPaymentPasswordAKnownUserAndTheRightPassword() {
        val me = backend.createAccount("13900000101", "pw")
        val other = backend.createAccount("13900000102", "pw")
        backend.give(me, "DIAMOND", 100)
        TestBackend.signIn(me)
        SPUtils.put("user_id", me)
        val api = HttpClientUtils.Builder.getCoomonHttp()
        // The dialog is given the recipient's dyId, not the user id, so it is read from the other
        // account's personal info.
        val dyId = api.getUserPersonalInfoNew(other).blockingFirst().data.dyId

        transfer(dyId, "30")
        waitUntil("payment password screen") {
            shadowOf(activity).nextStartedActivity?.component?.className == ModifyPaymentPasswordActivity::class.java.name
        }

        // The password is set through the API, not through the screen that was just started;
        // transfers after this reach the server's own checks.
        api.setPayPassword(RequestBody.create(MediaType.parse("application/json"), """{"password":"123456","againPassword":"123456"}""")).blockingFirst()
        transfer("no-such-id", "30")
        toast("用户不存在")

        transfer(dyId, "30")
        // The password confirmation is the first child fragment of the transfer dialog, once one
        // has been added.
        val confirm = dialog.childFragmentManager.let { fm -> waitUntil("password dialog") { fm.fragments.isNotEmpty() }; fm.fragments[0] }
        confirm.requireView().findViewById<EditText>(R.id.edt_password).setText("654321")
        confirm.requireView().findViewById<Button>(R.id.btn_sure).performClick()
        toast("支付密码错误")
        // A wrong password moves nothing, so the sender still holds all 100 diamonds.
        assertEquals(100, backend.balance(me, "DIAMOND"))

        confirm.requireView().findViewById<EditText>(R.id.edt_password).setText("123456")
        confirm.requireView().findViewById<Button>(R.id.btn_sure).performClick()
        // The transfer dialog removes itself once the transfer succeeds; that removal is the sign
        // the test waits for.
        waitUntil("transfer done") { !dialog.isAdded }
        // 100 minus the 30 sent leaves the sender 70, and the receiver, who started with none, now
        // holds 30.
        assertEquals(70, backend.balance(me, "DIAMOND"))
        assertEquals(30, backend.balance(other, "DIAMOND"))
        closeScreens()
    }
}
