/*
 * Drives ChatRoomPresenter against the test backend while two RoomPeer sockets, one for the owner
 * and one for the guest, collect the room's frames. The presenter's view is a dynamic proxy that
 * appends each set-method or showErrorMsg call, with its first argument, to one shared list. call
 * signs a user in, clears that list, runs one presenter action and waits for the first recorded
 * callback, so actions must run one after another. The single test goes from seat request and
 * approval through chat and mute to leaving and locking, each step relying on backend state left
 * by the one before.
 */
package com.pelvino.zhanghuan.module.chat

import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.domin.SeatBean
import com.pelvino.zhanghuan.module.login.ChatRoomContract
import com.pelvino.zhanghuan.module.login.ChatRoomPresenter
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import java.util.Collections

/** The room's websocket frames (as ChatMsgJsonUtil reads them) and the room presenter, two users against the backend. */
@RunWith(RobolectricTestRunner::class)
class RoomSocketTest {
    private val calls = Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())
    private val presenter = ChatRoomPresenter().apply {
        // Every view method answers null; the first argument is null for methods that take none.
        registerMvpView(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChatRoomContract.IView::class.java)) { _, m, a ->
            if (m.name.startsWith("set") || m.name == "showErrorMsg") calls += m.name to a?.firstOrNull(); null
        })
    }

    private fun call(userId: String, name: String, act: ChatRoomPresenter.() -> Unit): Any? {
        TestBackend.signIn(userId)
        calls.clear()
        presenter.act()
        waitUntil(name) { calls.isNotEmpty() }
        // Only the first callback counts: if showErrorMsg arrives before the expected setter, the
        // name assertion fails.
        return calls[0].also { assertEquals(name, it.first) }.second
    }

    /**
     * Unchecked because the proxy records arguments as Any?; index 1 is seat 2.
     */
    @Suppress("UNCHECKED_CAST")
    private fun seats(userId: String, roomId: String) = call(userId, "setRoomListOnMicroDetail") { getRoomListOnMicroDetail(roomId) } as List<SeatBean>

    @Test
    fun twoUsersShareSeatsChatAndMutes() {
        val backend = TestBackend.get()
        val owner = backend.createAccount("13900001001", "pw")
        val guest = backend.createAccount("13900001002", "pw")
        TestBackend.signIn(owner)
        val roomId = HttpClientUtils.Builder.getCoomonHttp().openRoom().blockingFirst().data!!.roomId
        val a = RoomPeer(roomId, backend.tokenOf(owner))
        val b = RoomPeer(roomId, backend.tokenOf(guest))

        // the guest applies for seat 2, the owner approves; the owner's room hears it and the seat list shows it
        call(guest, "setReqRoomMicro") { reqRoomMicro("2", guest, roomId) }
        // An empty position with flag "true" approves the request the guest just made.
        call(owner, "setInviteReqMicro") { inviteReqMicro("", "true", roomId, guest) }
        waitUntil("seat event") { a.has("MSG_MICROPHONE") { it.userId == guest } }
        assertEquals(guest, seats(owner, roomId)[1].reqUserId)

        // a comment reaches both
        b.send("MSG_COMMENT", "大家好")
        waitUntil("comment") { a.has("MSG_COMMENT") { it.content == "大家好" } && b.has("MSG_COMMENT") { it.content == "大家好" } }

        // muting is told as muting (MSG_SHUT_UP_NEW), and the muted guest's comment is refused
        call(owner, "setShutUpUser") { shutUpUser(guest, roomId, "true") }
        waitUntil("mute event") { b.has("MSG_SHUT_UP_NEW") { it.userId == guest } }
        // Muting must not also arrive as a microphone ban.
        assertTrue(!b.has("MSG_BAN_FORBID_MICROPHONE_NEW"))
        b.send("MSG_COMMENT", "还能说吗")
        a.send("MSG_COMMENT", "房主在")
        waitUntil("owner comment") { b.has("MSG_COMMENT") { it.content == "房主在" } }
        // Checked only after the owner's later comment reached the guest, giving the refused one
        // time to appear.
        assertTrue(!a.has("MSG_COMMENT") { it.content == "还能说吗" })

        // the guest leaves the seat; the owner locks the free seat (flag "true" = lock)
        val seat2 = seats(guest, roomId)[1].roomMicroId
        // "false" gives up the seat whose id the guest read just before.
        call(guest, "setReviewReqMicro") { reviewReqMicro(seat2, "false", "") }
        call(owner, "setLockMicro") { lockMicro("2", "true", roomId) }
        waitUntil("lock event") { b.has("MSG_LOCK_MICROPHONE") }
        assertEquals("", seats(owner, roomId)[1].reqUserId)
        assertTrue(seats(owner, roomId)[1].lockStatus)
        // A locked seat refuses the request through showErrorMsg, whose argument is the message.
        assertEquals("座位已被封闭！", call(guest, "showErrorMsg") { reqRoomMicro("2", guest, roomId) })
        a.client.closeBlocking(); b.client.closeBlocking()
    }
}
