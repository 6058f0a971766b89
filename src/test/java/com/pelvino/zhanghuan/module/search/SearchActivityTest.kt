/*
 * Starts the app, opens search from the first home tab, and checks its results against the test
 * backend. openSearch returns both Robolectric controllers, and each test destroys them itself.
 * The first test checks the hot tags and the recommended room opened by another account, follows
 * that room and taps a tag. The second searches for a user's dyId, reads the single result row and
 * opens the profile from it. Each account is created with a fixed mobile number.
 */
package com.pelvino.zhanghuan.module.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.donkingliang.labels.LabelsView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.module.newhome.HomeNewFragment
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /** SearchActivity as [userId] opens it from the first home tab's search, after starting the app. */
    private fun openSearch(userId: String): Pair<ActivityController<MainActivity>, ActivityController<SearchActivity>> {
        // SearchActivity is built from the intent that the main activity started on the search
        // tap, not launched on its own.
        val main = startMain(userId)
        main.get().tab<HomeNewFragment>(R.id.navigation_home_new).requireView().findViewById<View>(R.id.index_search).performClick()
        return main to Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
    }

    @Test
    fun hotTagsRecommendedRoomsFollowAndSearch() {
        val owner = TestBackend.get().createAccount("13900000631", "secret1")
        TestBackend.signIn(owner)
        // The owner opens a room while signed in, so the recommended list has a room with this
        // name to find.
        val roomName = HttpClientUtils.Builder.getCoomonHttp().openRoom().blockingFirst().data.roomName
        val me = TestBackend.get().createAccount("13900000632", "secret1")
        val (main, search) = openSearch(me)
        val activity = search.get()
        val labels = activity.findViewById<LabelsView>(R.id.labels)
        val rooms = activity.findViewById<RecyclerView>(R.id.rv_recommended_room)
        // Three tags and at least one room must have arrived before labels or rooms are read.
        waitUntil("tags and rooms") { labels.childCount == 3 && rooms.adapter!!.itemCount > 0 }
        assertEquals("王者荣耀", (labels.getChildAt(1) as TextView).text.toString())

        // card searches every position for the bound view with the room's name. follow calls it
        // again each time, so the button text is read from whatever view is bound at that moment.
        fun card() = (0 until rooms.adapter!!.itemCount).map { rooms.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_hall_name).text == roomName }
        fun follow() = card().findViewById<TextView>(R.id.btn_follow)
        assertEquals("+ 关注", follow().text.toString())
        follow().performClick()
        waitUntil("the followed state") { follow().text == "已关注" }

        // Tapping the second tag starts the next screen with that tag's text in the "content"
        // extra.
        labels.getChildAt(1).performClick()
        assertEquals("王者荣耀", shadowOf(activity).nextStartedActivity.getStringExtra("content"))
        search.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    @Test
    fun resultsListUsersAndOpenAProfile() {
        val found = TestBackend.get().createAccount("13900000633", "secret1")
        TestBackend.signIn(found)
        // The dyId is read while the found account is signed in. openSearch then signs in as a
        // second account.
        val dyId = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data.dyId
        val (main, search) = openSearch(TestBackend.get().createAccount("13900000634", "secret1"))
        val field = search.get().findViewById<EditText>(R.id.et_search)
        field.setText(dyId)
        // The IME search action starts the results screen without a button tap.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = Robolectric.buildActivity(SearchResultActivity::class.java, shadowOf(search.get()).nextStartedActivity).setup()
        val activity = results.get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_search_result)
        waitUntil("the result") { list.adapter!!.itemCount == 1 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("ID：$dyId", row.findViewById<TextView>(R.id.tv_room_id).text.toString())
        // The default name is built from the last four digits of the mobile: 13900000633 gives
        // 0633.
        assertEquals("用户0633", row.findViewById<TextView>(R.id.tv_room_name).text.toString())
        row.performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(UserInfoNewActivity::class.java.name, profile.component!!.className)
        // The profile intent names UserInfoNewActivity and carries the found account's id under
        // "userid".
        assertEquals(found, profile.getStringExtra("userid"))
        listOf(results, search, main).forEach { it.pause().stop().destroy() }
    }
}
