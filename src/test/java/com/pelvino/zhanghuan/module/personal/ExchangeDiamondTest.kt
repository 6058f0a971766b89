package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.ExchangeDiamondFragment
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExchangeDiamondTest {

    /** The exchange dialog as MyIncomeActivity / MyInComeNewActivity open it, with their tag. */
    private fun exchange(tag: String, amount: String) {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ExchangeDiamondFragment.getInstance()
        dialog.show(host.supportFragmentManager, tag)
        waitUntil("the dialog") { dialog.view != null }
        dialog.requireView().findViewById<EditText>(R.id.edt_num).setText(amount)
        ShadowToast.reset()
        dialog.requireView().findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the answer") { lastToast() != null }
    }

    @Test
    fun coinsAndCharmAreExchangedAtTheBackendsRatesWithinTheBalance() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 100)
        TestBackend.get().give(me, "CHARM", 40)
        exchange("1.0#100.0", "30")
        assertEquals("兑换成功！", lastToast())
        assertEquals(70L to 30L, TestBackend.get().balance(me, "COIN") to TestBackend.get().balance(me, "DIAMOND"))
        exchange("1#70#", "20")
        exchange("1##40", "40")
        assertEquals(listOf(50L, 0L, 70L), listOf("COIN", "CHARM", "DIAMOND").map { TestBackend.get().balance(me, it) })
        exchange("1#50#", "60")
        assertEquals("余额不足", lastToast())
        assertEquals(50, TestBackend.get().balance(me, "COIN"))
    }
}
