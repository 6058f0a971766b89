/*
 * Exercises MainActivity as a signed-in user reaches it from the splash screen. It covers the tab
 * layout and bottom navigation, the update and daily-award dialogs, the unread badge driven by bus
 * events, the floating window, back press, location upload and the relaunch on an expired token.
 * Each test builds its own activity, through startMain or directly, and destroys it at the end. A
 * floating window is built before each test if none exists yet, since one test reads its view.
 */
package com.pelvino.zhanghuan.module.main

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.bralaro.eight.http.HttpClientUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.common.DownloadKey
import com.pelvino.zhanghuan.dialog.UpdateFragment
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.box.GetGoldCoinsFragment
import com.pelvino.zhanghuan.module.dynamic.DynamicFragment
import com.pelvino.zhanghuan.module.home.HomeFragment
import com.pelvino.zhanghuan.module.init.SplashActivity
import com.pelvino.zhanghuan.module.news.NewsFragment
import com.pelvino.zhanghuan.module.newhome.HomeNewFragment
import com.pelvino.zhanghuan.module.personal.PersonFragment
import com.pelvino.zhanghuan.waitUntil
import com.yhao.floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun floatWindow() {
        // The window is built only when FloatWindow.get() answers null, so later tests reuse the
        // one already built.
        if (FloatWindow.get() == null) FloatWindow.with(app).setView(R.layout.item_float_new_window).setFilter(true, MainActivity::class.java).build()
    }

    @Test
    fun fiveTabsUpdateAwardBadgeAndBack() {
        val controller = startMain(TestBackend.get().createAccount("13900000651", "secret1"))
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_main)
        assertEquals(listOf(HomeNewFragment::class, DynamicFragment::class, HomeFragment::class, NewsFragment::class, PersonFragment::class),
            (0 until 5).map { (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it)::class })
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        // Navigation ids map to pager pages: the news item shows page 3 and the person item shows
        // page 4, in line with the fragment order checked above.
        navigation.selectedItemId = R.id.navigation_news
        assertEquals(3, pager.currentItem)
        navigation.selectedItemId = R.id.navigation_person
        assertEquals(4, pager.currentItem)

        waitUntil("the update and award dialogs") {
            activity.supportFragmentManager.fragments.any { it is UpdateFragment } &&
                activity.supportFragmentManager.fragments.any { it is GetGoldCoinsFragment }
        }
        assertEquals("1.1.0", DownloadKey.version)
        assertEquals("修复已知问题\n优化房间体验", DownloadKey.msg)
        val award = activity.supportFragmentManager.fragments.first { it is GetGoldCoinsFragment }.tag!!
        // The award fragment's tag is split on &&, and its first and third parts are compared.
        assertEquals(listOf("100", "每日登录奖励100金币"), award.split("&&").let { listOf(it[0], it[2]) })

        val badge = activity.findViewById<TextView>(R.id.tv_badge)
        // A count of 150 is shown as 99+, and a count of 0 hides the badge.
        RxBusTools.getDefault().post(EventMap.UpdateNewsNumEvent(150))
        waitUntil("the badge") { badge.text == "99+" && badge.visibility == View.VISIBLE }
        RxBusTools.getDefault().post(EventMap.UpdateNewsNumEvent(0))
        waitUntil("the badge hidden") { badge.visibility == View.GONE }

        // With a room id stored, a pause and resume must leave the floating window's view
        // detached.
        SPUtils.put("room_id", "1")
        controller.pause().resume()
        assertNull(FloatWindow.get().view.parent)

        // The first back press only shows a toast asking for a second press, and the activity
        // keeps running.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertFalse(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun theLocationIsUploadedWhenPermitted() {
        // Both accounts report the same coordinates, other through a direct call first and me
        // through the shadowed GPS fix, so the distance that other sees comes back as 0.0km.
        val me = TestBackend.get().createAccount("13900000652", "secret1")
        val other = TestBackend.get().createAccount("13900000653", "secret1")
        TestBackend.signIn(other)
        HttpClientUtils.Builder.getCoomonHttp().updatewarpWeftAndNowCityByUserId("31.2,121.5").blockingFirst()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5 })
        val controller = startMain(me)
        waitUntil("the saved location") { SPUtils.getString("xy") == "31.2,121.5" }
        // startMain put me's token into the headers, so other signs in again before asking for
        // me's profile.
        TestBackend.signIn(other)
        waitUntil("the location on the backend") {
            HttpClientUtils.Builder.getCoomonHttp().getUserPersonalInfo(other, me).blockingFirst().data.distance == "0.0km"
        }
        controller.destroy()
    }

    @Test
    fun anExpiredSessionRestartsAtTheLauncher() {
        SPUtils.put("user_token", "expired")
        HttpConfig.setHeaders(mapOf("user_token" to "expired"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val started = mutableListOf<String>()
        waitUntil("the relaunch") {
            // nextStartedActivity takes each intent off the queue, so every poll drains all queued
            // intents into started and none is lost between polls.
            generateSequence { shadowOf(controller.get()).nextStartedActivity }.forEach { started += it.component!!.className }
            SplashActivity::class.java.name in started
        }
        // The relaunch also clears the stored token.
        assertEquals("", SPUtils.getString("user_token"))
        controller.destroy()
    }
}
