/*
 * Exercises two profile paths end to end. The first is the user's own profile, reached from a
 * post's avatar in my dynamics: an album photo is added through a picked image and removed through
 * a long-press sheet. The second is another user's profile, started through the visitors page's
 * JsApi call: following, private chat, entering their room and blacklisting are each checked.
 * After each UI action the test reads the server state back through the common HTTP client with
 * blockingFirst.
 */
package com.pelvino.zhanghuan.module.personal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralaro.eight.http.HttpClientUtils
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.lastToast
import com.pelvino.zhanghuan.module.CommonWebActivity
import com.pelvino.zhanghuan.module.JsApi
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.dynamic.MyDynamicActivity
import com.pelvino.zhanghuan.module.news.SingleChatActivity
import com.pelvino.zhanghuan.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The own profile (from my dynamics' avatar) and another user's profile (from the visitors page). */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    /**
     * A getter rather than a stored value, so the client is fetched anew on every use.
     */
    private val api get() = HttpClientUtils.Builder.getCoomonHttp()

    @After
    fun tearDown() = closeScreens()

    @Test
    fun ownProfileFromMyDynamicsAddsAndRemovesAlbumPhotos() {
        val me = newUser()
        // The post is created through the API as the new user, so my dynamics has a row carrying
        // this text.
        api.releaseDynamic("我的相册动态", "", "").blockingFirst()
        val mine = fromMeTab(R.id.rl_my_dynamic, MyDynamicActivity::class.java)
        val posts = mine.findViewById<RecyclerView>(R.id.rv_dyanmic_view)
        waitUntil("my post") { posts.rowWith("我的相册动态") != null }
        posts.rowWith("我的相册动态")!!.findViewById<View>(R.id.img_user).performClick()
        // The avatar opens UserInfoNewActivity, which is already finishing and has started
        // UserInfoActivity. The test follows both hops.
        val redirect = opened(mine, UserInfoNewActivity::class.java)
        assertTrue(redirect.isFinishing)
        val profile = opened(redirect, UserInfoActivity::class.java)
        val pics = profile.findViewById<RecyclerView>(R.id.rv_user_pic_list)
        // With no photos the list holds only the add tile, which is row 0.
        waitUntil("the add tile") { pics.adapter!!.itemCount == 1 }
        pics.row(0).performClick()
        // A three-byte temporary PNG file is returned as the picker's result, answering the intent
        // that the add tile started.
        val photo = File.createTempFile("album", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        waitUntil("the photo") { pics.adapter!!.itemCount == 2 }
        // After the upload the photo sits at row 0, ahead of the add tile; the long click below
        // relies on that order.
        assertEquals(1, api.getUserPersonalInfo(me, me).blockingFirst().data.userPics.size)
        pics.row(0).performLongClick()
        clickInLatestDialog("删除")
        waitUntil("the removal") { pics.adapter!!.itemCount == 1 }
        assertEquals(0, api.getUserPersonalInfo(me, me).blockingFirst().data.userPics.size)
    }

    @Test
    fun anotherUsersProfileFromTheVisitorsPageFollowsChatsBlocksAndGoesToTheirRoom() {
        val other = newUser()
        // The room is opened while the other user is still signed in, so it is theirs. The
        // following newUser switches the session to me.
        val room = api.openRoom().blockingFirst().data!!
        val me = newUser()
        val visitors = fromMeTab(R.id.ll_fans, CommonWebActivity::class.java)
        // The JSON carries the other user's id, as the visitors page would pass it. The web screen
        // then starts the profile, which is awaited next.
        JsApi("").inOtherInfo("""{"otherUserId":"$other"}""")
        waitUntil("the profile") { shadowOf(visitors).peekNextStartedActivity() != null }
        lateinit var profile: UserInfoActivity
        // Inside whileHeld the profile is opened and the private chat button tapped before the
        // profile data arrives. The null next-started activity shows that the early tap starts
        // nothing.
        TestBackend.get().whileHeld {
            profile = opened(visitors, UserInfoActivity::class.java)
            profile.findViewById<View>(R.id.btn_private_chat).performClick() // before the profile arrives
        }
        assertNull(shadowOf(profile).nextStartedActivity)
        val follow = profile.findViewById<TextView>(R.id.btn_follow)
        // The follow label appears once the profile has loaded for a user not yet followed.
        waitUntil("the profile") { follow.text == "+ 关注" }
        follow.performClick()
        waitUntil("the follow") { follow.text == "已关注" }
        // Page 1 with size 20 of my follow list holds exactly the one followed user.
        assertEquals(1, api.getFollowList(1, 20).blockingFirst().data.size)

        profile.findViewById<View>(R.id.btn_private_chat).performClick()
        assertEquals(SingleChatActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        // The room entry is visible because the other user has an open room. The room id is
        // fetched after the tap, so the started activity is awaited.
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.ll_qzt).visibility)
        profile.findViewById<View>(R.id.ll_qzt).performClick()
        waitUntil("their room") { shadowOf(profile).peekNextStartedActivity() != null }
        val started = shadowOf(profile).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name to room.roomId, started.component!!.className to started.getStringExtra("roomId"))

        profile.findViewById<View>(R.id.pass).performClick()
        clickInLatestDialog("拉黑")
        // Blacklisting is confirmed first by its toast and then by my blacklist on the server,
        // which holds only the other user's id.
        waitUntil("the answer") { lastToast() == "拉黑成功！" }
        assertEquals(listOf(other), api.getBlacklist(1, 20, me).blockingFirst().data.map { it.userId })
    }
}
