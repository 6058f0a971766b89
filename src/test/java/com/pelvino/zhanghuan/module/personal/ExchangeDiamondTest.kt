/*
 * Drives the diamond exchange dialog from two screens against the test backend and checks the
 * balances it leaves. A private helper opens the dialog from a button, submits an amount and waits
 * for the toast that answers it. The single test calls that helper four times from two screens.
 * The shared teardown closes every screen built during the test.
 */
package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.ExchangeDiamondFragment
import com.pelvino.zhanghuan.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExchangeDiamondTest {
    @After
    fun tearDown() = closeScreens()

    /** The exchange dialog as [screen] opens it from its [button]. */
    private fun exchange(screen: AppCompatActivity, button: Int, amount: String) {
        screen.findViewById<View>(button).performClick()
        lateinit var dialog: ExchangeDiamondFragment
        waitUntil("the dialog") {
            screen.supportFragmentManager.fragments.filterIsInstance<ExchangeDiamondFragment>().lastOrNull()?.also { dialog = it }?.view != null
        }
        dialog.requireView().findViewById<EditText>(R.id.edt_num).setText(amount)
        // Cleared just before submitting, so the wait below sees only the toast that answers this
        // amount.
        ShadowToast.reset()
        dialog.requireView().findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the answer") { lastToast() != null }
        // Dismissed so that the next call on the same screen waits for a fresh dialog instead of
        // finding this one.
        dialog.dismissAllowingStateLoss()
    }

    @Test
    fun coinsAndCharmAreExchangedAtTheBackendsRatesWithinTheBalance() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 100)
        TestBackend.get().give(me, "CHARM", 40)
        exchange(fromMeTab(R.id.rl_my_sr, MyIncomeActivity::class.java), R.id.btn_exchange, "30")
        assertEquals("兑换成功！", lastToast())
        // 30 coins give 30 diamonds, leaving 100 − 30 = 70 coins.
        assertEquals(70L to 30L, TestBackend.get().balance(me, "COIN") to TestBackend.get().balance(me, "DIAMOND"))
        val income = tapTo(fromMeTab(R.id.rl_my_wallet, MyWalletActivity::class.java), R.id.rl_income, MyInComeNewActivity::class.java)
        exchange(income, R.id.btn_duihuan_zuanshi_z, "20")
        exchange(income, R.id.btn_duihuan_zuanshi_meili, "40")
        // Coins 70 − 20 = 50, charm 40 − 40 = 0, diamonds 30 + 20 + 40 = 90.
        assertEquals(listOf(50L, 0L, 90L), listOf("COIN", "CHARM", "DIAMOND").map { TestBackend.get().balance(me, it) })
        // 60 is more than the 50 coins left, so the backend refuses the exchange and the coin
        // balance stays at 50.
        exchange(income, R.id.btn_duihuan_zuanshi_z, "60")
        assertEquals("余额不足", lastToast())
        assertEquals(50, TestBackend.get().balance(me, "COIN"))
    }
}
