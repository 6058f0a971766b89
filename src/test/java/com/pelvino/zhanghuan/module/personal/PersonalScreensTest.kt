/*
 * Runs the personal-area screens end to end against the test backend: a companion's profile and
 * ordering, the order centre, god certification, profile editing, skill setup, voice playback, VIP
 * payment and grade. Private helpers create random accounts and switch the signed-in user, both on
 * the backend and in the stored user_id that the Me-tab helpers read. Other helpers drain the main
 * looper so dialog fragments appear, and set up a companion with one priced skill. Most tests
 * prepare data through the HTTP API as one user, sign in as another, then drive the screens and
 * check both the UI and the backend's balances.
 */
package com.pelvino.zhanghuan.module.personal

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.hankkin.library.utils.SPUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.box.PlaceOrderBoxFragment
import com.pelvino.zhanghuan.module.box.ShareBoxFragment
import com.pelvino.zhanghuan.waitUntil
import androidx.viewpager.widget.ViewPager
import com.pelvino.zhanghuan.module.news.MailListActivity
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import okhttp3.MediaType
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class PersonalScreensTest {
    @After
    fun tearDown() = closeScreens()

    private val api get() = HttpClientUtils.Builder.getCoomonHttp()
    private val backend get() = TestBackend.get()

    /**
     * The phone number is random on each call, so every call yields a fresh account.
     */
    private fun account() = backend.createAccount("139" + Random.nextInt(10000000, 99999999), "secret1")
    /**
     * Both steps are needed: the backend session serves the API calls, and the stored user_id is
     * what the Me-tab helpers pass when they start the app.
     */
    private fun signIn(id: String) { TestBackend.signIn(id); SPUtils.put("user_id", id) }
    /**
     * Runs queued main-thread work, such as a pending fragment commit, so that a just-shown dialog
     * fragment can be found.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Searches depth first for a TextView whose text equals text exactly and clicks its nearest
     * clickable ancestor, or the view itself. It returns that click's result for the first match,
     * or false when nothing matches.
     */
    private fun click(v: View, text: String): Boolean {
        if (v is TextView && v.text.toString() == text) {
            var c: View = v
            while (!c.isClickable) c = c.parent as View
            return c.performClick()
        }
        return v is ViewGroup && (0 until v.childCount).any { click(v.getChildAt(it), text) }
    }

    /** A companion offering skill 201 for 2 幸运星 (10 diamonds each) an hour. */
    private fun companion(): String = account().also {
        signIn(it)
        val body = """{"giftId":"1098223178779197439","giftNum":"2","qualiId":"201","qualiIntro":"","voiceIntro":"upload/voice.mp3","voiceTime":"15"}"""
        api.saveUserQuali(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst()
        api.openUserQuali(true, "201").blockingFirst()
    }

    @Test
    fun aFollowedCompanionsProfileShowsPhotosSkillsAndVoiceAndTakesAnOrder() {
        val b = companion()
        api.insertUserPic("upload/p1.png", b).blockingFirst()
        val a = account()
        signIn(a)
        backend.give(a, "DIAMOND", 100)
        api.followAndUnFollow(a, b, true).blockingFirst()
        // Read while signed in as a, so these are the fields that a sees on b's profile.
        val info = api.getUserPersonalInfoNew(b).blockingFirst().data
        val contacts = fromMeTab(R.id.ll_follow, MailListActivity::class.java)
        // The contacts screen holds several list pages, and the followed one is told apart by its
        // mail_type argument.
        val followed = contacts.supportFragmentManager.fragments.first { it.arguments?.getString("mail_type") == "关注" }
            .requireView().findViewById<RecyclerView>(R.id.rv_mail_list)
        waitUntil("the companion") { followed.rowWith(info.username) != null }
        followed.rowWith(info.username)!!.performClick()
        val chat = opened(contacts, SingleChatActivity::class.java)
        // The chat's pass button is tapped until the intent it starts carries b's id. Each check
        // takes that intent off the queue, so tapTo below reads its own intent.
        waitUntil("the companion's id") {
            chat.findViewById<View>(R.id.pass).performClick()
            shadowOf(chat).nextStartedActivity.getStringExtra("userid") == b
        }
        lateinit var profile: UserInfoNewActivity
        // Inside this block, chat refuses with the toast about the missing NeteaseAccid, while the
        // share menu still opens and is dismissed.
        backend.whileHeld {
            profile = tapTo(chat, R.id.pass, UserInfoNewActivity::class.java)
            profile.findViewById<View>(R.id.btn_down_order).performClick() // before the profile arrives
            profile.findViewById<View>(R.id.btn_chat).performClick()
            assertEquals("用户 NeteaseAccid 为空!", lastToast())
            profile.findViewById<View>(R.id.pass).performClick()
            idle()
            profile.supportFragmentManager.fragments.filterIsInstance<ShareBoxFragment>().single().dismiss()
        }
        val skills = profile.findViewById<RecyclerView>(R.id.rv_reason_list)
        // b has one skill and one photo, so there is one skill row and one banner page.
        waitUntil("the skills") { skills.adapter!!.itemCount == 1 }
        assertEquals(1, (profile.findViewById<ViewGroup>(R.id.xbanner).getChildAt(0) as ViewPager).adapter!!.count)
        // The price shows the skill's gift count, 2, per hour.
        assertEquals("*2/小时", skills.row(0).findViewById<TextView>(R.id.tv_money).text)
        // Registers the voice URL with 15000 ms so the shadow player can prepare it. The tap below
        // must then show the playing indicator.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.qualiList[0].voiceIntroUrl), ShadowMediaPlayer.MediaInfo(15000, 0))
        skills.row(0).findViewById<View>(R.id.tv_voice_time).performClick()
        assertEquals(View.VISIBLE, skills.row(0).findViewById<View>(R.id.avi).visibility)

        profile.findViewById<View>(R.id.btn_down_order).performClick()
        idle()
        val v = profile.supportFragmentManager.fragments.filterIsInstance<PlaceOrderBoxFragment>().single().requireView()
        // Two taps raise the count from 1 to 3, and 3 × 2 gifts × 10 diamonds = 60.
        v.findViewById<View>(R.id.img_add).performClick()
        v.findViewById<View>(R.id.img_add).performClick()
        assertEquals("3", v.findViewById<TextView>(R.id.tv_gift_num).text.toString())
        assertEquals("60钻石", v.findViewById<TextView>(R.id.tv_diamond_number).text.toString())
        // Choosing the only skill again leaves the total at 60.
        v.findViewById<RecyclerView>(R.id.rv_skill_list).row(0).performClick()
        assertEquals("60钻石", v.findViewById<TextView>(R.id.tv_diamond_number).text.toString())
        v.findViewById<View>(R.id.btn_submit).performClick()
        // 100 − 60 leaves 40 diamonds.
        waitUntil("the order") { backend.balance(a, "DIAMOND") == 40L }
        // A second order of 60 exceeds the 40 left, so it is refused and the balance stays at 40.
        v.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the refusal") { lastToast() == "钻石余额不足" }
        assertEquals(40L, backend.balance(a, "DIAMOND"))

        // Now that the profile has loaded, chat opens with b's NeteaseAccid.
        profile.findViewById<View>(R.id.btn_chat).performClick()
        assertEquals(info.neteaseAccid, shadowOf(profile).nextStartedActivity.getStringExtra("sessionId"))
        profile.findViewById<View>(R.id.pass).performClick()
        idle()
        profile.supportFragmentManager.fragments.filterIsInstance<ShareBoxFragment>().single()
            .requireView().findViewById<View>(R.id.tv_blacklist).performClick()
        waitUntil("the answer") { lastToast() == "拉黑成功！" }
        // The first page of 20 on a's blacklist holds b alone.
        assertEquals(listOf(b), api.getBlacklist(1, 20, a).blockingFirst().data.map { it.userId })
    }

    @Test
    fun theCompanionAcceptsOrRefusesAnOrderInTheOrderCentre() {
        // a pays for two one-hour orders of 20 diamonds each, so 40 − 20 − 20 = 0; b then handles
        // them.
        val b = companion()
        val a = account()
        signIn(a)
        backend.give(a, "DIAMOND", 40)
        val quali = api.getUserPersonalInfoNew(b).blockingFirst().data.qualiList[0].userQualiId
        api.placeChatOrder("1", b, quali).blockingFirst()
        api.placeChatOrder("1", b, quali).blockingFirst()
        assertEquals(0L, backend.balance(a, "DIAMOND"))
        signIn(b)
        val screen = fromMeTab(R.id.rl_order_center, OrderCenterActivity::class.java)
        // The page of orders b received is picked by its mail_type argument.
        val page = screen.supportFragmentManager.fragments.first { it.arguments?.getString("mail_type") == "接单记录" }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_order_list)
        waitUntil("the orders") { list.adapter!!.itemCount == 2 }
        // Row 0 is accepted and row 1 refused, and the refusal returns its 20 diamonds to a.
        list.row(0).findViewById<View>(R.id.btn_action).performClick()
        waitUntil("acceptance") { list.row(0).findViewById<TextView>(R.id.tv_order_status).text == "待服务" }
        list.row(1).findViewById<View>(R.id.btn_refuse).performClick()
        waitUntil("refusal") { list.row(1).findViewById<TextView>(R.id.tv_order_status).text == "已关闭" }
        assertEquals(20L, backend.balance(a, "DIAMOND"))
    }

    @Test
    fun godCertificationOpensOrdersOnlyWhenEveryStepIsDone() {
        signIn(account())
        val screen = fromMeTab(R.id.rl_god_certification, GodCertificationActivity::class.java)
        // Waits for the loaded steps. With real-name not done, the open button is refused and the
        // backend's flag stays off.
        waitUntil("the steps") { screen.findViewById<TextView>(R.id.tv_cert_state).text == "实名认证：未完成" }
        screen.findViewById<View>(R.id.btn_open_order).performClick()
        assertEquals("请先完成以上认证步骤", lastToast())
        assertFalse(api.showQualificationByUserId().blockingFirst().data.openOrderFlag)
    }

    @Test
    fun editingTheProfileSavesItOnTheBackend() {
        val a = account()
        signIn(a)
        val own = api.getUserPersonalInfo(a, a).blockingFirst().data
        // The tab is kept so its name label can be checked after the edit screen closes.
        val (host, tab) = showMeTab()
        val screen = tapTo(host, R.id.img_edit_peron_info, ModifyPersonalInfoActivity::class.java)
        assertEquals(own.username, screen.findViewById<EditText>(R.id.edt_name).text.toString())
        screen.findViewById<EditText>(R.id.edt_name).setText("新名字")
        screen.findViewById<EditText>(R.id.edt_signature).setText("你好")
        screen.findViewById<View>(R.id.ll_save).performClick()
        // After the screen finishes, the backend must hold the new name and signature with the
        // icon unchanged.
        waitUntil("the save") { screen.isFinishing }
        val saved = api.getUserPersonalInfo(a, a).blockingFirst().data
        assertEquals(listOf("新名字", "你好", own.iconId), listOf(saved.username, saved.signature, saved.iconId))
        waitUntil("the Me tab's new name") { tab.requireView().findViewById<TextView>(R.id.img_user_name).text == "新名字" }
    }

    @Test
    fun aSkillIsSavedWithTheChosenGiftAndCount() {
        val a = account()
        signIn(a)
        val mine = fromMeTab(R.id.rl_my_skill, MySkillActivity::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.rv_reason_list)
        waitUntil("the skills") { list.adapter!!.itemCount > 0 }
        // With nothing set for the skill yet, switching it on is refused with a toast, and the
        // switch must turn back off.
        list.row(0).findViewById<Switch>(R.id.sw_open).performClick()
        waitUntil("the refusal") { lastToast() == "请先设置技能" }
        waitUntil("the switch back") { !list.row(0).findViewById<Switch>(R.id.sw_open).isChecked }
        list.row(0).findViewById<View>(R.id.btn_setting).performClick()
        val screen = opened(mine, SkillSettingActivity::class.java)
        // The gift sheet and the count dialog each need idle() before they can be found.
        screen.findViewById<View>(R.id.rl_gift).performClick()
        idle()
        val sheet = screen.supportFragmentManager.fragments.first { it is com.pelvino.zhanghuan.module.box.SelectGiftFragment }
        val gifts = sheet.requireView().findViewById<RecyclerView>(R.id.rv_skill_list)
        waitUntil("the gifts") { gifts.adapter!!.itemCount > 0 }
        gifts.row(0).performClick()
        idle()
        screen.findViewById<View>(R.id.rl_gift_num).performClick()
        idle()
        // Picks the count 5 in the dialog by its text.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "5")
        screen.findViewById<View>(R.id.btn_submit).performClick()
        waitUntil("the save") { lastToast() == "保存成功" }
        val saved = api.findQualificationListByUserId().blockingFirst().data[0]
        // The first gift in the sheet is the one checked by name here.
        assertEquals(listOf("5", "全麦玫瑰"), listOf(saved.giftNum, saved.giftName))
    }

    @Test
    fun theSkillsVoiceIntroPlaysAgainAfterItFailedToLoad() {
        // companion() leaves its account signed in, so My skills lists that account's skill with a
        // voice intro.
        companion()
        var player: MediaPlayer? = null
        // Records each player as it is created, so player ends up holding the latest one. It also
        // makes calls in a wrong state behave like a real MediaPlayer's instead of being ignored.
        ShadowMediaPlayer.setCreateListener { created, shadow -> player = created; shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val mine = fromMeTab(R.id.rl_my_skill, MySkillActivity::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.rv_reason_list)
        waitUntil("the skills") { list.adapter!!.itemCount > 0 }
        list.row(0).findViewById<View>(R.id.btn_setting).performClick()
        val intro = opened(mine, SkillSettingActivity::class.java).findViewById<View>(R.id.tv_audio_introduction)
        val url = api.findQualificationListByUserId().blockingFirst().data[0].voiceIntroUrl
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(15000, 0))
        intro.performClick()
        idle()
        // Fails the first playback with an I/O error; the second tap must then start playing
        // again.
        shadowOf(player!!).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        intro.performClick()
        idle()
        assertTrue(player!!.isPlaying)
    }

    @Test
    fun aVipPurchaseStaysUnpaidAndGrantsNothing() {
        val a = account()
        signIn(a)
        val centre = fromMeTab(R.id.rl_vip_center, VipCenterActivity::class.java)
        val pay = tapTo(centre, R.id.btn_top_pay, VipPaymentActivity::class.java)
        // Waits until one package and two pay ways have loaded before submitting.
        waitUntil("the packages and pay ways") {
            pay.findViewById<RecyclerView>(R.id.rv_money_list).adapter!!.itemCount == 1 &&
                pay.findViewById<RecyclerView>(R.id.rv_pay_list).adapter!!.itemCount == 2
        }
        pay.findViewById<View>(R.id.btn_submit).performClick()
        // The payment is never completed here: the screen stays open, membership stays off and no
        // recharge record exists.
        waitUntil("the payment answer") { lastToast()?.contains("未支付") == true }
        assertFalse(pay.isFinishing)
        assertFalse(api.findUserMemberMsg().blockingFirst().data.memberFlag)
        assertEquals(0, api.getRechargeList(1, 20, a, "").blockingFirst().data.size)
    }

    @Test
    fun theGradeGrowsWithWhatTheUserSpends() {
        val b = companion()
        val a = account()
        signIn(a)
        backend.give(a, "DIAMOND", 20)
        // The order's id comes back in an untyped map under chatOrderId.
        val order = api.placeChatOrder("1", b, api.getUserPersonalInfoNew(b).blockingFirst().data.qualiList[0].userQualiId)
            .blockingFirst().data.let { (it as Map<*, *>)["chatOrderId"] as String }
        // b accepts and starts the service, then a confirms it, which completes the single
        // 20-diamond order.
        signIn(b)
        api.receiveOrder(order).blockingFirst()
        api.startService(order).blockingFirst()
        signIn(a)
        api.confirmService(order).blockingFirst()
        val screen = fromMeTab(R.id.rl_my_dj, MyGradeActivity::class.java)
        // That order is a's only spending, so both the amount left to the next level and the bar's
        // progress follow from it.
        waitUntil("the grade") { screen.findViewById<TextView>(R.id.tv_update_num).text == "距离升级：980" }
        assertEquals(2, screen.findViewById<SeekBar>(R.id.sb_level).progress)
    }
}
