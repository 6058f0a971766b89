/*
 * Checks the wallet and the two income screens against balances given through the test backend.
 * The first test reads the diamond and coin balances and the recharge screen's two tabs. The
 * second claims the daily award shown from the Me tab's income entry, finds its income row, and
 * shows that withdrawing asks for certification. The third goes from the wallet to the charm
 * income screen and checks the fee and net amount shown for an entered sum. It then adds a channel
 * through WalletTestSupport's addChannel and sees a withdrawal refused above the balance and
 * accepted within it.
 */
package com.pelvino.zhanghuan.module.personal

import android.content.ContextWrapper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.box.GetGoldCoinsFragment
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {
    @After
    fun tearDown() = closeScreens()

    @Test
    fun walletShowsTheBalancesAndOpensRecharge() {
        val me = newUser()
        TestBackend.get().give(me, "DIAMOND", 12)
        TestBackend.get().give(me, "COIN", 34)
        val wallet = fromMeTab(R.id.rl_my_wallet, MyWalletActivity::class.java)
        // Only the diamond text is awaited; the coin text is read straight after, so both must be
        // set by then.
        waitUntil("the balances") { wallet.findViewById<TextView>(R.id.tv_rest_diamond_num).text == "12" }
        assertEquals("34", wallet.findViewById<TextView>(R.id.tv_rest_coin_num).text)
        val recharge = tapTo(wallet, R.id.btn_zuanshi_cz, RechargeActivity::class.java)
        val tabs = recharge.findViewById<TabLayout>(R.id.tab_mail)
        assertEquals(listOf("钻石充值", "金币充值"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun incomeListsRecordsAndGatesWithdrawalOnCertification() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 50)
        // The income entry leaves the main screen up with the GetGoldCoinsFragment award sheet.
        // Its view is captured inside the wait so it can be used afterwards.
        val main = meTabEntry(R.id.rl_my_sr)
        lateinit var award: View
        waitUntil("the daily award") { main.supportFragmentManager.fragments.firstOrNull { it is GetGoldCoinsFragment }?.view?.also { award = it } != null }
        award.findViewById<View>(R.id.btn_lingqu).performClick()
        waitUntil("the award collected") { award.findViewById<View>(R.id.tv_msg).visibility == View.VISIBLE }
        val income = opened(main, MyIncomeActivity::class.java)
        // The 50 coins given show with one decimal place here, unlike the whole numbers on the
        // wallet.
        waitUntil("the coins") { income.findViewById<TextView>(R.id.tv_gold_coin).text == "50.0" }
        // The collected award appears as an income row, found by its label text rather than by
        // position.
        waitUntil("the award's row by name") { income.findViewById<RecyclerView>(R.id.rv_income_list).rowWith("登录奖励") != null }
        income.findViewById<View>(R.id.btn_tixian).performClick()
        waitUntil("the certification prompt") {
            // Only a showing dialog whose context chain, unwrapped through each ContextWrapper's
            // baseContext, reaches the income screen counts. This keeps an earlier dialog, such as
            // one over the main screen, from passing.
            ShadowDialog.getLatestDialog()?.let { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === income } } == true
        }
        clickInLatestDialog("确定")
        // Confirming the prompt starts the certification screen, since this user never submitted
        // one.
        assertEquals("com.pelvino.zhanghuan.module.setting.AuthenticationActivity",
            shadowOf(income).nextStartedActivity.component!!.className)
    }

    @Test
    fun incomeFromTheWalletShowsCharmAndCoinsAndWithdrawsWithFeeAndNetWithinTheBalanceToAChannel() {
        val me = newUser()
        TestBackend.get().give(me, "CHARM", 7)
        TestBackend.get().give(me, "COIN", 1000)
        // On this screen tv_rest_gold_num shows the CHARM balance (7) and tv_rest_diamond_num the
        // COIN balance (1000).
        val income = tapTo(fromMeTab(R.id.rl_my_wallet, MyWalletActivity::class.java), R.id.rl_income, MyInComeNewActivity::class.java)
        waitUntil("the balances") { income.findViewById<TextView>(R.id.tv_rest_gold_num).text == "7" }
        assertEquals("1000", income.findViewById<TextView>(R.id.tv_rest_diamond_num).text)
        val screen = tapTo(income, R.id.btn_withdrawal, WithdrawalActivity::class.java)
        val balance = screen.findViewById<TextView>(R.id.tv_balance)
        waitUntil("the balance") { balance.text.contains("1000") }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_data).visibility)
        screen.findViewById<EditText>(R.id.edt_balance).setText("100")
        // For 100 entered, the fee of 0.5 and the net of 9.5 add up to 10, and the fee is 5% of
        // that 10.
        assertEquals("提现手续费：0.5元", screen.findViewById<TextView>(R.id.tv_fee).text)
        assertEquals("实际到账金额：9.5元", screen.findViewById<TextView>(R.id.tv_actual_cny).text)
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // With no channel the submit is refused at once with a toast, so no wait is needed.
        assertEquals("请先添加提现方式", lastToast())

        val settings = tapTo(screen, R.id.ll_no_data, WithdrawalSettingActivity::class.java)
        // An empty account is refused with the missing-accountNum toast and adds nothing. The next
        // call adds the Alipay channel.
        addChannel(settings, "", bank = false, answer = "缺少参数：accountNum")
        addChannel(settings, "zhangsan@example.com", bank = false)
        // Back on the withdrawal screen, the channel block replaces the no-data block once the
        // channel is loaded.
        waitUntil("the channel") { screen.findViewById<View>(R.id.ll_show_data).visibility == View.VISIBLE }
        assertEquals("提现账号：zhangsan@example.com", screen.findViewById<TextView>(R.id.tv_num).text)
        screen.findViewById<EditText>(R.id.edt_balance).setText("2000")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        // 2000 is above the 1000 coins held, so the backend refuses and the balance stays at 1000.
        waitUntil("the refusal") { lastToast() == "可提现Z币不足" }
        assertEquals(1000, TestBackend.get().balance(me, "COIN"))

        screen.findViewById<EditText>(R.id.edt_balance).setText("100")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the withdrawal") { lastToast() == "提现申请成功！" }
        // Withdrawing 100 of 1000 leaves 900, both in the screen's balance text and on the
        // backend.
        waitUntil("the new balance") { balance.text.contains("900") }
        assertEquals(900, TestBackend.get().balance(me, "COIN"))
    }

}
