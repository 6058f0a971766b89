package com.pelvino.zhanghuan.module.main

import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.module.init.SplashActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** SplashActivity as Android launches it with [token] stored (null: none, as on a first run), past its 2 s delay. */
fun launchSplash(token: String?): ActivityController<SplashActivity> {
    if (token != null) SPUtils.put("user_token", token)
    HttpConfig.setHeaders(mapOf("user_token" to SPUtils.getString("user_token"), "warpWeft" to "0,0"))
    TestBackend.get()
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
    return splash
}

/** The app as [userId], signed in before, starts it: the splash checks the stored token and starts MainActivity,
 *  which is built from that intent. The caller destroys it. */
fun startMain(userId: String): ActivityController<MainActivity> {
    SPUtils.put("user_id", userId)
    val splash = launchSplash(TestBackend.get().tokenOf(userId))
    waitUntil("the main screen") { splash.get().isFinishing }
    val intent = shadowOf(splash.get()).nextStartedActivity
    splash.pause().stop().destroy()
    assertEquals(MainActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Selects the bottom navigation's [item] and returns the tab's fragment (one of MainActivity's five). */
inline fun <reified T : Fragment> MainActivity.tab(item: Int): T {
    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** The screens a test built, destroyed together at its end, newest first. */
class OpenedScreens : ArrayList<ActivityController<*>>() {
    fun closeAll() = reversed().forEach { it.pause().stop().destroy() }
}
