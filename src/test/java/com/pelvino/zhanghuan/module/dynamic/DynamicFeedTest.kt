/*
 * End-to-end tests of the feed tab against a test backend: posting with a topic and picture,
 * forwarding, likes, comments, follows, topic pages and the personal list. Each test makes fresh
 * accounts, starts MainActivity as one of them through startMain, and reaches a feed page through
 * its child fragment tagged with a "type" argument. The rows are then found by their tv_content
 * text. Every started screen is added to opened so the @After hook closes it. The screens load
 * data asynchronously, so each check polls with waitUntil instead of asserting once.
 */
package com.pelvino.zhanghuan.module.dynamic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.domin.TopicBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.chat.callAs
import com.pelvino.zhanghuan.module.main.OpenedScreens
import com.pelvino.zhanghuan.module.main.startMain
import com.pelvino.zhanghuan.module.main.tab
import com.pelvino.zhanghuan.pullUp
import com.pelvino.zhanghuan.waitUntil
import java.io.File
import org.junit.After
import com.pelvino.zhanghuan.module.personal.fromMeTab
import com.pelvino.zhanghuan.module.personal.closeScreens as closeMeTabScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.json.JSONObject
import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class DynamicFeedTest {
    private val backend = TestBackend.get()
    /**
     * Gives each test its own run of phone numbers, e.g. nanoTime % 10000 = 4321 gives
     * 13700143210. The step of 10 leaves ten numbers per start value before another run's numbers
     * can overlap.
     */
    private var phone = 13700100000L + (System.nanoTime() % 10000) * 10

    /**
     * Each call takes the next number, so two calls in one test never register the same phone. The
     * returned string is used as the user id.
     */
    private fun user(): String = backend.createAccount((phone++).toString(), "secret1")

    /**
     * Collects every controller started here so closeScreens can tear it down even when an
     * assertion fails midway.
     */
    private val opened = OpenedScreens()

    @After
    fun closeScreens() = opened.closeAll()

    /** The feed tab (DynamicFragment, pages "最新", "精选", "关注") of MainActivity as [userId] starts the app. */
    private fun feed(userId: String): DynamicFragment = startMain(userId).also { opened += it }.get().tab(R.id.navigation_circle)

    /** A page's list as it loaded itself; with [reload], reloaded from page 1 as a pull on it does (after a change). */
    private fun DynamicFragment.list(type: String, reload: Boolean = true): RecyclerView {
        // Matches the child page by its "type" argument. first throws if no page carries that
        // label.
        val page = childFragmentManager.fragments.first { it.arguments?.getString("type") == type } as DynamicDetailFragment
        // onRefresh reloads from page 1, so a post made after the page's own first load shows up.
        if (reload) page.onRefresh()
        return page.requireView().findViewById(R.id.rv_dyanmic_view)
    }

    /** Builds the screen that [opener] started last. */
    private inline fun <reified T : Activity> started(opener: Activity): T =
        Robolectric.buildActivity(T::class.java, shadowOf(opener).nextStartedActivity).setup().also { opened += it }.get()

    /** ReleaseDynamicActivity as the feed's post button opens it, with [text] (and topic [topic]) sent. */
    private fun DynamicFragment.post(text: String, topic: String? = null): ReleaseDynamicActivity {
        // The fragment's pass view opens the release screen; the same id on that screen (the last
        // click below) sends the post.
        requireView().findViewById<View>(R.id.pass).performClick()
        val screen = started<ReleaseDynamicActivity>(requireActivity())
        // The topic is picked before the text is typed, because chooseTopic has to wait for the
        // topic list to load.
        if (topic != null) chooseTopic(screen, topic)
        screen.findViewById<EditText>(R.id.et_content).setText(text)
        screen.findViewById<View>(R.id.pass).performClick()
        return screen
    }

    private fun chooseTopic(screen: ReleaseDynamicActivity, topic: String) {
        val topics = screen.findViewById<RecyclerView>(R.id.rv_topic_view)
        // The topic list fills from the backend, so its rows are only there after a poll.
        waitUntil("the topics") { topics.childCount > 0 }
        (0 until topics.childCount).map(topics::getChildAt).first { it.findViewById<TextView>(R.id.tv_topic).text == topic }.performClick()
    }

    /**
     * Returns null when no attached row has that text. Only children currently laid out are
     * searched, not every adapter item.
     */
    private fun row(list: RecyclerView, text: String): View? {
        // Flushes pending adapter updates and layout on the main looper, so the children reflect
        // the latest data.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text == text }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun postedAndForwardedDynamicsShowInTheNewestTab() {
        val author = feed(user())
        author.requireView().findViewById<View>(R.id.pass).performClick()
        val screen = started<ReleaseDynamicActivity>(author.requireActivity())
        chooseTopic(screen, "今日分享")
        // Adding a picture starts a picker activity, which the test answers below instead of
        // running it.
        screen.findViewById<View>(R.id.btn_add_pic).performClick()
        // Writes a real 8x8 PNG so the screen can decode and upload an actual image file.
        val picture = File.createTempFile("pic", ".png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Delivers the picker's result with the file's Uri as if the user had chosen it, via
        // onActivityResult.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val cell = screen.findViewById<ViewGroup>(R.id.img_layout).getChildAt(0) as ImageView
        // Decoding happens off the click, so the cell's drawable appears later.
        waitUntil("the chosen picture in its cell") { cell.drawable != null }
        screen.findViewById<EditText>(R.id.et_content).setText("第一条动态")
        // The click is repeated inside the poll because sending only finishes the screen once the
        // picture upload has completed.
        waitUntil("posted after the upload") { screen.findViewById<View>(R.id.pass).performClick(); screen.isFinishing }

        val reader = feed(user())
        // reload = false: the page loads itself when the second user's MainActivity starts.
        val newest = reader.list("最新", reload = false)
        waitUntil("the post in the feed") { row(newest, "第一条动态") != null }
        // img_layout is shown only on cards that carry pictures.
        assertEquals(View.VISIBLE, row(newest, "第一条动态")!!.findViewById<View>(R.id.img_layout).visibility)
        row(newest, "第一条动态")!!.findViewById<View>(R.id.ll_share).performClick()
        // Sharing opens the release screen again, this time as a forward of that card.
        val forward = started<ReleaseDynamicActivity>(reader.requireActivity())
        forward.findViewById<EditText>(R.id.et_content).setText("转给大家看看")
        forward.findViewById<View>(R.id.pass).performClick()
        waitUntil("forwarded") { forward.isFinishing }

        val again = reader.list("最新")
        waitUntil("the forward in the feed") { row(again, "转给大家看看") != null }
        // A forward's card shows the forwarded post's text in tv_send_content below its own
        // content.
        assertEquals("第一条动态", row(again, "转给大家看看")!!.text(R.id.tv_send_content))
    }

    @Test
    fun emptyPostIsRefusedOnTheScreen() {
        // Only spaces: the screen treats this as no content, so the text is checked after
        // trimming.
        val screen = feed(user()).post("  ")
        assertEquals("请输入动态内容", (ShadowToast.getLatestToast().view as TextView).text.toString())
        // A refused post leaves the release screen open.
        assertEquals(false, screen.isFinishing)
    }

    @Test
    fun cardOpensItsDetailPageWithoutTitleBar() {
        val author = user()
        feed(author).post("点开看详情").let { waitUntil("posted") { it.isFinishing } }
        val feed = feed(user())
        val newest = feed.list("最新")
        waitUntil("the post") { row(newest, "点开看详情") != null }
        row(newest, "点开看详情")!!.performClick()
        // peek leaves the intent queued so started() on the next line can still consume and build
        // it.
        assertEquals("http://web.example/view/dynamicDetails.html", shadowOf(feed.requireActivity()).peekNextStartedActivity().getStringExtra("url"))
        val page = started<CommonWebActivity>(feed.requireActivity())
        // The detail page opens with its title bar hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.topbar).visibility)
        // the page's bridge gets the praise id the card passes, its author's
        val web = page.findViewById<ViewGroup>(R.id.layoutWebView).getChildAt(0) as DWebView
        // Calls the page's registered "_dsbridge" JavaScript interface the way page script would;
        // getInfo's JSON carries the card's praiseId, which is the author's user id.
        assertEquals(author, JSONObject((shadowOf(web).getJavascriptInterface("_dsbridge") as DWebView.Bridge).call("getInfo", "")).getString("praiseId"))
    }

    @Test
    fun followTabAddsTheNextPageBelowTheFirst() {
        val author = user()
        val reader = user()
        // Posts are created through the backend directly, so no release screens need to be driven
        // 21 times.
        repeat(21) { callAs(author, "releaseDynamic", "content" to "关注动态$it") }
        callAs(reader, "followAndUnFollow", "otherUserId" to author, "flag" to "true")
        val follow = feed(reader).list("关注", reload = false)
        // With 21 posts from a followed author, the first load shows 22 adapter items.
        waitUntil("the first page") { follow.adapter!!.itemCount == 22 }
        follow.pullUp()
        // The pull adds exactly one item, so the second page is appended below the first instead
        // of replacing it.
        waitUntil("the second page below the first") { follow.adapter!!.itemCount == 23 }
    }

    @Test
    fun followTabRecommendsUsersUntilOneIsFollowed() {
        feed(user()).post("关注我才能看到").let { waitUntil("posted") { it.isFinishing } }

        val reader = feed(user())
        val follow = reader.list("关注", reload = false)
        // A reader who follows no one sees recommended-user rows, which are told apart by
        // btn_follow_tow.
        waitUntil("recommended users") { (0 until follow.childCount).any { follow.getChildAt(it).findViewById<View>(R.id.btn_follow_tow) != null } }
        reader.list("最新", reload = false).let { newest ->
            waitUntil("the post") { row(newest, "关注我才能看到") != null }
            row(newest, "关注我才能看到")!!.findViewById<View>(R.id.btn_follow).performClick()
            // The follow button's text changes to "已关注" once the backend accepts the follow.
            waitUntil("followed") { row(newest, "关注我才能看到")!!.text(R.id.btn_follow) == "已关注" }
        }
        // Reloaded so the 关注 page now lists posts of the followed author instead of
        // recommendations.
        val after = reader.list("关注")
        waitUntil("the followed author's post") { row(after, "关注我才能看到") != null }
        // On this tab's card: a like and an unfollow show at once
        row(after, "关注我才能看到")!!.findViewById<View>(R.id.ll_likes).performClick()
        waitUntil("liked on the 关注 tab") { row(after, "关注我才能看到")!!.text(R.id.tv_fabulous_num) == "1" }
        row(after, "关注我才能看到")!!.findViewById<View>(R.id.btn_follow).performClick()
        // Unfollowing turns the button back to "+ 关注" on the card in place.
        waitUntil("unfollowed on the 关注 tab") { row(after, "关注我才能看到")!!.text(R.id.btn_follow) == "+ 关注" }
    }

    @Test
    fun likeAndUnlikeFollowTheCount() {
        val feed = feed(user())
        feed.post("点个赞吧").let { waitUntil("posted") { it.isFinishing } }
        val newest = feed.list("最新")
        waitUntil("the post") { row(newest, "点个赞吧") != null }
        row(newest, "点个赞吧")!!.findViewById<View>(R.id.ll_likes).performClick()
        waitUntil("liked") { row(newest, "点个赞吧")!!.text(R.id.tv_fabulous_num) == "1" }
        // A second click on the same card undoes the like, and the count goes back down.
        row(newest, "点个赞吧")!!.findViewById<View>(R.id.ll_likes).performClick()
        waitUntil("unliked") { row(newest, "点个赞吧")!!.text(R.id.tv_fabulous_num) == "0" }
    }

    @Test
    fun commentsFollowTheCountAndAnEmptyCommentIsRefused() {
        val feed = feed(user())
        feed.post("说说你的看法").let { waitUntil("posted") { it.isFinishing } }
        val newest = feed.list("最新")
        waitUntil("the post") { row(newest, "说说你的看法") != null }
        // Opens the comment dialog from the card, types text and sends. The dialog is found by its
        // "comment" tag in the child FragmentManager of the fragment that holds the list.
        fun comment(text: String): CommentDialog {
            row(newest, "说说你的看法")!!.findViewById<View>(R.id.ll_comment).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val dialog = FragmentManager.findFragment<Fragment>(newest).childFragmentManager.findFragmentByTag("comment") as CommentDialog
            dialog.requireView().findViewById<EditText>(R.id.et_comment).setText(text)
            dialog.requireView().findViewById<View>(R.id.btn_send).performClick()
            return dialog
        }
        // A refused comment leaves the dialog open, so it is dismissed before the next comment()
        // opens a fresh one.
        comment("  ").dismiss()
        assertEquals("请输入内容", (ShadowToast.getLatestToast().view as TextView).text.toString())
        comment("写得真好")
        // The card's comment count updates after a comment is sent.
        waitUntil("commented") { row(newest, "说说你的看法")!!.text(R.id.tv_comment_num) == "1" }
    }

    @Test
    fun topicPageListsItsDynamicsAndJoinsTheTopic() {
        val feed = feed(user())
        // Posted under the existing topic "今日分享", chosen on the release screen.
        feed.post("话题下的动态", "今日分享").let { waitUntil("posted") { it.isFinishing } }
        val newest = feed.list("最新")
        waitUntil("the post") { row(newest, "话题下的动态") != null }
        val chips = row(newest, "话题下的动态")!!.findViewById<RecyclerView>(R.id.rv_topic_view)
        // A card's topic chip shows the name wrapped in # marks.
        assertEquals("#今日分享#", chips.getChildAt(0).findViewById<TextView>(R.id.tv_topic_text).text.toString())
        chips.getChildAt(0).performClick()
        val topic = started<TopicDetailActivity>(feed.requireActivity())
        val list = topic.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        waitUntil("the topic's post") { row(list, "话题下的动态") != null }
        // The topic page's pass view starts posting into this topic, and the intent carries the
        // TopicBean under "topicdata".
        topic.findViewById<View>(R.id.pass).performClick()
        val join = shadowOf(topic).nextStartedActivity
        assertEquals("今日分享", (join.getSerializableExtra("topicdata") as TopicBean).topicName)
    }

    @Test
    fun topicPageShowsWhatAPullFindsAfterAnEmptyLoad() {
        val author = user()
        // Adding the current phone counter to the topic name makes the topic new to this run, so
        // it holds only this post.
        callAs(author, "releaseDynamic", "content" to "新话题的动态", "topicNames" to "新话题$phone")
        val reader = user()
        val feed = feed(reader)
        val newest = feed.list("最新", reload = false)
        waitUntil("the post") { row(newest, "新话题的动态") != null }
        // the reader blocks the author before opening the topic, then unblocks them and pulls
        callAs(reader, "putBlacklist", "blackUserId" to author)
        row(newest, "新话题的动态")!!.findViewById<RecyclerView>(R.id.rv_topic_view).getChildAt(0).performClick()
        val topic = started<TopicDetailActivity>(feed.requireActivity())
        val list = topic.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        // The empty load hides the list instead of showing zero rows.
        waitUntil("the empty topic") { !list.isShown }
        callAs(reader, "removeBlacklist", "blackUserId" to author)
        // onRefresh acts as the pull, reloading after the block is lifted.
        topic.onRefresh()
        // The list must be shown again, not just filled.
        waitUntil("the post after the pull") { list.isShown && row(list, "新话题的动态") != null }
    }

    @Test
    fun myDynamicsListOnlyMine() {
        feed(user()).post("别人的动态").let { waitUntil("posted") { it.isFinishing } }
        feed(user()).post("我自己的动态").let { waitUntil("posted") { it.isFinishing } }
        val mine = fromMeTab(R.id.rl_my_dynamic, MyDynamicActivity::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        waitUntil("my post") { row(list, "我自己的动态") != null }
        // A post by another account must not appear in this list.
        assertEquals(null, row(list, "别人的动态"))
        // Closes the screens fromMeTab started, since those are not tracked by opened.
        closeMeTabScreens()
    }
}
