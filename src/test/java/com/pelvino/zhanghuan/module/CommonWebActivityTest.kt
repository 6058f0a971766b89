package com.pelvino.zhanghuan.module

import android.view.View
import android.view.ViewGroup
import com.pelvino.zhanghuan.module.box.tapRoomGame
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.chat.enterFromHome
import com.pelvino.zhanghuan.module.chat.openTestRoom
import com.pelvino.zhanghuan.module.chat.roomUser
import com.pelvino.zhanghuan.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wendu.dsbridge.DWebView

/** J45/J96/J97: a game page opened from the room's game entry gets the address, the title bar and a bridge that knows the room. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CommonWebActivityTest {

    private fun find(view: View): DWebView? = when (view) {
        is DWebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aGamePageOfTheRoomHandsTheBridgeItsRoomAndEntersRoomsThroughIt() {
        val room = openTestRoom()
        roomUser()
        val visit = enterFromHome(room)
        tapRoomGame(visit, "小游戏")
        val controller = Robolectric.buildActivity(CommonWebActivity::class.java, shadowOf(visit.room).nextStartedActivity).setup()
        visit.leave()
        val page = controller.get()
        val web = find(page.window.decorView)!!
        assertEquals("http://app.example/view/game.html", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge
        assertEquals(room.roomId, JSONObject(bridge.call("getInfo", "")).getString("roomId"))

        bridge.call("centerRoom", "room-9")
        waitUntil("the room") { shadowOf(page).peekNextStartedActivity() != null }
        val started = shadowOf(page).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, started.component!!.className)
        assertEquals("room-9", started.getStringExtra("roomId"))
        controller.destroy()
    }
}
