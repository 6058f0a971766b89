/*
 * Covers the new home tab: its three category pages, a user row that opens that user's profile,
 * and the filter box that leads to a skill results screen. The results screen is tested for
 * paging, a failed load-more, refresh, and an empty state with retry. page finds the
 * HomeDetailNewFragment whose roomIndex argument matches, rows counts a page's list items, and
 * titles reads a TabLayout's tab texts.
 */
package com.pelvino.zhanghuan.module.newhome

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.adapter.base.XRecyclerView
import com.pelvino.zhanghuan.module.box.IndexFilterBoxFragment
import com.pelvino.zhanghuan.module.personal.UserInfoNewActivity
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.waitUntil
import com.pelvino.zhanghuan.clickText
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.pullUp
import com.pelvino.zhanghuan.module.chat.callAs
import com.bralaro.eight.http.HttpClientUtils
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeNewFragmentTest {

    /**
     * first throws NoSuchElementException when no page carries that index.
     */
    private fun page(fragments: List<Fragment>, index: Int) =
        fragments.filterIsInstance<HomeDetailNewFragment>().first { it.arguments!!.getInt("roomIndex") == index }.requireView()

    /**
     * The adapter's count less two is the number the tests compare, so 22 adapter items read as 20
     * rows.
     */
    private fun rows(page: View) = page.findViewById<XRecyclerView>(R.id.rv_room_view).adapter!!.itemCount - 2

    private fun titles(root: View) = root.findViewById<TabLayout>(R.id.tab_wx).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    @Test
    fun peopleByCategoryOpenAProfileSearchAndTheFilter() {
        val viewer = TestBackend.get().createAccount("13900000620", "secret1")
        val newest = TestBackend.get().createAccount("13900000621", "secret1")
        val main = startMain(viewer)
        val host = main.get()
        val fragment = host.tab<HomeNewFragment>(R.id.navigation_home_new)
        val root = fragment.requireView()
        waitUntil("the categories") { titles(root).size == 3 }
        assertEquals(listOf("推荐", "新人", "女神"), titles(root))
        // The pager opens on the second category, index 1, not on the first.
        assertEquals(1, root.findViewById<ViewPager>(R.id.vp_wx).currentItem)

        waitUntil("the newcomers") { rows(page(fragment.childFragmentManager.fragments, 1)) > 0 }
        val list = page(fragment.childFragmentManager.fragments, 1).findViewById<XRecyclerView>(R.id.rv_room_view)
        // Position 1 holds the first user row, and the account created last comes first there.
        val first = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("用户0621", first.findViewById<TextView>(R.id.tv_username).text.toString())
        // The info line is matched loosely: any non-space text, then fixed gender, age and height
        // parts.
        assertTrue(first.findViewById<TextView>(R.id.tv_user_info).text.matches(Regex("\\S+ \\| 男·0岁 \\| 170cm")))
        first.performClick()
        val profile = shadowOf(host).nextStartedActivity
        assertEquals(UserInfoNewActivity::class.java.name, profile.component!!.className)
        assertEquals(newest, profile.getStringExtra("userid"))

        main.pause().stop().destroy()
    }

    @Test
    fun skillResultsPageRefreshAndShowTheEmptyState() {
        val api = HttpClientUtils.Builder.getCoomonHttp()
        // Creates 21 accounts, numbered 13900000700 to 13900000720, each offering and opening
        // skill 201, so the results hold one more than the 20 rows of a first page.
        repeat(21) {
            TestBackend.signIn(TestBackend.get().createAccount("139000007%02d".format(it), "secret1"))
            val quali = mapOf("qualiId" to "201", "giftId" to "301", "giftNum" to 1)
            api.saveUserQuali(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(quali))).blockingFirst()
            api.openUserQuali(true, "201").blockingFirst()
        }
        val main = startMain(TestBackend.get().createAccount("13900000799", "secret1"))
        val home = main.get().tab<HomeNewFragment>(R.id.navigation_home_new)
        home.requireView().findViewById<View>(R.id.index_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val filter = home.childFragmentManager.fragments.filterIsInstance<IndexFilterBoxFragment>().single()
        val skills = filter.requireView().findViewById<RecyclerView>(R.id.rv_skill_list)
        // The filter box lists three skills; choosing the first closes the box and starts
        // FilterResultsActivity.
        waitUntil("the skills") { skills.adapter!!.itemCount == 3 }
        skills.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(filter.isAdded)
        val results = Robolectric.buildActivity(FilterResultsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val activity = results.get()
        val root = activity.window.decorView
        waitUntil("the skills") { titles(root).size == 3 }
        assertEquals(listOf("王者荣耀", "和平精英", "声优聊天"), titles(root))

        val fragments = activity.supportFragmentManager.fragments
        // Page 0 shows the first 20 of the 21 users, and one load-more adds the last one.
        waitUntil("the first page") { rows(page(fragments, 0)) == 20 }
        val page = page(fragments, 0)
        val list = page.findViewById<XRecyclerView>(R.id.rv_room_view)
        // Pulls up once and waits for the 21st row, using page and list from the first skill's
        // page.
        fun more(what: String) {
            list.pullUp()
            waitUntil(what) { rows(page) == 21 }
        }
        // the first load-more fails; the next one asks for that page again
        TestBackend.get().failNext("indexUserList", 2)
        list.pullUp()
        // Only the toast is awaited here; the row count is checked by the pull-up inside more.
        waitUntil("the failed load-more") { lastToast() == "服务器繁忙，请稍后再试" }
        more("the second page appended")
        val refresh = fragments.filterIsInstance<HomeDetailNewFragment>().first { it.arguments!!.getInt("roomIndex") == 0 }
        // Refresh is called on the fragment directly and must cut the list back to page 1, so the
        // next load-more starts over at page 2.
        refresh.onRefresh()
        waitUntil("the refresh replacing the list with page 1") { rows(page) == 20 }
        more("the second page again after the refresh")

        root.findViewById<ViewPager>(R.id.vp_wx).currentItem = 1
        // The second skill has no offers yet. The empty state counts only when the list view is
        // gone and a shown TextView in multiple_status_view reads 暂无数据.
        waitUntil("the empty state") {
            activity.supportFragmentManager.fragments.filterIsInstance<HomeDetailNewFragment>().any {
                it.arguments!!.getInt("roomIndex") == 1 && it.view?.findViewById<View>(R.id.sp_room_list)?.visibility == View.GONE &&
                    it.requireView().findViewById<ViewGroup>(R.id.multiple_status_view).let { g ->
                        (0 until g.childCount).map(g::getChildAt).any { v -> v is TextView && v.text == "暂无数据" && v.isShown } }
            }
        }
        // someone offers the skill; a tap on "暂无数据" retries and shows the list again
        val offer = TestBackend.get().createAccount("13900000798", "secret1")
        callAs(offer, "saveUserQuali", "qualiId" to "202", "giftId" to "301", "giftNum" to "1")
        callAs(offer, "openUserQuali", "openFlag" to "true", "qualificationId" to "202")
        val empty = page(activity.supportFragmentManager.fragments, 1)
        clickText(empty, "暂无数据")
        // rows(empty) must be exactly 1, since only the account offer opened skill 202.
        waitUntil("the list after the retry") { empty.findViewById<View>(R.id.sp_room_list).isShown && rows(empty) == 1 }
        // The back button finishes the results screen at once.
        root.findViewById<View>(R.id.index_back).performClick()
        assertTrue(activity.isFinishing)
        results.pause().stop().destroy()
        main.pause().stop().destroy()
    }
}
