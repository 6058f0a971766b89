package com.pelvino.zhanghuan.module.personal

// Waits for CommonWebActivity (compiles with MyApp): move to src/test/java/com/pelvino/zhanghuan/module/personal/
// once MyWallet/MyIncome/MyInComeNew/Withdrawal/RechargeActivity are off pom.xml's EXCLUDED list. Not yet run.

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {

    @Test
    fun walletShowsTheBalancesAndOpensRecharge() {
        val me = newUser()
        TestBackend.get().give(me, "DIAMOND", 12)
        TestBackend.get().give(me, "COIN", 34)
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java).setup().get()
        waitUntil("the balances") { wallet.findViewById<TextView>(R.id.tv_rest_diamond_num).text == "12" }
        assertEquals("34", wallet.findViewById<TextView>(R.id.tv_rest_coin_num).text)
        wallet.findViewById<View>(R.id.btn_zuanshi_cz).performClick()
        val recharge = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        val tabs = recharge.findViewById<TabLayout>(R.id.tab_mail)
        assertEquals(listOf("钻石充值", "金币充值"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun incomeListsRecordsAndGatesWithdrawalOnCertification() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 50)
        val income = Robolectric.buildActivity(MyIncomeActivity::class.java).setup().get()
        waitUntil("the coins") { income.findViewById<TextView>(R.id.tv_gold_coin).text == "50.0" }
        income.findViewById<View>(R.id.btn_tixian).performClick()
        waitUntil("the certification prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickInLatestDialog("确定")
        assertEquals("com.pelvino.zhanghuan.module.setting.AuthenticationActivity",
            shadowOf(income).nextStartedActivity.component!!.className)
    }

    @Test
    fun newIncomeShowsCharmAndCoinsAndOpensWithdrawal() {
        val me = newUser()
        TestBackend.get().give(me, "CHARM", 7)
        TestBackend.get().give(me, "COIN", 8)
        val income = Robolectric.buildActivity(MyInComeNewActivity::class.java).setup().get()
        waitUntil("the balances") { income.findViewById<TextView>(R.id.tv_rest_gold_num).text == "7" }
        assertEquals("8", income.findViewById<TextView>(R.id.tv_rest_diamond_num).text)
        income.findViewById<View>(R.id.btn_withdrawal).performClick()
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(income).nextStartedActivity.component!!.className)
    }

    @Test
    fun zCoinWithdrawalShowsFeeAndNetAndNeedsAChannelAndTheBalance() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 1000)
        val screen = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        val balance = screen.findViewById<TextView>(R.id.tv_balance)
        waitUntil("the balance") { balance.text.contains("1000") }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_no_data).visibility)
        screen.findViewById<EditText>(R.id.edt_balance).setText("100")
        assertEquals("提现手续费：0.5元", screen.findViewById<TextView>(R.id.tv_fee).text)
        assertEquals("实际到账金额：9.5元", screen.findViewById<TextView>(R.id.tv_actual_cny).text)
        screen.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请先添加提现方式", lastToast())

        addChannel("zfb", "zhangsan@example.com", bank = false)
        waitUntil("the channel") { screen.findViewById<View>(R.id.ll_show_data).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.edt_balance).setText("2000")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the refusal") { lastToast() == "可提现Z币不足" }
        assertEquals(1000, TestBackend.get().balance(me, "COIN"))

        screen.findViewById<EditText>(R.id.edt_balance).setText("100")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the withdrawal") { lastToast() == "提现申请成功！" }
        waitUntil("the new balance") { balance.text.contains("900") }
        assertEquals(900, TestBackend.get().balance(me, "COIN"))
    }

}
