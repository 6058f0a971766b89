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
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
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
    private var phone = 13700200000L + (System.nanoTime() % 10000) * 10

    private class User(val id: String, val accid: String, val name: String)

    /** A new account, signed in to the app and to IM. */
    private fun signUp(): User {
        val id = backend.createAccount((phone++).toString(), "secret1")
        TestBackend.signIn(id)
        SPUtils.put("user_id", id)
        val me = HttpClientUtils.Builder.getCoomonHttp().findUserInfoByToken().blockingFirst().data
        NIMClient.setAccount(me.neteaseAccid)
        return User(id, me.neteaseAccid, me.username)
    }

    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    private fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

    private val opened = OpenedScreens()

    @After
    fun closeScreens() = opened.closeAll()

    /** MainActivity as [me] starts the app, on its messages tab (NewsFragment). */
    private fun news(me: User): Pair<ActivityController<MainActivity>, NewsFragment> {
        val main = startMain(me.id).also { opened += it }
        return main to main.get().tab(R.id.navigation_news)
    }

    private fun NewsFragment.rows(): RecyclerView = requireView().findViewById(R.id.rv_news)

    /** A message from [peer] that reached [me]'s IM account. */
    private fun receive(peer: User, text: String) =
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(IMMessage(peer.accid, SessionTypeEnum.P2P, peer.accid, text), true)

    @Test
    fun unreadMessagesReachTheBadge() {
        val peer = signUp()
        val me = signUp()
        receive(peer, "在吗")
        val (main, tab) = news(me)
        assertEquals(listOf(peer.accid, "在吗", "1"), tab.rows().getChildAt(0).texts())
        waitUntil("the badge") { main.get().findViewById<TextView>(R.id.tv_badge).let { it.text == "1" && it.isShown } }
    }

    @Test
    fun aConversationOpensItsChatWhoseMessageShowsInTheList() {
        val peer = signUp()
        val me = signUp()
        receive(peer, "在吗")
        val (main, tab) = news(me)
        tab.rows().getChildAt(0).performClick()
        val chatScreen = Robolectric.buildActivity(SingleChatActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        opened += chatScreen
        val chat = chatScreen.get()
        val box = chat.findViewById<ViewGroup>(R.id.message_fragment_container)
        box.first(EditText::class.java)!!.setText("你好呀")
        box.first(Button::class.java)!!.performClick()
        assert("你好呀" in box.texts())

        waitUntil("the peer's user id") {
            chat.findViewById<View>(R.id.pass).performClick()
            shadowOf(chat).nextStartedActivity?.getStringExtra("userid") == peer.id
        }
        chatScreen.pause().stop()
        main.pause().resume()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(peer.accid, "你好呀"), tab.rows().getChildAt(0).texts().take(2))
    }

    @Test
    fun contactListsOpenChatsAndRefuseAnEmptyImAccount() {
        val followed = signUp()
        val me = signUp()
        HttpClientUtils.Builder.getCoomonHttp().followAndUnFollow(me.id, followed.id, true).blockingFirst()
        val (main, tab) = news(me)
        tab.requireView().findViewById<View>(R.id.pass).performClick()
        val screen = Robolectric.buildActivity(MailListActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().also { opened += it }.get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<MailFragment>().first { it.arguments?.getString("mail_type") == "关注" }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_mail_list)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in it.texts() }
        waitUntil("the followed user") { row(followed.name) != null }
        row(followed.name)!!.performClick()
        assertEquals(followed.accid, shadowOf(screen).nextStartedActivity.getStringExtra("sessionId"))

        page.setFollowList(listOf(MailListBean(username = "无云信账号")))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        row("无云信账号")!!.performClick()
        assertEquals("网易云信ID为空！", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }
}
