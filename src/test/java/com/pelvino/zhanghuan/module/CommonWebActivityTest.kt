package com.pelvino.zhanghuan.module

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.dsbridge.DWebView

/** J96/J97: a page opened for a room gets the address, the title bar and a bridge that knows the room. */
@RunWith(RobolectricTestRunner::class)
class CommonWebActivityTest {

    private fun find(view: View): DWebView? = when (view) {
        is DWebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aGamePageHandsTheBridgeItsRoomAndEntersRoomsThroughIt() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CommonWebActivity.loadUrl(host, "http://game.example/egg.html", "room-7")
        val controller = Robolectric.buildActivity(CommonWebActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = controller.get()
        val web = find(page.window.decorView)!!
        assertEquals("http://game.example/egg.html", shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge
        assertEquals("room-7", JSONObject(bridge.call("getInfo", "")).getString("roomId"))

        bridge.call("centerRoom", "room-9")
        waitUntil("the room") { shadowOf(page).peekNextStartedActivity() != null }
        val started = shadowOf(page).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, started.component!!.className)
        assertEquals("room-9", started.getStringExtra("roomId"))
        controller.destroy()
    }
}
