/*
 * Drives a live room's gift dialog end to end against the backend replacement. The dialog is first
 * opened before the room loads, where sending is refused. The test then picks a recipient, opens
 * their card, and sends a normal gift with a typed count. A lucky gift is refused for too few
 * diamonds, then sent with a count picked from the list, and its prize ends up in the backpack.
 * Balances are checked both in the dialog and on the backend. Helpers from other tests open the
 * room and reach list rows.
 */
package com.pelvino.zhanghuan.dialog

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.chat.enterFromHome
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.module.chat.roomUser
import com.pelvino.zhanghuan.module.personal.row
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The room's gift button opens GiftFragment; the recipient's card, the count, a normal and a lucky gift. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class GiftFragmentTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search for the first view of type cls, this view included. Returns null when
     * there is none.
     */
    private fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

    /**
     * The content of the popup Robolectric saw shown last, so each call gets whichever popup
     * opened most recently.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** Picks a count through btn_num's list; "其他数量" is typed on the number pad (keyboardPop). */
    private fun count(root: View, choice: String, typed: String = "") {
        root.findViewById<View>(R.id.btn_num).performClick()
        val list = popup().first(ListView::class.java)!!
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == choice }
        // Clicks the matching entry, using a fresh row view from the adapter, as a tap would.
        list.performItemClick(list.adapter.getView(at, null, list), at, at.toLong())
        idle()
        // Only "其他数量" needs typing. After picking it, the latest popup is the number pad.
        if (typed.isEmpty()) return
        popup().findViewById<EditText>(R.id.et_num).setText(typed)
        // The pad posts the count and closes, and the dialog then shows it on btn_num.
        popup().findViewById<View>(R.id.btn_sure).performClick()
        idle()
    }

    @Test
    fun giftsFromTheRoomArePaidSeenByTheRoomAndRefusedWhenTooFew() {
        val backend = TestBackend.get()
        val room = openTestRoom()
        // The stored user_id is taken as the room's owner, whose name and charm are checked later.
        val owner = SPUtils.getString("user_id")
        // Fetched synchronously with blockingFirst, so the test knows which name the card must
        // show.
        val ownerName = HttpClientUtils.Builder.getCoomonHttp().getUserPersonalInfoNew(owner).blockingFirst().data.username
        val me = roomUser()
        // 30 diamonds covers three 1-diamond gifts (leaving 27) and one 10-diamond gift (leaving
        // 17), but not three 10-diamond gifts.
        backend.give(me, "DIAMOND", 30)
        // opened before the room (its owner) has loaded, the dialog has no recipient: sending is refused
        val visit = enterFromHome(room) { early ->
            early.findViewById<View>(R.id.btn_gift).performClick()
            idle()
            val none = early.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
            // With no recipient loaded, sending must be refused with a toast.
            none.requireView().findViewById<View>(R.id.btn_send).performClick()
            assertEquals("请选择送礼对象", lastToast())
            none.dismiss()
            idle()
        }
        // The room has loaded by now, so the dialog opens with its recipients.
        visit.room.findViewById<View>(R.id.btn_gift).performClick()
        idle()
        val gift = visit.room.supportFragmentManager.fragments.filterIsInstance<GiftFragment>().single()
        val root = gift.requireView()
        val tabs = root.findViewById<TabLayout>(R.id.tab_gift)
        assertEquals(listOf("送礼物", "背包"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The balance arrives asynchronously from the backend.
        waitUntil("the balance") { root.findViewById<TextView>(R.id.tv_diamond_number).text.toString() == "30" }
        // Each tab's page is a GiftItemFragment, told apart by its giftType argument.
        fun page(name: String) = gift.childFragmentManager.fragments.filterIsInstance<GiftItemFragment>()
            .first { it.arguments!!.getString("giftType") == name }.requireView().findViewById<RecyclerView>(R.id.rv_gift_list)
        waitUntil("the gifts") { page("送礼物").adapter!!.itemCount == 3 }

        // the recipient (the owner) chosen, his card opens from the dialog
        root.findViewById<RecyclerView>(R.id.rv_mic_list).row(0).performClick()
        // Opens SmallUserInfoFragment, as a child of the dialog, for the chosen recipient.
        root.findViewById<View>(R.id.btn_user_info).performClick()
        idle()
        val card = gift.childFragmentManager.fragments.filterIsInstance<SmallUserInfoFragment>().single()
        // The card loads the user asynchronously.
        waitUntil("the card") { card.requireView().findViewById<TextView>(R.id.tv_user_name).text.toString() == ownerName }
        card.dismiss()
        idle()

        // a normal gift (全麦玫瑰, 1 diamond) three times: paid, the owner gets the charm, the room shows MSG_GIFT
        page("送礼物").row(0).performClick()
        idle()
        // Picks "其他数量" and types 3 on the number pad.
        count(root, "其他数量", "3")
        assertEquals("3个", root.findViewById<TextView>(R.id.btn_num).text.toString())
        root.findViewById<View>(R.id.btn_send).performClick()
        // Three gifts at 1 diamond each take the balance from 30 to 27.
        waitUntil("the balance after the gift") { root.findViewById<TextView>(R.id.tv_diamond_number).text.toString() == "27" }
        // The backend now holds 3 CHARM for the owner.
        assertEquals(3, backend.balance(owner, "CHARM"))
        val messages = visit.room.findViewById<RecyclerView>(R.id.rv_msg_view).adapter!!
        waitUntil("MSG_GIFT in the room") { (0 until messages.itemCount).any { messages.getItemViewType(it) == 3 } }

        // the lucky gift (幸运星, 10 diamonds): three are too many for 27, one is sent and wins into the backpack
        page("送礼物").row(2).performClick()
        idle()
        // The count is still 3, and 3 × 10 = 30 is more than the 27 left.
        root.findViewById<View>(R.id.btn_send).performClick()
        waitUntil("the refusal") { lastToast() == "钻石余额不足" }
        // A refused gift must leave the backend balance untouched.
        assertEquals(27, backend.balance(me, "DIAMOND"))
        // Goes back to a count of 1, picked from the list without typing.
        count(root, "1  一心一意")
        root.findViewById<View>(R.id.btn_send).performClick()
        // 27 − 10 = 17.
        waitUntil("the balance after the lucky gift") { root.findViewById<TextView>(R.id.tv_diamond_number).text.toString() == "17" }
        // its effect cannot load here: it ends as played, and the results show in the room for 2 s
        val results = visit.room.findViewById<RecyclerView>(R.id.rv_lucky_gift_view)
        waitUntil("the lucky gift's results") { results.childCount == 1 }
        // Advancing the looper by 2 s lets the results row hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, results.visibility)
        tabs.getTabAt(1)!!.select()
        // The backpack tab lists the one prize that was won.
        waitUntil("the prize in the backpack") { page("背包").adapter!!.itemCount == 1 }
        gift.dismiss()
        visit.leave()
    }
}
