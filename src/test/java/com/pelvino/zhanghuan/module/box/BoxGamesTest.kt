/*
 * Tests the room's game dialogs (egg, balloon and box) and the gift and order box of a one-to-one
 * chat, checking gold and diamond balances on the test backend. `play` sets up a fresh player and
 * room, taps a game entry through `tapRoomGame`, and returns the player, the visit and the single
 * dialog of the requested type. Its `early` hook runs while the backend still holds its answers,
 * so a test can act before data has loaded. The gift test also signs two users into NIM and
 * reaches the chat through the news tab's conversation list.
 */
package com.pelvino.zhanghuan.module.box

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.RxBusTools
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.chat.RoomVisit
import com.pelvino.zhanghuan.module.chat.enterFromHome
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.module.chat.roomUser
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.module.news.NewsFragment
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The room's game entries; the gift of a one-to-one chat (and its order box). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class BoxGamesTest {
    /**
     * Shared test backend; balances are read and granted through it by user id and currency name.
     */
    private val backend = TestBackend.get()

    /** A new player with [gold] in a new room, who taps the game entry [name]; answers the player, the visit and the game. */
    private inline fun <reified T : DialogFragment> play(name: String, gold: Long, crossinline early: (T) -> Unit = {}): Triple<String, RoomVisit, T> {
        val room = openTestRoom()
        val me = roomUser()
        backend.give(me, "GOLD", gold)
        val visit = enterFromHome(room)
        val fragments = visit.room.supportFragmentManager
        tapRoomGame(visit, name) { early(fragments.fragments.filterIsInstance<T>().single()) }
        return Triple(me, visit, fragments.fragments.filterIsInstance<T>().single())
    }

    /**
     * Shorthand for the RecyclerView with the given id under this view.
     */
    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun smashingAnEggCostsGoldShowsThePrizesAndTellsTheRoom() {
        // The player starts with 15 gold.
        val (me, visit, egg) = play<EggFragment>("砸金蛋", 15)
        val root = egg.requireView()
        // The egg shows two buttons once its data has loaded.
        waitUntil("buttons") { root.list(R.id.rv_btn_list).adapter!!.itemCount == 2 }
        assertEquals("砸中城堡全服通报", root.findViewById<android.widget.TextView>(R.id.tv_zdan_tip).text.toString())

        root.findViewById<View>(R.id.ll_zadan).performClick()
        waitUntil("prizes") { root.list(R.id.rv_gift_list).adapter!!.itemCount == 1 }
        // One smash costs 10 gold: 15 - 10 = 5.
        assertEquals(5, backend.balance(me, "GOLD"))
        val messages = visit.room.findViewById<RecyclerView>(R.id.rv_msg_view).adapter!!
        // The room's message list gets a row of view type 2, which the wait names as the egg
        // message.
        waitUntil("MSG_EGG in the room") { (0 until messages.itemCount).any { messages.getItemViewType(it) == 2 } }

        root.findViewById<View>(R.id.ll_zadan).performClick()
        // With 5 gold left a second smash is refused, and the balance does not change.
        waitUntil("refusal") { lastToast() == "金币不足" }
        assertEquals(5, backend.balance(me, "GOLD"))
        egg.dismiss()
        visit.leave()
    }

    @Test
    fun balloonShowsThePrizePool() {
        val (_, visit, balloon) = play<QiQiuFragment>("扎气球", 0)
        // The balloon needs no gold just to show its pool; the pool list loads three entries.
        waitUntil("prize pool") { balloon.requireView().list(R.id.rv_pot_list).adapter!!.itemCount == 3 }
        balloon.dismiss()
        visit.leave()
    }

    @Test
    fun aBoxOfEachRuleShowsItsPoolAndDrawsForGold() {
        // the second box's tab tapped before the boxes have loaded does nothing
        val (me, visit, box) = play<BaoXiangFragment>("宝箱", 10) { it.requireView().findViewById<View>(R.id.tv_type_tow).performClick() }
        val root = box.requireView()
        // The first box stays selected, which shows the early tab tap was ignored; its pool has
        // two entries.
        waitUntil("the first box's pool") { root.list(R.id.rv_pot_list).adapter!!.itemCount == 2 }
        root.findViewById<View>(R.id.ll_zadan).performClick()
        waitUntil("the prize") { root.list(R.id.rv_gift_list).adapter!!.itemCount == 1 }
        // One draw of the first box uses all 10 of the player's gold.
        assertEquals(0, backend.balance(me, "GOLD"))

        root.findViewById<View>(R.id.tv_type_tow).performClick()
        // The second box's rule text states a price of 100 gold.
        waitUntil("the second box's rule") { root.findViewById<android.widget.TextView>(R.id.tv_egg_msg).text.toString() == "豪华宝箱每次消耗100金币" }
        // Gives 99 gold, one short of that price, so the draw below must be refused and leave all
        // 99.
        backend.give(me, "GOLD", 99)
        root.findViewById<View>(R.id.ll_zadan).performClick()
        waitUntil("refusal") { lastToast() == "金币不足" }
        assertEquals(99, backend.balance(me, "GOLD"))
        box.dismiss()
        visit.leave()
    }

    @Test
    fun chatGiftIsPaidFromTheDiamondsAndRefusedWhenTooFew() {
        val api = HttpClientUtils.Builder.getCoomonHttp()
        val other = roomUser()
        // Chats are addressed by NetEase accid, so both users' accids are read from the API.
        val peer = api.getUserPersonalInfoNew(other).blockingFirst().data.neteaseAccid
        val me = roomUser()
        backend.give(me, "DIAMOND", 100)
        val mine = api.findUserInfoByToken().blockingFirst().data.neteaseAccid
        // the peer writes first; the app starts, and its news tab's conversation row opens the chat
        NIMClient.getService(MsgService::class.java).sendMessage(IMMessage(mine, SessionTypeEnum.P2P, peer, "在吗"), false)
        val main = startMain(me)
        waitUntil("the IM login") { NIMClient.getAccount() == mine }
        // Pauses and resumes the main activity after the IM login, before the conversation rows
        // are read.
        main.pause().resume()
        val rows = main.get().tab<NewsFragment>(R.id.navigation_news).requireView().findViewById<RecyclerView>(R.id.rv_news)
        waitUntil("the conversation") { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        val chat = Robolectric.buildActivity(SingleChatActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        // Drains the main looper 20 times, 25 ms apart (about 500 ms), so the chat panel can
        // finish setting up.
        repeat(20) { Thread.sleep(25); shadowOf(Looper.getMainLooper()).idle() }
        val panel = chat.get().findViewById<View>(R.id.message_fragment_container)
        clickText(panel, "下单")
        waitUntil("the order box") { chat.get().supportFragmentManager.fragments.any { it is PlaceOrderBoxFragment } }
        // the peer has no skill: the count's + leaves it as it is
        val order = chat.get().supportFragmentManager.fragments.filterIsInstance<PlaceOrderBoxFragment>().single().requireView()
        // The peer has no skill to order, so the plus button leaves the count at "1".
        order.findViewById<View>(R.id.img_add).performClick()
        assertEquals("1", order.findViewById<android.widget.TextView>(R.id.tv_gift_num).text.toString())
        clickText(panel, "送礼物")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = chat.get().supportFragmentManager.fragments.filterIsInstance<SendGiftFragment>().single()
        // The gift sheet is tagged with the receiving user's id.
        assertEquals(other, sheet.tag)
        val gifts = sheet.requireView().findViewById<RecyclerView>(R.id.rv_gift_list)
        waitUntil("gift list") { gifts.adapter!!.itemCount == 3 }

        // Selects the third of the three gifts.
        gifts.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet.requireView().findViewById<Button>(R.id.btn_send).performClick()
        // Waits for either outcome; if a toast arrives instead of the debit, the assertion below
        // shows its text.
        waitUntil("an answer") { backend.balance(me, "DIAMOND") == 90L || lastToast() != null }
        assertEquals("toast: " + lastToast(), 90L, backend.balance(me, "DIAMOND"))
        // The 10 diamonds spent (100 to 90) reach the receiver as 10 charm.
        assertEquals(10, backend.balance(other, "CHARM"))

        // Selects a different gift through the event bus, as the gift list would.
        RxBusTools.getDefault().post(EventMap.SelectGiftEvent("301", "DIAMONDGIFT", "", 520))
        shadowOf(Looper.getMainLooper()).idle()
        sheet.requireView().findViewById<Button>(R.id.btn_send).performClick()
        waitUntil("refusal") { lastToast() == "钻石余额不足" }
        // With 90 diamonds the send is refused, and the balance stays at 90.
        assertEquals(90, backend.balance(me, "DIAMOND"))
        sheet.dismiss()
        chat.pause().stop().destroy()
        main.pause().stop().destroy()
    }
}
