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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WithdrawalTest {

    @Test
    fun channelsAreAddedWithTheirBankAndListed() {
        newUser()
        addChannel("card", "6222020000000001", bank = true)
        addChannel("zfb", "zhangsan@example.com", bank = false)
        val list = Robolectric.buildActivity(WithdrawalSettingActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv_reason_list)
        waitUntil("the channels") { list.adapter!!.itemCount == 2 }
        val names = (0..1).map { list.row(it).findViewById<TextView>(R.id.tv_skill_name).text.toString() to
                list.row(it).findViewById<TextView>(R.id.tv_tel_num).text.toString() }.toSet()
        assertEquals(setOf("中国建设银行" to "6222020000000001", "支付宝" to "zhangsan@example.com"), names)
    }

    @Test
    fun alipayCashWithdrawalIsRefusedBeyondTheBalance() {
        val me = newUser()
        TestBackend.get().give(me, "COIN", 1000)
        val screen = Robolectric.buildActivity(CashWithdrawalActivity::class.java).setup().get()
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
