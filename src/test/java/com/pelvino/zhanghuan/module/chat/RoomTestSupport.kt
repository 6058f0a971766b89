package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralaro.eight.http.HttpClientUtils
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.module.home.HomeDetailFragment
import com.pelvino.zhanghuan.module.home.HomeFragment
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

private var roomMobiles = 13600000000L + (System.nanoTime() % 1000) * 1000

/** A new account signed in as the app keeps it after login: token header, "user_token", "user_id" and "dy_id". */
fun roomUser(): String = TestBackend.get().createAccount((roomMobiles++).toString(), "secret1").also { signInAs(it) }

fun signInAs(userId: String) {
    TestBackend.signIn(userId)
    SPUtils.put("user_token", TestBackend.get().tokenOf(userId))
    SPUtils.put("user_id", userId)
    SPUtils.put("dy_id", HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data!!.dyId)
}

/** A room opened by a new owner (who stays signed in). */
fun openTestRoom(): OpenRoomBean {
    roomUser()
    return HttpClientUtils.Builder.getCoomonHttp().openRoom().blockingFirst().data!!
}

/** The home tab (HomeFragment with its room grids) shown in a bare host, its room types loaded. */
fun showHome(): Pair<AppCompatActivity, HomeFragment> {
    val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val fragment = HomeFragment()
    host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    waitUntil("the room types") { fragment.requireView().findViewById<TabLayout>(R.id.tab_wx).tabCount == 3 }
    return host to fragment
}

fun homePage(fragment: HomeFragment, index: Int) = fragment.childFragmentManager.fragments
    .filterIsInstance<HomeDetailFragment>().first { it.arguments!!.getInt("roomIndex") == index }.view

/** The card of [roomName] in the first room grid, or null while it isn't shown. */
fun roomCard(fragment: HomeFragment, roomName: String): View? {
    val list = homePage(fragment, 0)!!.findViewById<XRecyclerView>(R.id.rv_room_view)
    return (2 until list.adapter!!.itemCount - 1).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_chat_name).text == roomName }
}

/** The room as the signed-in user sees it after entering it from the home tab, with the socket service it started. */
class RoomVisit(val controller: ActivityController<ChatRoomActivity>, val service: ServiceController<JWebSocketClientService>?) {
    val room: ChatRoomActivity get() = controller.get()

    fun leave() {
        controller.pause().stop().destroy()
        service?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}

/** Enters [room] as the signed-in user: taps its card in HomeDetailFragment's grid and builds the ChatRoomActivity that
 *  the tap starts, then the socket service the room starts (when it starts one). */
fun enterFromHome(room: OpenRoomBean): RoomVisit {
    val (host, home) = showHome()
    waitUntil("the room in the grid") { roomCard(home, room.roomName) != null }
    roomCard(home, room.roomName)!!.performClick()
    waitUntil("the room opened") { shadowOf(host).peekNextStartedActivity() != null }
    val intent = shadowOf(host).nextStartedActivity
    assertEquals(room.roomId, intent.getStringExtra("roomId"))
    host.finish()
    val controller = Robolectric.buildActivity(ChatRoomActivity::class.java, intent).setup()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil("the room's service") { app.peekNextStartedService() != null || controller.get().isFinishing }
    val service = app.nextStartedService?.let { Robolectric.buildService(JWebSocketClientService::class.java, it).create().startCommand(0, 1) }
    return RoomVisit(controller, service)
}
