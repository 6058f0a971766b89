package com.pelvino.zhanghuan.module.box

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.module.chat.RoomVisit
import com.pelvino.zhanghuan.module.personal.row
import com.pelvino.zhanghuan.waitUntil
import org.robolectric.Shadows.shadowOf

/** Taps the room's game entry labelled [name] (the room's activity list, rv_activity_view); [early] acts before the
 *  game's answers arrive. */
fun tapRoomGame(visit: RoomVisit, name: String, early: () -> Unit = {}) {
    // The game entries are rows of the room's activity list, matched by their shown name.
    val list = visit.room.findViewById<RecyclerView>(R.id.rv_activity_view)
    // Rows are looked up again on each call, because the list can rebind its rows while the
    // entries load.
    fun entry() = (0 until list.adapter!!.itemCount).map { list.row(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tv_activity_name).text.toString() == name }
    // Fails through the wait if no entry carries that name.
    waitUntil("the game entry $name") { entry() != null }
    // The tap, the looper drain and `early` all run while the backend holds its answers. So
    // `early` sees the game as it is before any data arrives.
    TestBackend.get().whileHeld {
        entry()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        early()
    }
}
