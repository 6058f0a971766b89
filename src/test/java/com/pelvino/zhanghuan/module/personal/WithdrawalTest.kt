/*
 * Covers the two withdrawal paths. In the first, a bank card and an Alipay channel are added
 * through the wallet's income screen and must both be listed with their names and numbers. In the
 * second, a certified user reaches the cash withdrawal screen from the Me tab's income entry, is
 * refused above the available amount and succeeds within it. addChannel and newUser come from
 * WalletTestSupport, and closeScreens runs after each test.
 */
package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithdrawalTest {
    @After
    fun tearDown() = closeScreens()

    @Test
    fun channelsAreAddedWithTheirBankAndListed() {
        newUser()
        // This entry goes through the charm-value row rather than rl_income.
        val income = tapTo(fromMeTab(R.id.rl_my_wallet, MyWalletActivity::class.java), R.id.rl_income_charm_value, MyInComeNewActivity::class.java)
        val settings = tapTo(tapTo(income, R.id.btn_withdrawal, WithdrawalActivity::class.java), R.id.pass, WithdrawalSettingActivity::class.java)
        // For a bank card, addChannel picks the second bank of the sheet, which must read as the
        // bank expected in the list below.
        addChannel(settings, "6222020000000001", bank = true)
        addChannel(settings, "zhangsan@example.com", bank = false)
        val list = settings.findViewById<RecyclerView>(R.id.rv_reason_list)
        waitUntil("the channels") { list.adapter!!.itemCount == 2 }
        // Each row gives a (name, number) pair. The pairs are compared as a set, so the list order
        // is not asserted.
        val names = (0..1).map { list.row(it).findViewById<TextView>(R.id.tv_skill_name).text.toString() to
                list.row(it).findViewById<TextView>(R.id.tv_tel_num).text.toString() }.toSet()
        assertEquals(setOf("中国建设银行" to "6222020000000001", "支付宝" to "zhangsan@example.com"), names)
    }

    @Test
    fun alipayCashWithdrawalIsRefusedBeyondTheBalance() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 1000)
        // the income screen's withdraw button opens it once the user's real-name certification has passed review
        submitCertification()
        // The certification is approved on the backend, so the withdraw button opens the cash
        // withdrawal screen instead of a prompt.
        TestBackend.get().approveCertification(me)
        val income = fromMeTab(R.id.rl_my_sr, MyIncomeActivity::class.java)
        income.findViewById<View>(R.id.btn_tixian).performClick()
        waitUntil("the withdrawal screen") { shadowOf(income).peekNextStartedActivity() != null }
        val screen = opened(income, CashWithdrawalActivity::class.java)
        // The 1000 coins show as 100.00 here, so 200 is refused and 10 fits. Ten at that rate
        // takes 100 coins, leaving the 900 checked below.
        waitUntil("the total") { screen.findViewById<TextView>(R.id.tv_je).text == "100.00" }
        screen.findViewById<EditText>(R.id.edt_zfb_zh).setText("zhangsan@example.com")
        screen.findViewById<EditText>(R.id.edt_tx_je).setText("200")
        screen.findViewById<View>(R.id.ll_tixian).performClick()
        waitUntil("the refusal") { lastToast() == "可提现金额不足" }
        screen.findViewById<EditText>(R.id.edt_tx_je).setText("10")
        screen.findViewById<View>(R.id.ll_tixian).performClick()
        waitUntil("the withdrawal") { screen.isFinishing }
        assertEquals("提现申请成功！", lastToast())
        assertEquals(900, TestBackend.get().balance(me, "COIN"))
    }
}
