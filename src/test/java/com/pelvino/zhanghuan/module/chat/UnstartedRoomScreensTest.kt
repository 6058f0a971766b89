/*
 * Robolectric tests that start two activities straight from intents and check what each shows. One
 * builds CardAnimationActivity, presses start and lets three seconds of main-looper time pass so
 * the posted animation steps run. The other builds ChatRoomBuffActivity with a "roomId" extra,
 * checks its eight seats and leaves through the back button. Each test tears its controller down
 * itself.
 */
package com.pelvino.zhanghuan.module.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.view.MicSeatView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The two screens that nothing in the app starts, reached by their intents (both are in the manifest). */
@RunWith(RobolectricTestRunner::class)
class UnstartedRoomScreensTest {

    @Test
    fun theCardsSlideInThenFlip() {
        // setup() runs create, start and resume, so the views exist and are laid out before they
        // are looked up.
        val controller = Robolectric.buildActivity(CardAnimationActivity::class.java).setup()
        val cards = controller.get().findViewById<RecyclerView>(R.id.rv_lucky_gift_view)
        controller.get().findViewById<View>(R.id.btn_start).performClick()
        assertEquals(View.VISIBLE, cards.visibility)
        // Advancing the paused main looper by three seconds runs the delayed slide and flip steps.
        // Without it, img_0 would still be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The expected list has exactly three items, so this also checks that the list holds three
        // cards.
        assertEquals(List(3) { View.GONE }, (0 until cards.childCount).map { cards.getChildAt(it).findViewById<View>(R.id.img_0).visibility })
        controller.pause().stop().destroy()
    }

    @Test
    fun theBuffRoomShowsEightSeatsAndGoesBack() {
        val controller = Robolectric.buildActivity(ChatRoomBuffActivity::class.java, Intent().putExtra("roomId", "1")).setup()
        val room = controller.get()
        val seats = listOf(R.id.chatroom_mp_mic_1, R.id.chatroom_mp_mic_2, R.id.chatroom_mp_mic_3, R.id.chatroom_mp_mic_4,
            R.id.chatroom_mp_mic_5, R.id.chatroom_mp_mic_6, R.id.chatroom_mp_mic_7, R.id.chatroom_mp_mic_8)
        // isShown is true only when the seat and every ancestor are visible and attached, so a
        // hidden seat row fails this.
        assertTrue(seats.all { room.findViewById<View>(it).let { seat -> seat is MicSeatView && seat.isShown } })
        room.findViewById<View>(R.id.ll_back).performClick()
        // The back view finishes the activity instead of starting a new screen.
        assertTrue(room.isFinishing)
        controller.pause().stop().destroy()
    }
}
