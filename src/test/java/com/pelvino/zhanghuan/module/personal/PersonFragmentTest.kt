/*
 * Checks what the Me tab shows for a freshly set-up user and where each of its entries leads. The
 * first test builds follow and visit records through the HTTP API while switching the signed-in
 * user. It then opens the tab, compares its labels with the user's own data, and taps every entry
 * to read the intent each tap started. The second test taps customer service and checks the chat
 * it opens. Screens come from the shared Me-tab helpers and are closed after each test.
 */
package com.pelvino.zhanghuan.module.personal

import android.view.View
import android.widget.TextView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.dynamic.MyDynamicActivity
import com.pelvino.zhanghuan.module.news.MailListActivity
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.module.setting.SettingActivity
import com.pelvino.zhanghuan.waitUntil
import com.qmuiteam.qmui.widget.QMUITopBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Me tab's overview and entries, and customer service from it. */
@RunWith(RobolectricTestRunner::class)
class PersonFragmentTest {
    /**
     * A getter, so the client is looked up again on every use.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    @After
    fun tearDown() = closeScreens()

    @Test
    fun theMeTabShowsTheProfileAndEachEntryOpensItsScreen() {
        // The next three calls give me one followed user, one follower and one visitor, which the
        // three "1" labels below expect.
        val other = newUser()
        val me = newUser()
        api.followAndUnFollow(me, other, true).blockingFirst()
        TestBackend.signIn(other)
        api.followAndUnFollow(other, me, true).blockingFirst()
        api.getUserPersonalInfo(other, me).blockingFirst()
        TestBackend.signIn(me)
        val own = api.findUserInfoByToken().blockingFirst().data
        val (host, tab) = showMeTab()
        val v = tab.requireView()
        fun text(id: Int) = v.findViewById<TextView>(id).text.toString()
        assertEquals(listOf(own.username, "ID：" + own.dyId, "1", "1", "1", "LV" + own.level),
            listOf(R.id.img_user_name, R.id.img_user_id, R.id.tv_attention_num, R.id.tv_bei_attention_num, R.id.tv_visitor_num, R.id.tv_level).map(::text))
        assertEquals(own.iconUrl, SPUtils.getString("head_portrait"))
        // For this new user the god certification entry is shown and the skill entry is hidden.
        assertEquals(View.VISIBLE to View.GONE, v.findViewById<View>(R.id.rl_god_certification).visibility to v.findViewById<View>(R.id.rl_my_skill).visibility)

        val entries = mapOf(R.id.img_setting to SettingActivity::class.java, R.id.pass to SettingActivity::class.java,
            R.id.rl_my_czzx to RechargeActivity::class.java, R.id.rl_my_sr to MyIncomeActivity::class.java,
            R.id.rl_my_dj to MyGradeActivity::class.java, R.id.ll_user_info to ModifyPersonalInfoActivity::class.java,
            R.id.img_edit_peron_info to ModifyPersonalInfoActivity::class.java, R.id.ll_good_friend to MailListActivity::class.java,
            R.id.ll_follow to MailListActivity::class.java, R.id.rl_order_center to OrderCenterActivity::class.java,
            R.id.rl_god_certification to GodCertificationActivity::class.java, R.id.rl_my_wallet to MyWalletActivity::class.java,
            R.id.rl_vip_center to VipCenterActivity::class.java, R.id.rl_my_skill to MySkillActivity::class.java,
            R.id.rl_my_dynamic to MyDynamicActivity::class.java)
        val pages = mapOf(R.id.rl_my_bb to "http://app.demo.example/html/knapsack.html",
            R.id.rl_my_dhsc to "http://app.demo.example/html/moye/exchangeMall.html", R.id.ll_fans to "http://app.demo.example/view/visitor.html",
            R.id.rl_yqhy to "http://app.demo.example/view/invite.html", R.id.rl_my_level to "http://app.demo.example/view/level.html")
        // nextStartedActivity takes the intent off the queue, so each check sees only what this
        // tap started. performClick also runs for a hidden entry such as rl_my_skill.
        for ((id, screen) in entries) {
            tab.requireView().findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(host).nextStartedActivity.component!!.className)
        }
        // These entries all open the shared web screen and differ only in the url extra.
        for ((id, url) in pages) {
            tab.requireView().findViewById<View>(id).performClick()
            val started = shadowOf(host).nextStartedActivity
            assertEquals(CommonWebActivity::class.java.name to url, started.component!!.className to started.getStringExtra("url"))
        }
    }

    @Test
    fun customerServiceOpensAChatWithTheFirstAgent() {
        newUser()
        val host = meTabEntry(R.id.rl_my_lxgf)
        // peek waits for the started chat without taking its intent, which opened() then reads.
        waitUntil("the agent") { shadowOf(host).peekNextStartedActivity() != null }
        val chat = opened(host, SingleChatActivity::class.java)
        assertEquals("官方客服", chat.findViewById<QMUITopBar>(R.id.topbar).title.toString())
        val agent = api.getServiceUserList(SPUtils.getString("user_id")).blockingFirst().data[0]
        // The chat is with the first agent the backend lists for this user.
        assertEquals(agent.neteaseAccid, chat.intent.getStringExtra("sessionId"))
    }
}
