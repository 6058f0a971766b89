package com.pelvino.zhanghuan

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.hankkin.library.http.HttpConfig
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The backend replacement, started once for all tests; each use points the app's setting at it again. */
object TestBackend {
    private val server: BackendServer by lazy { BackendServer.start() }

    fun get(): BackendServer = server.also {
        System.setProperty("zhanghuan.backend", it.baseUrl())
        System.setProperty("zhanghuan.backend.ws", it.wsBaseUrl())
    }

    /** Sends the following requests as [userId] (a fresh token in the header the app sets after login). */
    fun signIn(userId: String) {
        HttpConfig.setHeaders(mapOf("user_token" to get().tokenOf(userId)))
    }
}

/** Runs the main looper until [done] holds (answers arrive from OkHttp's threads), failing after 10 s. */
fun waitUntil(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** The text of the last toast (ToastUtils shows Toasty's text view), or null. */
fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

/** A user's pull up to the list's end, which asks for its next page. */
fun RecyclerView.pullUp() {
    scrollToPosition(adapter!!.itemCount - 1)
    shadowOf(Looper.getMainLooper()).idle()
    onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
}

/** Clicks the first view under [root] whose text is [text] (e.g. a dialog's action). */
fun clickText(root: View, text: String) {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    found.first { (it as? TextView)?.text?.toString() == text }.performClick()
}
