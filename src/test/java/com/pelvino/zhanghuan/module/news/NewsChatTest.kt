/*
 * Follows instant messages between two accounts through the news tab, the contacts screen and the
 * single chat screen. It also checks that a contacts row with no IM account is refused. Each
 * screen a test builds goes into opened and is destroyed after the test. Closing and clearing in
 * the middle of a test stands for one user leaving the app before the other starts it. signUp
 * makes and signs in an account, and the helpers texts and first read and drive whatever views the
 * chat screen builds.
 */
package com.pelvino.zhanghuan.module.news

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.netease.nimlib.sdk.NIMClient
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.domin.MailListBean
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.module.main.OpenedScreens
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsChatTest {
    private val backend = TestBackend.get()
    /**
     * Mobile numbers start from a base shifted by nanoTime, so a remainder of 1234 gives
     * 13700212340, and signUp counts up by one from there.
     */
    private var phone = 13700200000L + (System.nanoTime() % 10000) * 10

    private class User(val id: String, val accid: String, val name: String)

    /** A new account, signed in to the app. */
    private fun signUp(): User {
        /**
         * The account is signed in and its id stored before the lookup; findUserInfoByToken then
         * supplies the IM account id and the name.
         */
        val id = backend.createAccount((phone++).toString(), "secret1")
        TestBackend.signIn(id)
        SPUtils.put("user_id", id)
        val me = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data
        return User(id, me.neteaseAccid, me.username)
    }

    /**
     * Walks the tree depth-first, so texts come in layout order; EditTexts and Buttons count as
     * TextViews too.
     */
    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    /**
     * Returns the first match in depth-first order, the view itself included, or null when the
     * tree has none.
     */
    private fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

    private val opened = OpenedScreens()

    @After
    fun closeScreens() = opened.closeAll()

    /** MainActivity as [me] starts the app (once signed in to IM, the tabs show again), on its messages tab (NewsFragment). */
    private fun news(me: User): Pair<ActivityController<MainActivity>, NewsFragment> {
        val main = startMain(me.id).also { opened += it }
        // Waits until the IM session belongs to this user before the tab is used.
        waitUntil("the IM login") { NIMClient.getAccount() == me.accid }
        main.pause().resume()
        return main to main.get().tab(R.id.navigation_news)
    }

    private fun NewsFragment.rows(): RecyclerView = requireView().findViewById(R.id.rv_news)

    /** The news tab's contacts (通讯录), on its list [type]; answers the list and a finder of its rows by name. */
    private fun contacts(main: MainActivity, tab: NewsFragment, type: String): Pair<MailFragment, (String) -> View?> {
        tab.requireView().findViewById<View>(R.id.pass).performClick()
        val screen = Robolectric.buildActivity(MailListActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { opened += it }.get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<MailFragment>().first { it.arguments?.getString("mail_type") == type }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_mail_list)
        // The finder looks only at the list's attached children, so a row not yet laid out reads
        // as null and callers wait for it.
        return page to { name -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in it.texts() } }
    }

    /** The chat that [from]'s click started, its message panel and a sender of texts through it. */
    private fun chat(from: android.app.Activity): Pair<SingleChatActivity, (String) -> Unit> {
        val chat = Robolectric.buildActivity(SingleChatActivity::class.java, shadowOf(from).nextStartedActivity).setup().also { opened += it }.get()
        val box = chat.findViewById<ViewGroup>(R.id.message_fragment_container)
        // Text is typed into the first EditText in the container, and the first Button sends it.
        return chat to { text -> box.first(EditText::class.java)!!.setText(text); box.first(Button::class.java)!!.performClick() }
    }

    private fun SingleChatActivity.texts() = findViewById<ViewGroup>(R.id.message_fragment_container).texts()

    @Test
    fun twoMessagesReachThePeersNewsTabWithItsUnreadCountAndTheReplyComesBack() {
        val b = signUp()
        val a = signUp()
        // A follows B, so B is on A's 关注 list.
        HttpClientUtils.Builder.getCoomonHttp().followAndUnFollow(a.id, b.id, true).blockingFirst()
        val (mainA, tabA) = news(a)
        val (contactsA, row) = contacts(mainA.get(), tabA, "关注")
        waitUntil("the followed user") { row(b.name) != null }
        row(b.name)!!.performClick()
        val (_, sayToB) = chat(contactsA.requireActivity())
        sayToB("在吗")
        sayToB("有空吗")
        // Destroys A's screens; clear keeps @After from destroying them a second time.
        opened.closeAll(); opened.clear()

        val (mainB, tabB) = news(b)
        // B's first conversation row reads A's name, the latest message and the unread count 2.
        assertEquals(listOf(a.name, "有空吗", "2"), tabB.rows().getChildAt(0).texts())
        waitUntil("the badge") { mainB.get().findViewById<TextView>(R.id.tv_badge).let { it.text == "2" && it.isShown } }
        tabB.rows().getChildAt(0).performClick()
        val (fromA, sayToA) = chat(mainB.get())
        assertEquals(a.name, fromA.intent.getStringExtra("name"))
        assertEquals(listOf("在吗", "有空吗"), fromA.texts().take(2))
        sayToA("在的")
        // The tap on pass is repeated on every poll until a started intent carries A's id as
        // userid.
        waitUntil("A's user id") {
            fromA.findViewById<View>(R.id.pass).performClick()
            shadowOf(fromA).nextStartedActivity?.getStringExtra("userid") == a.id
        }
        opened.closeAll(); opened.clear()

        val (mainA2, tab) = news(a)
        // A now sees B's reply as the latest message, with one unread.
        assertEquals(listOf(b.name, "在的", "1"), tab.rows().getChildAt(0).texts())
        tab.rows().getChildAt(0).performClick()
        assertEquals(listOf("在吗", "有空吗", "在的"), chat(mainA2.get()).first.texts().take(3))
    }

    @Test
    fun contactListsRefuseAnEmptyImAccount() {
        val me = signUp()
        val (main, tab) = news(me)
        val (page, row) = contacts(main.get(), tab, "关注")
        // The page's own (empty) load first, so that it doesn't replace the row put in below.
        waitUntil("the empty follow list") { page.requireView().findViewById<View>(R.id.sp_mail_list).visibility == View.GONE }
        // The row has a username but no IM account id.
        page.setFollowList(listOf(MailListBean(username = "无云信账号")))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        row("无云信账号")!!.performClick()
        assertEquals("网易云信ID为空！", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }
}
