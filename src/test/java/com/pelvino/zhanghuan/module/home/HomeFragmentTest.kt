/*
 * Tests of the home tab against the test backend: room-type tabs, top-three rankings, banners,
 * ranking pages, the room grid, empty and failed loads, and the rule that a broadcasting user may
 * only enter their own room. Helpers open a test room, log the room's user in and return
 * MainActivity's controller with the home fragment. Started screens are read from the host
 * activity's queue of started intents instead of being built. The tall screen qualifier lets more
 * of each list be laid out at once, so a card can be found among the attached rows.
 */
package com.pelvino.zhanghuan.module.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.chat.homePage
import com.pelvino.zhanghuan.module.chat.homeTab
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.module.chat.roomCard
import com.pelvino.zhanghuan.module.chat.roomUser
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.pullUp
import com.pelvino.zhanghuan.waitUntil
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeFragmentTest {
    @Test
    fun roomsByTypeTopThreeBannerAndRankingPages() {
        // Three extra accounts exist before the room is opened.
        repeat(3) { TestBackend.get().createAccount("1390000064$it", "secret1") }
        val room = openTestRoom()
        roomUser()
        val (main, fragment) = homeTab()
        val host = main.get()
        val root = fragment.requireView()
        val tabs = root.findViewById<TabLayout>(R.id.tab_wx)
        assertEquals(listOf("交友", "电台", "K歌"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
        // Waits for all six ranking slots, three in each ranking, to turn visible once their data
        // arrives.
        waitUntil("the top three") {
            listOf(R.id.fl_ml_1, R.id.fl_ml_2, R.id.fl_ml_3, R.id.fl_cf_1, R.id.fl_cf_2, R.id.fl_cf_3)
                .all { root.findViewById<View>(it).visibility == View.VISIBLE }
        }
        waitUntil("the ranking's avatars") { root.findViewById<ImageView>(R.id.img_ml_1).drawable != null }
        // XBanner's first child is its ViewPager; the banner pages are that pager's children.
        val banner = root.findViewById<XBanner>(R.id.xbanner).getChildAt(0) as ViewPager
        waitUntil("the banners") { banner.adapter?.count == 2 }
        banner.getChildAt(0).performClick()
        // nextStartedActivity consumes the intent, so later checks see only later launches.
        assertEquals("http://app.example/view/newbie.html", shadowOf(host).nextStartedActivity.getStringExtra("url"))

        root.findViewById<View>(R.id.ll_mlb).performClick()
        val charm = shadowOf(host).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, charm.component!!.className)
        // The ranking page is opened as CommonWebActivity with "typeIndex" "1" for this entry.
        assertEquals("1", charm.getStringExtra("typeIndex"))

        waitUntil("the room in the grid") { roomCard(fragment, room.roomName) != null }
        roomCard(fragment, room.roomName)!!.performClick()
        // The room is opened after an async call, so peek is polled without taking the intent off
        // the queue.
        waitUntil("the room opened") { shadowOf(host).peekNextStartedActivity() != null }
        val enter = shadowOf(host).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, enter.component!!.className)
        assertEquals(room.roomId, enter.getStringExtra("roomId"))

        // Switches to the third page, which has no rooms and must show its "暂无数据" state.
        root.findViewById<ViewPager>(R.id.vp_wx).currentItem = 2
        waitUntil("the empty state") {
            (homePage(fragment, 2)?.findViewById<ViewGroup>(R.id.multiple_status_view))?.let { g ->
                (0 until g.childCount).map(g::getChildAt).any { it is TextView && it.text == "暂无数据" && it.isShown }
            } == true
        }
        main.pause().stop().destroy()
    }

    @Test
    fun anEmptyRoomListShowsARoomOpenedSinceAfterATapToRetry() {
        // Closes every room first so the first page loads empty.
        TestBackend.get().closeRooms()
        roomUser()
        val (main, fragment) = homeTab()
        // In the empty state the room list's refresh view is hidden.
        waitUntil("the empty state") { homePage(fragment, 0)?.findViewById<View>(R.id.sp_room_list)?.visibility == View.GONE }
        // The room is opened only after the empty load, so it can appear only through the retry.
        val room = openTestRoom(besideOthers = true)
        // Tapping the empty-state text loads again.
        clickText(homePage(fragment, 0)!!, "暂无数据")
        waitUntil("the room after the retry") { homePage(fragment, 0)!!.findViewById<View>(R.id.sp_room_list).isShown && roomCard(fragment, room.roomName) != null }
        main.pause().stop().destroy()
    }

    @Test
    fun aFailedLoadMoreOfRoomsIsAskedForAgain() {
        repeat(21) { openTestRoom(besideOthers = it > 0) }
        val (main, fragment) = homeTab()
        fun list() = homePage(fragment, 0)?.findViewById<XRecyclerView>(R.id.rv_room_view)
        // The adapter count minus three is compared with the number of room cards.
        fun rows() = list()?.adapter?.let { it.itemCount - 3 }
        // The first page shows 20 of the 21 rooms, so one is left for load-more.
        waitUntil("the first page") { rows() == 20 }
        // Makes the next room-list requests fail, so the first pull-up shows the server-busy
        // toast.
        TestBackend.get().failNext("getIndexRoomList", 2)
        list()!!.pullUp()
        waitUntil("the failed load-more") { lastToast() == "服务器繁忙，请稍后再试" }
        list()!!.pullUp()
        // A second pull-up asks for the same page again and adds the 21st room.
        waitUntil("the second page") { rows() == 21 }
        main.pause().stop().destroy()
    }

    @Test
    fun whileBroadcastingOnlyMyOwnRoomOpens() {
        val other = openTestRoom()
        // Opened beside the other room, and this one belongs to the logged-in user, who is
        // therefore broadcasting.
        val mine = openTestRoom(besideOthers = true)
        val (main, fragment) = homeTab()
        val host = main.get()
        waitUntil("both rooms") { roomCard(fragment, other.roomName) != null && roomCard(fragment, mine.roomName) != null }
        roomCard(fragment, other.roomName)!!.performClick()
        waitUntil("the refusal") { lastToast() == "您当前正在直播，请关闭后再进入其他房间!" }
        // The refused tap starts no screen.
        assertNull(shadowOf(host).nextStartedActivity)
        roomCard(fragment, mine.roomName)!!.performClick()
        waitUntil("my room opened") { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(mine.roomId, shadowOf(host).nextStartedActivity.getStringExtra("roomId"))

        // The open-room button starts the user's own room, with both its id and name as extras.
        fragment.requireView().findViewById<View>(R.id.img_open_home).performClick()
        waitUntil("my room started") { shadowOf(host).peekNextStartedActivity() != null }
        val open = shadowOf(host).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, open.component!!.className)
        assertEquals(mine.roomId, open.getStringExtra("roomId"))
        assertEquals(mine.roomName, open.getStringExtra("roomName"))
        main.pause().stop().destroy()
    }
}
