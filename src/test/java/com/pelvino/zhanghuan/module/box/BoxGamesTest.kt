package com.pelvino.zhanghuan.module.box

import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.waitUntil
import com.hankkin.library.utils.RxBusTools
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import com.pelvino.zhanghuan.lastToast

@RunWith(RobolectricTestRunner::class)
class BoxGamesTest {
    private val backend = TestBackend.get()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(dialog: DialogFragment, tag: String) = dialog.also {
        it.show(activity.supportFragmentManager, tag)
        activity.supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun smashingAnEggCostsGoldAndShowsThePrizes() {
        val me = backend.createAccount("13900000201", "pw")
        backend.give(me, "GOLD", 15)
        TestBackend.signIn(me)
        val egg = show(EggFragment.getInstance(), "")
        val buttons = egg.requireView().findViewById<RecyclerView>(R.id.rv_btn_list)
        waitUntil("buttons") { buttons.adapter!!.itemCount == 2 }

        egg.requireView().findViewById<View>(R.id.ll_zadan).performClick()
        val prizes = egg.requireView().findViewById<RecyclerView>(R.id.rv_gift_list)
        waitUntil("prizes") { prizes.adapter!!.itemCount == 1 }
        assertEquals(5, backend.balance(me, "GOLD"))

        egg.requireView().findViewById<View>(R.id.ll_zadan).performClick()
        waitUntil("refusal") { lastToast() == "金币不足" }
        assertEquals(5, backend.balance(me, "GOLD"))
    }

    @Test
    fun balloonShowsThePrizePool() {
        TestBackend.signIn(backend.createAccount("13900000202", "pw"))
        val pool = show(QiQiuFragment.getInstance(), "").requireView().findViewById<RecyclerView>(R.id.rv_pot_list)
        waitUntil("prize pool") { pool.adapter!!.itemCount == 3 }
    }

    @Test
    fun chatGiftIsPaidFromTheDiamondsAndRefusedWhenTooFew() {
        val me = backend.createAccount("13900000203", "pw")
        val other = backend.createAccount("13900000204", "pw")
        backend.give(me, "DIAMOND", 100)
        TestBackend.signIn(me)
        val sheet = show(SendGiftFragment.getInstance(), other)
        val gifts = sheet.requireView().findViewById<RecyclerView>(R.id.rv_gift_list)
        waitUntil("gift list") { gifts.adapter!!.itemCount == 3 }

        gifts.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet.requireView().findViewById<Button>(R.id.btn_send).performClick()
        waitUntil("an answer") { backend.balance(me, "DIAMOND") == 90L || lastToast() != null }
        assertEquals("toast: " + lastToast(), 90L, backend.balance(me, "DIAMOND"))
        assertEquals(10, backend.balance(other, "CHARM"))

        RxBusTools.getDefault().post(EventMap.SelectGiftEvent("301", "DIAMONDGIFT", "", 520))
        shadowOf(Looper.getMainLooper()).idle()
        sheet.requireView().findViewById<Button>(R.id.btn_send).performClick()
        waitUntil("refusal") { lastToast() == "钻石余额不足" }
        assertEquals(90, backend.balance(me, "DIAMOND"))
    }
}
