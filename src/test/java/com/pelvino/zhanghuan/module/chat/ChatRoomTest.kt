package com.pelvino.zhanghuan.module.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.personal.clickInLatestDialog
import com.pelvino.zhanghuan.module.personal.row
import com.pelvino.zhanghuan.waitUntil
import com.yhao.floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The voice room as a user reaches it: entered from the home tab's grid, used through its views. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ChatRoomTest {
    private fun ChatRoomActivity.texts(list: Int, id: Int): List<String> = findViewById<RecyclerView>(list).let { rv ->
        (0 until rv.adapter!!.itemCount).map { rv.row(it).findViewById<TextView>(id).text.toString() }
    }

    private fun ChatRoomActivity.chat() = texts(R.id.rv_msg_view, R.id.tv_msg_content)
    private fun ChatRoomActivity.seats() = texts(R.id.rv_seat_view, R.id.img_seat_name)
    private fun ChatRoomActivity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /** Counts the plays of the speaking ring [id] (a Lottie view) from now on. */
    private fun ChatRoomActivity.ring(id: Int) = IntArray(1).also { plays ->
        findViewById<LottieAnimationView>(id).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) { plays[0]++ }
        })
    }

    /** Lets the clock run for the voice engine, which reports the speakers' volume every 300 ms. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Writes [text] in the room's CommentDialog (opened by "说点什么…") and sends it. */
    private fun ChatRoomActivity.comment(text: String) {
        findViewById<View>(R.id.img_send_msg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = supportFragmentManager.findFragmentByTag("comment") as CommentDialog
        dialog.requireView().findViewById<EditText>(R.id.et_comment).setText(text)
        dialog.requireView().findViewById<View>(R.id.btn_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun enteringShowsTheRoomJoinsVoiceAndSocketAndLeavesBoth() {
        val room = openTestRoom()
        val owner = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data!!
        val ownerPeer = RoomPeer(room.roomId, TestBackend.get().tokenOf(owner.userId))
        val guest = roomUser()
        val visit = enterFromHome(room)
        val r = visit.room
        // header, the 8 free seats
        waitUntil("the header") { r.findViewById<TextView>(R.id.tv_chat_name).text == room.roomName }
        assertEquals(owner.username, r.findViewById<TextView>(R.id.tv_room_user_name).text.toString())
        assertEquals("ID:" + owner.dyId, r.findViewById<TextView>(R.id.tv_chat_id).text.toString())
        waitUntil("the seats") { r.seats() == (1..8).map { "${it}号麦序" } }
        // the service joined the room's voice channel as this user (audience) and entered on the socket
        val channel = HttpClientUtils.Builder.getCoomonHttp().getRoomDetail(room.roomId).blockingFirst().data!!.thirdPartyNo
        assertEquals(channel, rtc("channel"))
        assertEquals(SPUtils.getString("dy_id").toLong(), rtc("uid"))
        assertEquals(3, rtc("role"))
        waitUntil("the entry on the socket") { ownerPeer.has("MSG_ENTER_ROOM") { it.userId == guest } }
        val socket = visit.service!!.get().client
        visit.leave()
        assertNull(rtc("channel"))
        waitUntil("the socket closed") { socket.isClosed }
        assertEquals("", SPUtils.getString("room_id"))
        ownerPeer.client.closeBlocking()
    }

    @Test
    fun chatShowsReachesTheOwnerAndIsRefusedWhenMuted() {
        val room = openTestRoom()
        val owner = SPUtils.getString("user_id")
        val ownerPeer = RoomPeer(room.roomId, TestBackend.get().tokenOf(owner))
        val guest = roomUser()
        val visit = enterFromHome(room)
        val r = visit.room
        waitUntil("in the room") { ownerPeer.has("MSG_ENTER_ROOM") { it.userId == guest } }
        // the owner's comment shows in the guest's chat list
        ownerPeer.send("MSG_COMMENT", "欢迎光临")
        waitUntil("the owner's comment") { r.chat().any { it.endsWith("欢迎光临") } }
        // the guest's comment reaches the owner and shows in the guest's list
        r.comment("大家好")
        waitUntil("the comment") { ownerPeer.has("MSG_COMMENT") { it.content == "大家好" && it.userId == guest } && r.chat().any { it.endsWith("大家好") } }
        // muted by the owner: told so, and the next comment is refused before it is sent
        assertEquals("success", callAs(owner, "shutUpUser", "userId" to guest, "roomId" to room.roomId, "flag" to "true"))
        waitUntil("told of the mute") { lastToast() == "您被主播禁言" }
        org.robolectric.shadows.ShadowToast.reset()
        r.comment("还能说吗")
        assertEquals("您被主播禁言", lastToast())
        ownerPeer.send("MSG_COMMENT", "房主在")
        waitUntil("the owner's next comment") { r.chat().any { it.endsWith("房主在") } }
        assertFalse(ownerPeer.has("MSG_COMMENT") { it.content == "还能说吗" })
        assertFalse(r.chat().any { it.endsWith("还能说吗") })
        visit.leave()
        ownerPeer.client.closeBlocking()
    }

    @Test
    fun applyForASeatSpeakOnItAndLeaveIt() {
        val room = openTestRoom()
        val owner = SPUtils.getString("user_id")
        val guest = roomUser()
        val name = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data!!.username
        val visit = enterFromHome(room)
        val r = visit.room
        waitUntil("the seats") { r.seats().size == 8 }
        // seat 2's sheet offers "申请上麦"; the owner approves the request the backend now holds
        r.findViewById<RecyclerView>(R.id.rv_seat_view).row(1).performClick()
        clickInLatestDialog("申请上麦")
        waitUntil("the approval") { callAs(owner, "inviteReqMicro", "reqPosition" to "", "flag" to "true", "roomId" to room.roomId, "reqUserId" to guest) == "success" }
        // the seat taken shows in the guest's seat list; the guest gets the seated controls and speaks
        waitUntil("seated") { r.seats()[1] == name }
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.img_music).visibility)
        assertEquals(2, rtc("role"))
        // the stand-in's volume callback rings seat 2
        val seatRing = r.ring(R.id.animation_view_2)
        waitUntil("the speaking ring") { tick(); seatRing[0] > 0 }
        // a seated user can't take a second seat; their own seat's sheet offers "下麦"
        r.findViewById<RecyclerView>(R.id.rv_seat_view).row(2).performClick()
        assertEquals("您已在麦上！", lastToast())
        r.findViewById<RecyclerView>(R.id.rv_seat_view).row(1).performClick()
        clickInLatestDialog("下麦")
        waitUntil("left the seat") { r.seats()[1] == "2号麦序" }
        assertEquals("", TestBackend.get().seats(room.roomId)[1])
        waitUntil("back in the audience") { rtc("role") == 3 }
        visit.leave()
    }

    @Test
    fun ownersAudioButtonsAndSpeakingRing() {
        val visit = enterFromHome(openTestRoom())
        val r = visit.room
        // the owner broadcasts; the stand-in's volume callback rings the owner's avatar
        val ring = r.ring(R.id.av_room_user)
        waitUntil("the speaking ring") { tick(); ring[0] > 0 }
        assertEquals(2, rtc("role"))
        // local mute: stored, applied, shown; the muted owner no longer rings
        r.findViewById<View>(R.id.img_local_mute).performClick()
        assertEquals("true", SPUtils.getString("is_local_emote"))
        assertEquals(true, rtc("localMuted"))
        assertEquals(R.mipmap.icon_local_mute_close, r.icon(R.id.img_local_mute))
        tick()
        ring[0] = 0
        repeat(4) { tick() }
        assertEquals(0, ring[0])
        r.findViewById<View>(R.id.img_remote_mute).performClick()
        assertEquals("true", SPUtils.getString("is_muter_emote"))
        assertEquals(true, rtc("remoteMuted"))
        assertEquals(R.mipmap.icon_remote_mute_close, r.icon(R.id.img_remote_mute))
        assertEquals(R.mipmap.icon_special_effects_open, r.icon(R.id.img_special_effects_open)) // the splash turns effects on
        r.findViewById<View>(R.id.img_special_effects_open).performClick()
        assertEquals("false", SPUtils.getString("IS_OPEN_SPECIAL_EFFECTS"))
        assertEquals(R.mipmap.icon_special_effects_close, r.icon(R.id.img_special_effects_open))
        r.findViewById<View>(R.id.img_local_mute).performClick()
        assertEquals(false, rtc("localMuted"))
        assertEquals(R.mipmap.icon_local_mute_open, r.icon(R.id.img_local_mute))
        visit.leave()
    }

    @Test
    fun minimisedRoomComesBackThroughTheFloatWindowWithItsHistory() {
        val room = openTestRoom()
        val ownerPeer = RoomPeer(room.roomId, TestBackend.get().tokenOf(SPUtils.getString("user_id")))
        val guest = roomUser()
        val visit = enterFromHome(room)
        waitUntil("in the room") { ownerPeer.has("MSG_ENTER_ROOM") { it.userId == guest } }
        ownerPeer.send("MSG_COMMENT", "别走")
        waitUntil("the comment") { visit.room.chat().any { it.endsWith("别走") } }
        // "返回" minimises the room into the float window; the service keeps the socket
        visit.room.findViewById<View>(R.id.ll_back).performClick()
        assertTrue(visit.room.isFinishing)
        val float = FloatWindow.get().view
        assertEquals(room.roomName, float.findViewById<TextView>(R.id.tv_room_name).text.toString())
        assertTrue(visit.service!!.get().client.isOpen)
        float.findViewById<View>(R.id.ll_float).performClick()
        val back = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(room.roomId, back.getStringExtra("roomId"))
        // the room opened again replays the history the service kept
        val again = Robolectric.buildActivity(ChatRoomActivity::class.java, back).setup()
        assertTrue(again.get().chat().any { it.endsWith("别走") })
        again.pause().stop().destroy()
        visit.leave()
        ownerPeer.client.closeBlocking()
    }

    @Test
    fun rankingPagesAndToolsPanel() {
        val room = openTestRoom()
        roomUser()
        val visit = enterFromHome(room)
        val r = visit.room
        // the ranking count opens the room's ranking page
        r.findViewById<View>(R.id.tv_bangdan_num).performClick()
        val rank = shadowOf(r).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, rank.component!!.className)
        assertEquals("http://app.example/view/personalRank.html", rank.getStringExtra("url"))
        assertEquals(room.roomId, rank.getStringExtra("roomId"))
        // "工具" opens the tools panel, whose "排行榜" opens the other ranking page; "关闭" closes it
        val panel = r.findViewById<View>(R.id.ll_more_crl)
        assertEquals(View.GONE, panel.visibility)
        r.findViewById<View>(R.id.btn_gongju).performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        r.findViewById<View>(R.id.ll_room_list).performClick()
        val list = shadowOf(r).nextStartedActivity
        assertEquals("http://app.example/html/personalRank.html", list.getStringExtra("url"))
        assertEquals(room.roomId, list.getStringExtra("roomId"))
        r.findViewById<View>(R.id.btn_close).performClick()
        assertEquals(View.GONE, panel.visibility)
        visit.leave()
    }
}
