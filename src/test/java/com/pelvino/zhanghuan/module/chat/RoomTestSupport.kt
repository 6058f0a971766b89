package com.pelvino.zhanghuan.module.chat

import android.view.View
import android.widget.TextView
import com.bralaro.eight.http.HttpClientUtils
import com.google.android.material.tabs.TabLayout
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.module.home.HomeDetailFragment
import com.pelvino.zhanghuan.module.home.HomeFragment
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.socket.JWebSocketClient
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.ChatMsgJsonUtil
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import com.pelvino.zhanghuan.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.net.URI
import java.util.Collections

private var roomMobiles = 13600000000L + (System.nanoTime() % 1000) * 1000

/** A new account signed in as the app keeps it after login: token header, "user_token", "user_id" and "dy_id". */
fun roomUser(): String = TestBackend.get().createAccount((roomMobiles++).toString(), "secret1").also { signInAs(it) }

fun signInAs(userId: String) {
    TestBackend.signIn(userId)
    SPUtils.put("user_token", TestBackend.get().tokenOf(userId))
    SPUtils.put("user_id", userId)
    SPUtils.put("dy_id", HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data!!.dyId)
}

/** One REST call as [userId] (another user acting while the device's user is in the room) on a client of its own,
 *  so the app's signed-in header stays untouched; answers the reply's msg ("success" when done). */
fun callAs(userId: String, method: String, vararg params: Pair<String, String>): String {
    val url = HttpUrl.parse(TestBackend.get().baseUrl() + method)!!.newBuilder().apply { params.forEach { addQueryParameter(it.first, it.second) } }.build()
    val request = Request.Builder().url(url).header("user_token", TestBackend.get().tokenOf(userId)).post(RequestBody.create(null, ByteArray(0))).build()
    return OkHttpClient().newCall(request).execute().use { JSONObject(it.body()!!.string()).getString("msg") }
}

/** A field of the voice engine's state: the TTT RTC stand-in behind AgoraManager (channel, uid, role, localMuted, ...). */
fun rtc(field: String): Any? {
    val engine = AgoraManager::class.java.getDeclaredField("mTTTEngine").apply { isAccessible = true }.get(AgoraManager.getInstance())
    return engine.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(engine)
}

/** A second user's own socket in the room, framed as JWebSocketClientService frames it; keeps what ChatMsgJsonUtil makes of each frame. */
class RoomPeer(roomId: String, private val token: String) {
    val got: MutableList<ChatMsg> = Collections.synchronizedList(mutableListOf<ChatMsg>())
    val client = object : JWebSocketClient(URI.create(System.getProperty("zhanghuan.backend.ws") + "ws/roomServer/$roomId/$token")) {
        override fun onMessage(message: String) { ChatMsgJsonUtil.Json2ChatMsg(message)?.takeIf { !it.msgType.isNullOrEmpty() }?.let { got += it } }
    }.apply { connectBlocking() }
    fun send(type: String, msg: String) = client.send(JSONObject().put("type", type).put("token", token).put("message", msg).toString())
    fun has(type: String, pred: (ChatMsg) -> Boolean = { true }) = synchronized(got) { got.any { it.msgType == type && pred(it) } }
}

/** A room opened by a new owner (who stays signed in); unless [besideOthers], the rooms of earlier tests are closed first,
 *  so that it stands in the home grid's first page. */
fun openTestRoom(besideOthers: Boolean = false): OpenRoomBean {
    if (!besideOthers) TestBackend.get().closeRooms()
    roomUser()
    return HttpClientUtils.Builder.getCoomonHttp().openRoom().blockingFirst().data!!
}

/** The home tab of MainActivity as the signed-in user starts the app (from the splash), its room types loaded. */
fun homeTab(): Pair<ActivityController<MainActivity>, HomeFragment> {
    val main = startMain(SPUtils.getString("user_id"))
    val fragment = main.get().tab<HomeFragment>(R.id.navigation_home)
    waitUntil("the room types") { fragment.requireView().findViewById<TabLayout>(R.id.tab_wx).tabCount == 3 }
    return main to fragment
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

/** Enters [room] as the signed-in user: starts the app, taps the room's card in the home tab's grid and builds the
 *  ChatRoomActivity that the tap starts ([early] acts in it before any of its answers), then the socket service the
 *  room starts (when it starts one). */
fun enterFromHome(room: OpenRoomBean, early: (ChatRoomActivity) -> Unit = {}): RoomVisit {
    val (main, home) = homeTab()
    val host = main.get()
    waitUntil("the room in the grid") { roomCard(home, room.roomName) != null }
    roomCard(home, room.roomName)!!.performClick()
    waitUntil("the room opened") { shadowOf(host).peekNextStartedActivity() != null }
    val intent = shadowOf(host).nextStartedActivity
    assertEquals(room.roomId, intent.getStringExtra("roomId"))
    main.pause().stop().destroy()
    val controller = Robolectric.buildActivity(ChatRoomActivity::class.java, intent)
    TestBackend.get().whileHeld { early(controller.setup().get()) }
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil("the room's service") { app.peekNextStartedService() != null || controller.get().isFinishing }
    val service = app.nextStartedService?.let { Robolectric.buildService(JWebSocketClientService::class.java, it).create().startCommand(0, 1) }
    service?.let { waitUntil("the room's socket") { it.get().client?.isOpen == true } }
    return RoomVisit(controller, service)
}
