/*
 * Checks that the feedback presenter reports success only while the request header carries a live
 * session token. A recording view turns each callback into a string, and send drives one presenter
 * call and waits for its first callback. The test runs send once signed in and once after the
 * header is replaced by an expired token.
 */
package com.pelvino.zhanghuan.module.login

import android.app.Application
import com.hankkin.library.http.HttpConfig
import com.pelvino.zhanghuan.TestBackend
import com.pelvino.zhanghuan.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedBackPresenterTest {

    private class View : FeedBackContract.IView {
        val events = mutableListOf<String>()
        override fun setinsertFeedback() { events += "sent" }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showErrorMsg(msg: String) { events += msg }
    }

    /**
     * A new view and presenter are made on each call, so the returned list holds only this call's
     * callbacks, at least one of them once waitUntil returns.
     */
    private fun send(content: String): List<String> {
        val view = View()
        val presenter = FeedBackPresenter()
        presenter.registerMvpView(view)
        presenter.insertFeedback(content, "13800000000", "")
        waitUntil("an answer") { view.events.isNotEmpty() }
        return view.events
    }

    @Test
    fun feedbackReachesTheBackendOnlyWithAValidToken() {
        val userId = TestBackend.get().createAccount("13900000001", "secret1")
        TestBackend.signIn(userId)
        assertEquals(listOf("sent"), send("声音太小"))

        HttpConfig.setHeaders(mapOf("user_token" to "expired"))
        assertEquals(listOf("登录信息已失效，请重新登录"), send("声音太小"))
    }
}
