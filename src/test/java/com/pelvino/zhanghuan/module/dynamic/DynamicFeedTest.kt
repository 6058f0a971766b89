package com.pelvino.zhanghuan.module.dynamic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.dialog.CommentDialog
import com.pelvino.zhanghuan.domin.TopicBean
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DynamicFeedTest {
    private val backend = TestBackend.get()
    private var phone = 13700100000L + (System.nanoTime() % 10000) * 10

    private fun user(): String = backend.createAccount((phone++).toString(), "secret1")

    private fun signIn(userId: String) {
        TestBackend.signIn(userId)
        SPUtils.put("user_id", userId)
    }

    private fun release(text: String, extras: Intent.() -> Unit = {}): ReleaseDynamicActivity {
        val screen = Robolectric.buildActivity(ReleaseDynamicActivity::class.java,
            Intent().putExtra("type", "release").apply(extras)).setup().get()
        screen.findViewById<EditText>(R.id.et_content).setText(text)
        screen.findViewById<View>(R.id.pass).performClick()
        return screen
    }

    /** The feed tab of DynamicFragment, which opens it (pages "最新", "精选", "关注"). */
    private fun tab(type: String): RecyclerView {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val feed = DynamicFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val page = feed.childFragmentManager.fragments.first { it.arguments?.getString("type") == type }
        return page.requireView().findViewById(R.id.rv_dyanmic_view)
    }

    private fun row(list: RecyclerView, text: String): View? {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_content)?.text == text }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun postedAndForwardedDynamicsShowInTheNewestTab() {
        val author = user()
        signIn(author)
        val screen = Robolectric.buildActivity(ReleaseDynamicActivity::class.java, Intent().putExtra("type", "release")
            .putExtra("topicdata", TopicBean(topicName = "周末去哪儿"))).setup().get()
        screen.findViewById<View>(R.id.btn_add_pic).performClick()
        val picture = File.createTempFile("pic", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        screen.findViewById<EditText>(R.id.et_content).setText("第一条动态")
        waitUntil("posted after the upload") { screen.findViewById<View>(R.id.pass).performClick(); screen.isFinishing }

        val reader = user()
        signIn(reader)
        val newest = tab("最新")
        waitUntil("the post in the feed") { row(newest, "第一条动态") != null }
        assertEquals(View.VISIBLE, row(newest, "第一条动态")!!.findViewById<View>(R.id.img_layout).visibility)
        row(newest, "第一条动态")!!.findViewById<View>(R.id.ll_share).performClick()
        val forward = Robolectric.buildActivity(ReleaseDynamicActivity::class.java,
            shadowOf(newest.context as AppCompatActivity).nextStartedActivity).setup().get()
        forward.findViewById<EditText>(R.id.et_content).setText("转给大家看看")
        forward.findViewById<View>(R.id.pass).performClick()
        waitUntil("forwarded") { forward.isFinishing }

        val again = tab("最新")
        waitUntil("the forward in the feed") { row(again, "转给大家看看") != null }
        assertEquals("第一条动态", row(again, "转给大家看看")!!.text(R.id.tv_send_content))
    }

    @Test
    fun emptyPostIsRefusedOnTheScreen() {
        signIn(user())
        val screen = release("  ")
        assertEquals("请输入动态内容", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertEquals(false, screen.isFinishing)
    }

    @Test
    fun cardOpensItsDetailPage() {
        signIn(user())
        val screen = release("点开看详情")
        waitUntil("posted") { screen.isFinishing }
        val newest = tab("最新")
        waitUntil("the post") { row(newest, "点开看详情") != null }
        row(newest, "点开看详情")!!.performClick()
        val page = shadowOf(newest.context as AppCompatActivity).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, page.component!!.className)
        assertEquals("http://web.example/view/dynamicDetails.html", page.getStringExtra("url"))
    }

    @Test
    fun followTabRecommendsUsersUntilOneIsFollowed() {
        val author = user()
        signIn(author)
        val screen = release("关注我才能看到")
        waitUntil("posted") { screen.isFinishing }

        signIn(user())
        val follow = tab("关注")
        waitUntil("recommended users") { (0 until follow.childCount).any { follow.getChildAt(it).findViewById<View>(R.id.btn_follow_tow) != null } }
        tab("最新").let { newest ->
            waitUntil("the post") { row(newest, "关注我才能看到") != null }
            row(newest, "关注我才能看到")!!.findViewById<View>(R.id.btn_follow).performClick()
            waitUntil("followed") { row(newest, "关注我才能看到")!!.text(R.id.btn_follow) == "已关注" }
        }
        val after = tab("关注")
        waitUntil("the followed author's post") { row(after, "关注我才能看到") != null }
    }

    @Test
    fun likeAndUnlikeFollowTheCount() {
        signIn(user())
        val screen = release("点个赞吧")
        waitUntil("posted") { screen.isFinishing }
        val newest = tab("最新")
        waitUntil("the post") { row(newest, "点个赞吧") != null }
        row(newest, "点个赞吧")!!.findViewById<View>(R.id.ll_likes).performClick()
        waitUntil("liked") { row(newest, "点个赞吧")!!.text(R.id.tv_fabulous_num) == "1" }
        row(newest, "点个赞吧")!!.findViewById<View>(R.id.ll_likes).performClick()
        waitUntil("unliked") { row(newest, "点个赞吧")!!.text(R.id.tv_fabulous_num) == "0" }
    }

    @Test
    fun commentsFollowTheCountAndAnEmptyCommentIsRefused() {
        signIn(user())
        release("说说你的看法").let { waitUntil("posted") { it.isFinishing } }
        val newest = tab("最新")
        waitUntil("the post") { row(newest, "说说你的看法") != null }
        fun comment(text: String): CommentDialog {
            row(newest, "说说你的看法")!!.findViewById<View>(R.id.ll_comment).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val dialog = FragmentManager.findFragment<Fragment>(newest).childFragmentManager.findFragmentByTag("comment") as CommentDialog
            dialog.requireView().findViewById<EditText>(R.id.et_comment).setText(text)
            dialog.requireView().findViewById<View>(R.id.btn_send).performClick()
            return dialog
        }
        comment("  ").dismiss()
        assertEquals("请输入内容", (ShadowToast.getLatestToast().view as TextView).text.toString())
        comment("写得真好")
        waitUntil("commented") { row(newest, "说说你的看法")!!.text(R.id.tv_comment_num) == "1" }
    }

    @Test
    fun topicPageListsItsDynamicsAndJoinsTheTopic() {
        signIn(user())
        val screen = release("话题下的动态", { putExtra("topicdata", TopicBean(topicName = "新话题")) })
        waitUntil("posted") { screen.isFinishing }
        val newest = tab("最新")
        waitUntil("the post") { row(newest, "话题下的动态") != null }
        val chips = row(newest, "话题下的动态")!!.findViewById<RecyclerView>(R.id.rv_topic_view)
        assertEquals("#新话题#", chips.getChildAt(0).findViewById<TextView>(R.id.tv_topic_text).text.toString())
        chips.getChildAt(0).performClick()
        val topic = Robolectric.buildActivity(TopicDetailActivity::class.java,
            shadowOf(newest.context as AppCompatActivity).nextStartedActivity).setup().get()
        val list = topic.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        waitUntil("the topic's post") { row(list, "话题下的动态") != null }
        topic.findViewById<View>(R.id.pass).performClick()
        val join = shadowOf(topic).nextStartedActivity
        assertEquals("新话题", (join.getSerializableExtra("topicdata") as TopicBean).topicName)
    }

    @Test
    fun myDynamicsListOnlyMine() {
        val other = user()
        signIn(other)
        release("别人的动态").let { waitUntil("posted") { it.isFinishing } }
        signIn(user())
        release("我自己的动态").let { waitUntil("posted") { it.isFinishing } }
        val mine = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        val list = mine.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        waitUntil("my post") { row(list, "我自己的动态") != null }
        assertEquals(null, row(list, "别人的动态"))
    }
}
