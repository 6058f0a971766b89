/*
 * Opens the shared web page activity in two ways and checks how it reacts to its DWebView. It is
 * opened once from the home tab's ranking entry and once from a room's game entry. Each test
 * builds the activity from the Intent that the app tried to start, and finds the web view with
 * `find`. The test then drives the activity through Robolectric's shadow web view: chrome client
 * callbacks, pushed history entries, and the JavaScript bridge registered under "_dsbridge".
 */
package com.pelvino.zhanghuan.module

import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.view.ViewGroup
import com.pelvino.zhanghuan.R
import com.qmuiteam.qmui.widget.QMUITopBar
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.chat.roomUser
import com.pelvino.zhanghuan.module.home.HomeFragment
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.module.box.tapRoomGame
import com.pelvino.zhanghuan.module.chat.enterFromHome
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wendu.dsbridge.DWebView

/** A page opened from the home tab follows its web view; a game page opened from the room's game entry gets the address, the title bar and a bridge that knows the room. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CommonWebActivityTest {

    /**
     * Searches the view tree depth-first and returns the first DWebView it meets, or null when the
     * tree holds none.
     */
    private fun find(view: View): DWebView? = when (view) {
        is DWebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theHomeTabsRankingPageTakesTitleProgressAndHistoryFromTheWebView() {
        val main = startMain(roomUser())
        main.get().tab<HomeFragment>(R.id.navigation_home).requireView().findViewById<View>(R.id.ll_cfb).performClick()
        val opened = shadowOf(main.get()).nextStartedActivity
        // The ranking entry passes typeIndex "0"; the page then loads the rankTotal address
        // checked below.
        assertEquals("0", opened.getStringExtra("typeIndex"))
        val controller = Robolectric.buildActivity(CommonWebActivity::class.java, opened).setup()
        val page = controller.get()
        val web = find(page.window.decorView)!!
        assertEquals("http://app.example/view/rankTotal.html", shadowOf(web).lastLoadedUrl)
        val topbar = page.findViewById<QMUITopBar>(R.id.topbar)
        assertEquals(View.VISIBLE, topbar.visibility)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "财富榜")
        assertEquals("财富榜", topbar.title.toString())
        val progress = page.findViewById<ProgressBar>(R.id.progressBar)
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        // At progress 40 the bar shows that value; at 100 it is hidden.
        assertEquals(listOf(View.VISIBLE, 40), listOf(progress.visibility, progress.progress))
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)

        // The page follows a link: its history holds the ranking page, then the detail.
        listOf("rankTotal", "rankDetail").forEach { shadowOf(web).pushEntryToHistory("http://app.example/view/$it.html") }
        // A back press is sent as a key down followed by a key up, as the platform delivers it.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { page.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        // With two history entries, the first back calls goBack once and keeps the page open,
        // returning to the ranking page.
        assertEquals(listOf(1, false, "http://app.example/view/rankTotal.html"), listOf(shadowOf(web).goBackInvocations, page.isFinishing, web.originalUrl))
        back()
        // Back at the first history entry there is nothing left to go back to, so the second back
        // press finishes the activity.
        assertTrue(page.isFinishing)
        controller.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    @Test
    fun aGamePageOfTheRoomHandsTheBridgeItsRoomAndEntersRoomsThroughIt() {
        val room = openTestRoom()
        roomUser()
        val visit = enterFromHome(room)
        tapRoomGame(visit, "小游戏")
        // The game page is built from the Intent the room tried to start; the room can be left
        // once that Intent is taken.
        val controller = Robolectric.buildActivity(CommonWebActivity::class.java, shadowOf(visit.room).nextStartedActivity).setup()
        visit.leave()
        val page = controller.get()
        val web = find(page.window.decorView)!!
        assertEquals("http://app.example/view/game.html", shadowOf(web).lastLoadedUrl)
        // DWebView registers its bridge as the "_dsbridge" JavaScript interface, so calling it
        // here acts as the page's script would.
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge
        // The bridge's getInfo answer is JSON carrying the id of the room the game was opened
        // from.
        assertEquals(room.roomId, JSONObject(bridge.call("getInfo", "")).getString("roomId"))

        // centerRoom starts the chat room activity for the id it is given, and puts that id in the
        // roomId extra.
        bridge.call("centerRoom", "room-9")
        // The start can come after some delay, so the test peeks first and takes the Intent only
        // once one is queued.
        waitUntil("the room") { shadowOf(page).peekNextStartedActivity() != null }
        val started = shadowOf(page).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, started.component!!.className)
        assertEquals("room-9", started.getStringExtra("roomId"))
        controller.destroy()
    }
}
