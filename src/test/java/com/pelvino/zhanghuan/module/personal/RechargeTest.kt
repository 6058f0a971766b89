/*
 * Drives the recharge screen's diamond page in Robolectric against the test backend. It checks
 * that submitting an order with either pay way leaves the diamond balance unchanged and adds no
 * row to the recharge records. diamondPage picks the page by its mail_type argument. settle drains
 * the main looper in short steps so that answers posted from other threads reach the views.
 * tearDown runs closeScreens after each test.
 */
package com.pelvino.zhanghuan.module.personal

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RechargeTest {

    @After
    fun tearDown() = closeScreens()

    /** RechargeActivity's diamond page, opened from the Me tab's recharge centre. */
    private fun diamondPage(): RechargeFragment = fromMeTab(R.id.rl_my_czzx, RechargeActivity::class.java)
        .supportFragmentManager.fragments.filterIsInstance<RechargeFragment>().first { it.arguments?.getString("mail_type") == "钻石充值" }

    /**
     * Twenty rounds of a 25 ms sleep followed by a main-looper idle cover about half a second. A
     * single idle would miss work posted after it has run.
     */
    private fun settle() = repeat(20) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun aRechargeStaysUnpaidAndAddsNoDiamondsNorRechargeRecord() {
        val me = newUser()
        TestBackend.get().give(me, "DIAMOND", 5)
        val page = diamondPage().requireView()
        val goods = page.findViewById<RecyclerView>(R.id.rv_money_list)
        val ways = page.findViewById<RecyclerView>(R.id.rv_pay_list)
        // Both lists fill asynchronously, and row(0) would fail on a missing view holder. So the
        // test waits for exactly two packages and two pay ways first.
        waitUntil("the packages and pay ways") { goods.adapter!!.itemCount == 2 && ways.adapter!!.itemCount == 2 }
        assertEquals("钻石余额：5", page.findViewById<TextView>(R.id.tv_yue).text)
        assertEquals("60钻石", goods.row(0).findViewById<TextView>(R.id.tv_money).text)
        // The first pay way is checked from the start, so the first submit uses it without a tap.
        assertEquals(true, ways.row(0).findViewById<CheckBox>(R.id.pay_check).isChecked)

        page.findViewById<android.view.View>(R.id.btn_submit).performClick()
        waitUntil("Alipay's answer") { lastToast()?.contains("未支付") == true }
        // Tapping the second pay way's row switches the choice before the second submit.
        ways.row(1).performClick()
        page.findViewById<android.view.View>(R.id.btn_submit).performClick()
        settle()
        // No particular toast is awaited here, so settle gives the answer time. The check is only
        // that the success toast never appeared.
        assertNotEquals("支付成功！", lastToast())
        assertEquals(5, TestBackend.get().balance(me, "DIAMOND"))

        // Built by its intent: no screen of the app starts it.
        val details = track(Robolectric.buildActivity(RechargeDetailsActivity::class.java).setup())
        // The details screen holds two tabs, recharge and consumption. Its pager's first child
        // lists the recharge rows, and that list stays empty after the unpaid orders.
        val tabs = details.findViewById<TabLayout>(R.id.tab_mail)
        waitUntil("the tabs") { tabs.tabCount == 2 }
        assertEquals(listOf("充值", "消费"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        settle()
        val pager = details.findViewById<ViewPager>(R.id.vp_mail)
        val rechargeRows = (pager.getChildAt(0) as RecyclerView).adapter!!.itemCount
        assertEquals(0, rechargeRows)
    }
}
