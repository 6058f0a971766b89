package com.pelvino.zhanghuan.module.news

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.RxBusTools
import com.hankkin.library.utils.SPUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.domin.MailListBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.waitUntil
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    private fun news(): RecyclerView {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewsFragment()).commitNow()
        return host.findViewById(R.id.rv_news)
    }

    @Test
    fun messageSentInTheChatShowsThereAndInTheNewsList() {
        val peer = signUp()
        signUp()
        val controller = Robolectric.buildActivity(SingleChatActivity::class.java,
            Intent().putExtra("sessionId", peer.accid).putExtra("name", peer.name)).setup()
        val chat = controller.get()
        val box = chat.findViewById<ViewGroup>(R.id.message_fragment_container)
        box.first(EditText::class.java)!!.setText("你好呀")
        box.first(Button::class.java)!!.performClick()
        assert("你好呀" in box.texts())

        chat.findViewById<View>(R.id.pass).performClick()
        waitUntil("the peer's user id") {
            chat.findViewById<View>(R.id.pass).performClick()
            shadowOf(chat).nextStartedActivity?.getStringExtra("userid") == peer.id
        }

        val list = news()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(peer.accid, "你好呀"), list.getChildAt(0).texts().take(2))
        list.getChildAt(0).performClick()
        val opened = shadowOf(list.context as AppCompatActivity).nextStartedActivity
        assertEquals(SingleChatActivity::class.java.name, opened.component!!.className)
        assertEquals(peer.accid, opened.getStringExtra("sessionId"))
        controller.pause().stop().destroy()
    }

    @Test
    fun unreadMessagesReachTheBadge() {
        val peer = signUp()
        signUp()
        var badge = -1
        val sub = RxBusTools.getDefault().register(EventMap.UpdateNewsNumEvent::class.java, Consumer { badge = it.num })
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(IMMessage(peer.accid, SessionTypeEnum.P2P, peer.accid, "在吗"), true)
        val list = news()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        sub.dispose()
        assertEquals(1, badge)
        assertEquals(listOf(peer.accid, "在吗", "1"), list.getChildAt(0).texts())
    }

    @Test
    fun contactListsOpenChatsAndRefuseAnEmptyImAccount() {
        val followed = signUp()
        val me = signUp()
        HttpClientUtils.Builder.getCoomonHttp().followAndUnFollow(me.id, followed.id, true).blockingFirst()
        val screen = Robolectric.buildActivity(MailListActivity::class.java, Intent().putExtra("type", 1)).setup().get()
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
