/*
 * Tests RxLifePresenter's subscription helpers against a local HttpServer that serves as the
 * backend. The system property zhanghuan.backend points HttpClient at this server, and
 * HttpConfig's header and params are expected on every request. The answer endpoint echoes the
 * user_token header and the query when code is 200, and returns a code 500 body otherwise. The
 * slow endpoint holds its response on a latch. ProbeActivity hosts ProbePresenter under
 * Robolectric, and callbacks append to the activity's results list once the main looper is idled.
 */
package com.hankkin.library

import android.app.Application
import android.os.Looper
import com.hankkin.library.domin.BaseResponseMelon
import com.hankkin.library.http.HttpClient
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.mvp.contract.IBaseLoading
import com.hankkin.library.mvp.presenter.RxLifePresenter
import com.hankkin.library.mvp.view.MvpActivity
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.http.GET
import retrofit2.http.Query
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxLifePresenterTest {

    interface Api {
        @GET("answer")
        fun answer(@Query("code") code: Int): Observable<BaseResponseMelon<String>>

        @GET("slow")
        fun slow(): Observable<BaseResponseMelon<String>>
    }

    /**
     * Keeps the Disposable so the destroy test can inspect it, and binds it to ON_DESTROY.
     */
    class ProbePresenter : RxLifePresenter<ProbeActivity>() {
        var pending: Disposable? = null

        fun loadSlow(api: Api) {
            pending = subscribeTx(api.slow(), { mvpView.results += it }, { mvpView.results += "error ${it.message}" })
            bindRxLifeEx(pending!!, RxLife.ON_DESTROY)
        }
    }

    class ProbeActivity : MvpActivity<ProbePresenter>(), IBaseLoading {
        val results = mutableListOf<String>()
        override fun registerPresenter() = ProbePresenter::class.java
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showErrorMsg(msg: String) {}
    }

    /**
     * Port 0 lets the system choose a free port, which startServer reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * slowArrived opens when the slow request reaches the server. slowRelease keeps that handler
     * blocked until the test or stopServer opens it, for at most 10 s.
     */
    private val slowArrived = CountDownLatch(1)
    private val slowRelease = CountDownLatch(1)
    private lateinit var api: Api

    @Before
    fun startServer() {
        // A cached pool, so a blocked slow handler does not hold up other requests.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { exchange ->
            val json = if (exchange.requestURI.path == "/slow") {
                slowArrived.countDown()
                slowRelease.await(10, TimeUnit.SECONDS)
                """{"code":200,"msg":"ok","data":"late"}"""
            } else {
                val query = exchange.requestURI.query
                val token = exchange.requestHeaders.getFirst("user_token")
                // The data echoes the token and the raw query, for example
                // "tok-1|code=200&padAppVer=100". This lets the test see both the header and the
                // appended param.
                if (query.startsWith("code=200")) """{"code":200,"msg":"ok","data":"$token|$query"}"""
                else """{"code":500,"msg":"余额不足","data":null}"""
            }
            val bytes = json.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            // Errors while sending, such as a connection the client has already closed, are
            // swallowed.
            runCatching {
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        server.start()
        // The property, params and header are set before HttpClient is built below.
        System.setProperty("zhanghuan.backend", "http://127.0.0.1:${server.address.port}")
        HttpConfig.setParams(mapOf("padAppVer" to 100))
        HttpConfig.setHeaders(mapOf("user_token" to "tok-1"))
        api = HttpClient.getBuilder("https://app.lottery.example/").build().create(Api::class.java)
    }

    @After
    fun stopServer() {
        System.clearProperty("zhanghuan.backend")
        // Releases a slow handler that is still blocked, so its thread can finish.
        slowRelease.countDown()
        server.stop(0)
    }

    /**
     * Idles the main looper every 10 ms until the condition holds or 10 s pass. It then asserts
     * the condition, so a timeout fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun answersReachTheBackendWithHeadersAndParamsAndAreSortedByCode() {
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).create().get()
        val presenter = activity.presenter
        val seen = activity.results

        presenter.subscribeTx(api.answer(200), { seen += "tx $it" }, { seen += "tx error ${it.message}" })
        waitFor { seen.isNotEmpty() }
        // Shows that both the header token and padAppVer reached the server, and that subscribeTx
        // hands the data field to onNext.
        assertEquals("tx tok-1|code=200&padAppVer=100", seen.removeAt(0))

        presenter.subscribeTx(api.answer(500), { seen += "tx $it" }, { seen += "tx error ${it.message}" })
        waitFor { seen.isNotEmpty() }
        // A non-200 code arrives as an error whose message is the body's msg.
        assertEquals("tx error 余额不足", seen.removeAt(0))

        presenter.subscribeVx(api.answer(200), { seen += "vx ok" }, { seen += "vx error ${it.message}" })
        presenter.subscribeVx(api.answer(500), { seen += "vx ok" }, { seen += "vx error ${it.message}" })
        // subscribeVx's success callback gets no data. The two answers may come in either order,
        // so they are compared as a set.
        waitFor { seen.size == 2 }
        assertEquals(setOf("vx ok", "vx error 余额不足"), seen.toSet())
    }

    @Test
    fun pendingRequestIsDisposedWhenTheActivityIsDestroyed() {
        val controller = Robolectric.buildActivity(ProbeActivity::class.java).create()
        val activity = controller.get()
        activity.presenter.loadSlow(api)
        // Makes sure the request is in flight on the server before the activity is destroyed.
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS))

        controller.destroy()
        // Destroying the activity must dispose the subscription bound to ON_DESTROY.
        assertTrue(activity.presenter.pending!!.isDisposed)
        slowRelease.countDown()
        // After the late answer is released, the looper is idled for about 300 ms. Nothing may
        // reach results.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(emptyList<String>(), activity.results)
    }
}
