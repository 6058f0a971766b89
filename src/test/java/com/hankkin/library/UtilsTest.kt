/*
 * Tests two helpers under Robolectric. SPUtils must write through to the named SharedPreferences
 * file and read the value back after a second init. RxBusTools must deliver only posts of the
 * registered type, do so on the main thread, and stop once disposed.
 */
package com.hankkin.library

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun spUtilsKeepsStringsInItsPreferencesFile() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        SPUtils.init(context, "melon_sp")
        SPUtils.put("user_token", "abc")
        SPUtils.put("xy", "31.2,121.5")
        SPUtils.remove("xy")

        // Reads the file directly, not through SPUtils, to show that put and remove were
        // persisted.
        val fresh = context.getSharedPreferences("melon_sp", Context.MODE_PRIVATE)
        assertEquals("abc", fresh.getString("user_token", null))
        assertEquals(false, fresh.contains("xy"))
        SPUtils.init(context, "melon_sp")
        assertEquals("abc", SPUtils.getString("user_token"))
        // A missing key reads as "", not null.
        assertEquals("", SPUtils.getString("xy"))
    }

    @Test
    fun rxBusDeliversPostsOfTheRegisteredTypeOnTheMainThread() {
        val received = mutableListOf<String>()
        val disposable = RxBusTools.getDefault().register(String::class.java, Consumer<String> {
            received += "$it on main: ${Looper.myLooper() == Looper.getMainLooper()}"
        })
        val poster = Thread {
            // The Int post must be skipped, since only String is registered. Posting from another
            // thread checks the switch to the main thread.
            RxBusTools.getDefault().post(42)
            RxBusTools.getDefault().post("hello")
        }
        poster.start()
        poster.join()
        // Delivery is queued on the main looper, so the looper must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle()
        disposable.dispose()
        // A post after dispose must not arrive.
        RxBusTools.getDefault().post("after dispose")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("hello on main: true"), received)
    }
}
