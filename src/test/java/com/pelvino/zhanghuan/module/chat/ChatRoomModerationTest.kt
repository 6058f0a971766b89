/*
 * Tests what the room's owner, a manager and a plain visitor can each do, in a room entered from
 * the home tab. `roomWithGuests` must run first: it sets `room` and `owner` and adds the guests.
 * `enter` then sets `visit` and waits for the eight seats. The seat helpers read a seat's row on
 * screen, or its state on the server, by 0-based index. `seatSheet` and `sheetItems` read the
 * labels of the dialog a tap opened, and `seatAction` taps a seat and then a label in its sheet.
 * Most checks compare the screen with the backend or API after each action.
 */
package com.pelvino.zhanghuan.module.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.GiftFragment
import com.pelvino.zhanghuan.dialog.NoticeFragment
import com.pelvino.zhanghuan.dialog.OnlineFragment
import com.pelvino.zhanghuan.dialog.RequestMicListFragment
import com.pelvino.zhanghuan.domin.OpenRoomBean
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.personal.UserInfoActivity
import com.pelvino.zhanghuan.module.personal.clickInLatestDialog
import com.pelvino.zhanghuan.module.personal.row
import com.pelvino.zhanghuan.socket.JWebSocketClient
import com.pelvino.zhanghuan.waitUntil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URI
import java.time.Duration

/** The owner's and managers' tools and the room's dialogs, used in a room entered from home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ChatRoomModerationTest {
    /**
     * A getter, so every use fetches the client again; calls are made as whichever user is signed
     * in at that moment.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()
    private lateinit var room: OpenRoomBean
    private lateinit var owner: String
    private lateinit var visit: RoomVisit

    /** A room whose owner stays signed in, with [n] new users in it (each has fetched the room's detail). */
    private fun roomWithGuests(n: Int): List<String> {
        room = openTestRoom()
        // Opening the test room leaves its owner as the stored user, so the owner id is read from
        // there.
        owner = SPUtils.getString("user_id")
        // Each guest is signed in while it fetches the room detail, which puts it in the room. The
        // owner is signed in again at the end.
        return List(n) { roomUser().also { api.getRoomDetail(room.roomId).blockingFirst() } }.also { signInAs(owner) }
    }

    /**
     * Records the visit for the helpers and for leave(); the room has eight seats.
     */
    private fun enter() = enterFromHome(room).also { visit = it; waitUntil("the seats") { seats().adapter?.itemCount == 8 } }

    private fun seats() = visit.room.findViewById<RecyclerView>(R.id.rv_seat_view)

    private fun seatText(i: Int, id: Int) = seats().row(i).findViewById<TextView>(id).text.toString()

    /**
     * Looks the user up in the room's online list; first() fails if the user is not there.
     */
    private fun nameOf(userId: String) = api.getOnlineUserList(room.roomId).blockingFirst().data!!.first { it.userId == userId }.username

    /**
     * The server's seat list uses the same 0-based order as the seat rows on screen.
     */
    private fun seatOnServer(i: Int) = api.getRoomListOnMicroDetail(room.roomId).blockingFirst().data!![i]

    /** The items of the seat sheet of seat [i] (closed again), or a refusal's empty list. */
    private fun seatSheet(i: Int): List<String> {
        // The dialog shown before the tap. If the latest dialog is the same one, or is not
        // showing, the tap opened no sheet, and an empty list is returned.
        val before = ShadowDialog.getLatestDialog()
        seats().row(i).performClick()
        val sheet = ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing } ?: return emptyList()
        return sheetItems().also { sheet.dismiss() }
    }

    /** The labels of the dialog shown last, laid out as on a screen. */
    private fun sheetItems(): List<String> {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Lays the dialog out on a 1080-wide screen so the text views under it are measured and
        // laid out before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        // Collects the non-empty texts in depth-first order, which is the order the labels appear
        // in the sheet; buttons count, since they are TextViews.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(root)
    }

    private fun seatAction(i: Int, item: String) {
        seats().row(i).performClick()
        // Taps the label in the dialog the seat tap just opened.
        clickInLatestDialog(item)
    }

    private inline fun <reified T : Fragment> shown(host: FragmentActivity): T {
        // Waits until a T has a view, then returns it; single() fails if two of that type are
        // attached.
        waitUntil("${T::class.java.simpleName} shown") { host.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return host.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun list(f: Fragment, id: Int) = f.requireView().findViewById<RecyclerView>(id)

    @Test
    fun ownerModeratesSeatsFromTheSeatSheet() {
        val guest = roomWithGuests(1)[0]
        TestBackend.get().give(owner, "DIAMOND", 10)
        enter()
        val name = nameOf(guest)
        // a free seat's invite opens the online users in invite mode; the pick sits on a seat
        assertEquals(listOf("邀请上麦", "封闭座位"), seatSheet(0))
        seatAction(0, "邀请上麦")
        val online = shown<OnlineFragment>(visit.room)
        assertEquals("邀请上麦", online.requireView().findViewById<TextView>(R.id.tv_online_title).text)
        val users = list(online, R.id.rv_online_list)
        // Two users are online: the owner and the guest.
        waitUntil("the online users") { users.adapter!!.itemCount == 2 }
        (0 until 2).map { users.row(it) }.first { it.findViewById<TextView>(R.id.tv_online_name).text == name }.performClick()
        // Picking the guest in invite mode puts them on seat 0, the seat that was tapped.
        waitUntil("the guest seated") { seatText(0, R.id.img_seat_name) == name }

        api.sendGift("1128488294617739265", "1", "DIAMONDGIFT", "1", guest, room.roomId).blockingFirst()
        // The gift shows up as charm "1" on the guest's seat.
        waitUntil("the seat's charm") { seatText(0, R.id.tv_usercp_val) == "1" }
        // An occupied seat gives the owner the full list of tools, with tip first.
        assertEquals(listOf("打赏", "清空魅力值", "踢出房间", "禁麦", "禁言", "下麦"), seatSheet(0))
        seatAction(0, "清空魅力值")
        waitUntil("the charm cleared") { seatText(0, R.id.tv_usercp_val) == "0" }

        seatAction(0, "禁麦")
        // The mic ban is shown by the seat's closed-mic icon, and the sheet then offers to lift
        // it.
        waitUntil("the mic forbidden") { seats().row(0).findViewById<View>(R.id.img_close_mic).visibility == View.VISIBLE }
        seatAction(0, "解除禁麦")
        waitUntil("the mic allowed") { seats().row(0).findViewById<View>(R.id.img_close_mic).visibility != View.VISIBLE }
        seatAction(0, "禁言")
        // Muting is not shown on the seat itself; it is checked through the sheet's label
        // changing, and then through the server's flag.
        waitUntil("the chat muted") { "解除禁言" in seatSheet(0) }
        assertTrue(seatOnServer(0).shutUpFlag)
        seatAction(0, "解除禁言")
        waitUntil("the chat allowed") { "禁言" in seatSheet(0) }
        seatAction(0, "下麦")
        // A free seat shows its own numbered label again.
        waitUntil("the seat freed") { seatText(0, R.id.img_seat_name) == "1号麦序" }
        assertEquals("", TestBackend.get().seats(room.roomId)[0])

        seatAction(0, "封闭座位")
        waitUntil("the seat locked") { seatSheet(0) == listOf("邀请上麦", "解封座位") }
        assertTrue(seatOnServer(0).lockStatus)
        seatAction(0, "解封座位")
        waitUntil("the seat unlocked") { seatSheet(0) == listOf("邀请上麦", "封闭座位") }

        // Positions passed to the API count from 1, so position "2" is seat row 1.
        api.inviteReqMicro("2", "", room.roomId, guest).blockingFirst()
        waitUntil("the guest on seat 2") { seatText(1, R.id.img_seat_name) == name }
        seatAction(1, "踢出房间")
        waitUntil("the guest kicked out") { seatText(1, R.id.img_seat_name) == "2号麦序" }
        // Kicking removes the guest from the seat and from the online list.
        assertFalse(api.getOnlineUserList(room.roomId).blockingFirst().data!!.any { it.userId == guest })
        visit.leave()
    }

    @Test
    fun aPlainUserOnlyTipsWhileAManagerModerates() {
        val (seated, viewer) = roomWithGuests(2)
        // Position "1" seats the user on row 0.
        api.inviteReqMicro("1", "", room.roomId, seated).blockingFirst()
        signInAs(viewer)
        enter()
        waitUntil("the seated user") { seatText(0, R.id.img_seat_name) == nameOf(seated) }
        // A plain user's seat sheet offers only tipping, and the charm-clearing button is hidden.
        assertEquals(listOf("打赏"), seatSheet(0))
        assertEquals(View.GONE, visit.room.findViewById<View>(R.id.img_clean_usercp).visibility)

        // The manager is added while signed in as the owner; the viewer is then signed in again.
        TestBackend.signIn(owner)
        api.addManagerByRoomIdAndUserId(viewer, room.roomId).blockingFirst()
        TestBackend.signIn(viewer)
        // The manager's tools appear in the room already open, without entering again; the sheet
        // loses tip's first place.
        waitUntil("the manager's tools") { visit.room.findViewById<View>(R.id.img_clean_usercp).visibility == View.VISIBLE }
        assertEquals(listOf("踢出房间", "禁麦", "禁言", "下麦", "打赏"), seatSheet(0))
        seatAction(0, "禁言")
        waitUntil("the seated user muted") { seatOnServer(0).shutUpFlag }
        visit.leave()
    }

    @Test
    fun ownerApprovesAMicRequest() {
        val guest = roomWithGuests(1)[0]
        TestBackend.signIn(guest)
        // The guest asks for position "3", which is seat row 2.
        val body = JSONObject().put("reqPosition", "3").put("reqUserId", guest).put("roomId", room.roomId).toString()
        api.reqRoomMicro(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst()
        TestBackend.signIn(owner)
        enter()
        visit.room.findViewById<View>(R.id.img_request_mic).performClick()
        val requests = shown<RequestMicListFragment>(visit.room)
        val rows = list(requests, R.id.rv_mic_list)
        waitUntil("the request") { rows.adapter!!.itemCount == 1 }
        requests.requireView().findViewById<View>(R.id.btn_up_mic).performClick()
        // Approving with no row chosen is refused with a toast.
        assertEquals("请选择申请上麦的人", lastToast())
        rows.row(0).performClick()
        requests.requireView().findViewById<View>(R.id.btn_up_mic).performClick()
        // Approval closes the request list.
        waitUntil("the request approved") { requests.isRemoving || !requests.isAdded }
        assertEquals(guest, TestBackend.get().seats(room.roomId)[2])
        waitUntil("the guest on seat 3") { seatText(2, R.id.img_seat_name) == nameOf(guest) }
        visit.leave()
    }

    @Test
    fun ownerSetsAndUnsetsAManagerAmongTheOnlineUsers() {
        val guest = roomWithGuests(1)[0]
        enter()
        visit.room.findViewById<View>(R.id.tv_online_num).performClick()
        val online = shown<OnlineFragment>(visit.room)
        // Opened from the online count, the list has its own title, and each row offers a manager
        // action instead of an invite.
        assertEquals("在线用户", online.requireView().findViewById<TextView>(R.id.tv_online_title).text)
        val users = list(online, R.id.rv_online_list)
        val name = nameOf(guest)
        fun guestRow() = (0 until users.adapter!!.itemCount).map { users.row(it) }.first { it.findViewById<TextView>(R.id.tv_online_name).text == name }
        waitUntil("the online users") { users.adapter!!.itemCount == 2 }
        assertEquals("设为管理", guestRow().findViewById<TextView>(R.id.tv_online_action).text)
        guestRow().performClick()
        // The row's action label flips after setting, matching the server's managerFlag; unsetting
        // flips it back.
        waitUntil("the manager set") { guestRow().findViewById<TextView>(R.id.tv_online_action).text == "取消管理" }
        assertTrue(api.getOnlineUserList(room.roomId).blockingFirst().data!!.first { it.userId == guest }.managerFlag)
        guestRow().performClick()
        waitUntil("the manager unset") { guestRow().findViewById<TextView>(R.id.tv_online_action).text == "设为管理" }
        visit.leave()
    }

    @Test
    fun ownerEditsTheNotice() {
        roomWithGuests(0)
        enter()
        visit.room.findViewById<View>(R.id.ll_notice).performClick()
        val notice = shown<NoticeFragment>(visit.room)
        val text = notice.requireView().findViewById<EditText>(R.id.et_notice)
        // The owner's notice opens editable, holding the room's gameIntroduce.
        assertEquals(api.getRoomDetail(room.roomId).blockingFirst().data!!.gameIntroduce, text.text.toString())
        assertTrue(text.isEnabled)
        text.setText("今晚八点唱歌")
        notice.requireView().findViewById<View>(R.id.btn_notice).performClick()
        waitUntil("the notice closed") { !notice.isAdded }
        // stored for the room: the notice opened next shows it, and so does the room's detail (read by anyone entering)
        waitUntil("the new notice opened again") {
            visit.room.findViewById<View>(R.id.ll_notice).performClick()
            val again = shown<NoticeFragment>(visit.room)
            val againText = again.requireView().findViewById<EditText>(R.id.et_notice).text.toString()
            again.dismiss()
            waitUntil("the notice closed") { !again.isAdded }
            againText == "今晚八点唱歌"
        }
        assertEquals("今晚八点唱歌", api.getRoomDetail(room.roomId).blockingFirst().data!!.gameIntroduce)
        visit.leave()
    }

    @Test
    fun ownerChangesTheBackgroundAndClosesTheRoom() {
        roomWithGuests(0)
        enter()
        visit.room.findViewById<View>(R.id.ll_more).performClick()
        clickInLatestDialog("更改背景")
        // The background item starts a content picker for a result.
        val picker = shadowOf(visit.room).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val picture = File.createTempFile("room_bg", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers the picker with a small temporary file; the room uploads it, and the new
        // background address then contains "upload/".
        shadowOf(visit.room).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitUntil("the new background") { api.getRoomDetail(room.roomId).blockingFirst().data!!.backgroundImg.contains("upload/") }

        visit.room.findViewById<View>(R.id.ll_more).performClick()
        // The owner's more sheet offers changing the background and closing the room.
        assertEquals(listOf("更改背景", "关闭房间"), sheetItems())
        clickInLatestDialog("关闭房间")
        // Closing the room finishes its activity.
        waitUntil("the room closed") { visit.room.isFinishing }
        assertEquals("", api.findLiveById().blockingFirst().data!!.roomId)
        visit.leave()
    }

    @Test
    fun aVisitorReadsTheNoticeReportsTheRoomAndLeaves() {
        val guest = roomWithGuests(1)[0]
        signInAs(guest)
        enter()
        visit.room.findViewById<View>(R.id.ll_notice).performClick()
        val notice = shown<NoticeFragment>(visit.room)
        // A visitor sees the notice but cannot edit it.
        assertFalse(notice.requireView().findViewById<EditText>(R.id.et_notice).isEnabled)
        notice.dismiss()
        visit.room.findViewById<View>(R.id.ll_more).performClick()
        // A visitor's more sheet offers report and exit instead of the owner's items.
        assertEquals(listOf("举报房间", "退出房间"), sheetItems())
        clickInLatestDialog("举报房间")
        // Reporting asks for a reason, and the chosen reason ends with a success toast.
        clickInLatestDialog("欺诈")
        assertEquals("举报成功！", lastToast())
        visit.room.findViewById<View>(R.id.ll_more).performClick()
        clickInLatestDialog("退出房间")
        waitUntil("the room left") { visit.room.isFinishing }
        // Exiting finishes the room and takes the guest out of the online list.
        assertFalse(api.getOnlineUserList(room.roomId).blockingFirst().data!!.any { it.userId == guest })
        visit.leave()
    }

    @Test
    fun anExpressionSentShowsOnTheSendersPlace() {
        roomWithGuests(0)
        enter()
        visit.room.findViewById<View>(R.id.img_expression).performClick()
        val panel = shown<ExpressionFragment>(visit.room)
        // The expression panel has two tabs; the page used is the one whose imageId argument is
        // "521".
        waitUntil("the expression tabs") { panel.requireView().findViewById<ViewPager>(R.id.vp_expression_view).adapter?.count == 2 }
        waitUntil("the first page") { panel.childFragmentManager.fragments.any { it is ExpressionItemFragment && it.view != null } }
        val page = panel.childFragmentManager.fragments.filterIsInstance<ExpressionItemFragment>()
            .first { it.arguments!!.getString("imageId") == "521" }
        val icons = list(page, R.id.rv_expression_view)
        waitUntil("the expressions") { icons.adapter!!.itemCount == 2 }
        assertEquals("大笑", icons.row(0).findViewById<TextView>(R.id.tv_name_en).text)
        val ownerPlace = visit.room.findViewById<View>(R.id.gif_user)
        // The owner's place is visible before an expression is sent.
        assertEquals(View.VISIBLE, ownerPlace.visibility)
        icons.row(0).performClick()
        // MSG_EMOJI plays on the owner's place (OwnerExpressionGifListener), which is hidden a second after the gif
        waitUntil("the expression played") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); ownerPlace.visibility == View.GONE }
        visit.leave()
    }

    @Test
    fun tappingAGuestsMessageOpensTheirCard() {
        val guest = roomWithGuests(1)[0]
        enter()
        // A raw socket opened with the guest's token stands in as the guest's client, so the
        // owner's room receives a comment from them.
        val socket = object : JWebSocketClient(URI.create(System.getProperty("zhanghuan.backend.ws") +
            "ws/roomServer/${room.roomId}/${TestBackend.get().tokenOf(guest)}")) {}.apply { connectBlocking() }
        socket.send(JSONObject().put("type", "MSG_COMMENT").put("message", "房主好").toString())
        val messages = visit.room.findViewById<RecyclerView>(R.id.rv_msg_view)
        fun message() = (0 until messages.adapter!!.itemCount).map { messages.row(it) }
            .firstOrNull { ArrayList<View>().also { l -> it.findViewsWithText(l, "房主好", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        waitUntil("the guest's message") { message() != null }
        TestBackend.get().whileHeld { // the card's follow and gift taps before its profile arrives do nothing
            message()!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The card exists as soon as it is tapped, while its profile is still held back.
            val early = visit.room.supportFragmentManager.fragments.filterIsInstance<SmallUserInfoFragment>().single().requireView()
            early.findViewById<View>(R.id.tv_follow).performClick()
            early.findViewById<View>(R.id.tv_send_gift).performClick()
        }
        val card = shown<SmallUserInfoFragment>(visit.room)
        fun text(id: Int) = card.requireView().findViewById<TextView>(id)
        waitUntil("the guest's card") { text(R.id.tv_user_name).text == nameOf(guest) }
        // The card starts unfollowed, and following flips its label.
        assertEquals("+ 关注", text(R.id.tv_follow).text)
        text(R.id.tv_follow).performClick()
        waitUntil("followed") { text(R.id.tv_follow).text == "已关注" }
        text(R.id.tv_user_info).performClick()
        val profile = shadowOf(visit.room).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        // The profile screen is started with the guest's id in the userid extra.
        assertEquals(guest, profile.getStringExtra("userid"))
        text(R.id.tv_send_gift).performClick()
        // The gift dialog's tag carries the receiving guest's id.
        assertTrue(shown<GiftFragment>(visit.room).tag!!.contains(guest))
        // Closes the guest's socket before leaving, so no connection outlives the test.
        socket.closeBlocking()
        visit.leave()
    }

    @Test
    fun ownerClearsEveryonesCharmAfterConfirming() {
        val guest = roomWithGuests(1)[0]
        api.inviteReqMicro("1", "", room.roomId, guest).blockingFirst()
        TestBackend.get().give(guest, "DIAMOND", 10)
        signInAs(guest)
        // The guest, seated on row 0, sends a gift to the owner; the owner then sends one to the
        // guest.
        api.sendGift("1128488294617739265", "1", "DIAMONDGIFT", "0", owner, room.roomId).blockingFirst()
        signInAs(owner)
        TestBackend.get().give(owner, "DIAMOND", 10)
        api.sendGift("1128488294617739265", "2", "DIAMONDGIFT", "1", guest, room.roomId).blockingFirst()
        enter()
        val ownerCharm = visit.room.findViewById<TextView>(R.id.tv_usercp_val)
        // The owner's own charm shows "1", and the guest's seat shows "2".
        waitUntil("the charm shown") { ownerCharm.text == "1" && seatText(0, R.id.tv_usercp_val) == "2" }
        visit.room.findViewById<View>(R.id.img_clean_usercp).performClick()
        clickInLatestDialog("取消")
        // Cancelling the confirmation leaves the charm on the server unchanged.
        assertEquals("2", seatOnServer(0).usercpVal)
        visit.room.findViewById<View>(R.id.img_clean_usercp).performClick()
        clickInLatestDialog("确定")
        waitUntil("the charm cleared") { ownerCharm.text == "0" && seatText(0, R.id.tv_usercp_val) == "0" }
        // Confirming clears every charm, the owner's included, on screen and in the room detail.
        assertEquals("0", api.getRoomDetail(room.roomId).blockingFirst().data!!.usercpVal)
        visit.leave()
    }
}
