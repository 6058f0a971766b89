/*
 * Checks that the daily gold award dialog pays out only once per user. `showAward` hosts the
 * dialog in a bare AppCompatActivity. Its tag packs three "&&"-separated fields: the amount, an
 * image name and the tip text. The test shows the dialog twice for the same signed-in user and
 * compares the claim results and the gold balance.
 */
package com.pelvino.zhanghuan.module.box

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetGoldCoinsFragmentTest {

    private fun showAward(): View {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = GetGoldCoinsFragment.getInstance()
        dialog.show(host.supportFragmentManager, "100&&award.png&&每日登录奖励100金币")
        shadowOf(Looper.getMainLooper()).idle()
        // The award dialog cannot be dismissed by the user; only its own buttons close it.
        assertFalse(dialog.isCancelable)
        return dialog.requireView()
    }

    @Test
    fun theDailyAwardIsCollectedOnce() {
        val userId = TestBackend.get().createAccount("13900000601", "secret1")
        TestBackend.signIn(userId)
        var view = showAward()
        // The amount field of the tag is shown with a gold suffix; the third field becomes the
        // tip.
        assertEquals("100金币", view.findViewById<TextView>(R.id.tv_jb_num).text.toString())
        assertEquals("每日登录奖励100金币", view.findViewById<TextView>(R.id.tv_tip).text.toString())
        view.findViewById<View>(R.id.btn_lingqu).performClick()
        waitUntil("the success text") { view.findViewById<View>(R.id.tv_msg).visibility == View.VISIBLE }
        // After a successful claim the claim button is hidden and the success text is shown.
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_lingqu).visibility)
        assertEquals(100L, TestBackend.get().balance(userId, "GOLD"))
        view.findViewById<View>(R.id.btn_queding).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        view = showAward()
        view.findViewById<View>(R.id.btn_lingqu).performClick()
        // The second claim has no success state to wait on, so the test gives it 300 ms and then
        // drains the looper.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_msg).visibility)
        // Still 100: the second claim pays nothing.
        assertEquals(100L, TestBackend.get().balance(userId, "GOLD"))
        GetGoldCoinsFragment.getInstance().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
