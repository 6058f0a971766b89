package com.pelvino.zhanghuan.module.personal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The screens a test built from the Me tab, destroyed (last first) by [closeScreens], which also signs IM out. */
private val built = ArrayList<ActivityController<*>>()

fun <T : Activity> track(controller: ActivityController<T>): T = controller.also { built += it }.get()

fun closeScreens() {
    built.reversed().forEach { it.pause().stop().destroy() }
    built.clear()
    com.netease.nimlib.sdk.NIMClient.setAccount(null) // the chats these screens opened stay with the test's IM account
}

/** The Me tab (PersonFragment) of MainActivity as the signed-in user starts the app (from the splash), its profile loaded. */
fun showMeTab(): Pair<AppCompatActivity, PersonFragment> {
    val main = track(startMain(SPUtils.getString("user_id")))
    val tab = main.tab<PersonFragment>(R.id.navigation_person)
    waitUntil("the profile") { tab.requireView().findViewById<TextView>(R.id.img_user_id).text.startsWith("ID：") }
    return main to tab
}

/** The Me tab's host after tapping its entry [id]. */
fun meTabEntry(id: Int): AppCompatActivity = showMeTab().also { it.second.requireView().findViewById<View>(id).performClick() }.first

/** The screen [from] started last, which must be a [cls], built and shown. */
fun <T : Activity> opened(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return track(Robolectric.buildActivity(cls, intent).setup())
}

/** Taps [id] on [from] and shows the [cls] it starts. */
fun <T : Activity> tapTo(from: Activity, id: Int, cls: Class<T>): T {
    from.findViewById<View>(id).performClick()
    return opened(from, cls)
}

/** Opens the screen [cls] from the Me tab's entry [id]. */
fun <T : Activity> fromMeTab(id: Int, cls: Class<T>): T = opened(meTabEntry(id), cls)

/** The row of a list, laid out as on a screen, that shows [text], or null. */
fun androidx.recyclerview.widget.RecyclerView.rowWith(text: String): View? {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return (0 until childCount).map(::getChildAt).firstOrNull { row ->
        ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    }
}
