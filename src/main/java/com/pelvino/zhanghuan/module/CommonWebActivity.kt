/*
 * Hosts a web page in a dsbridge DWebView and turns bus events into native screens, chat-room
 * entry and WeChat sharing. Static launchers in the companion pack the URL, ids and title-bar flag
 * into the Intent, and initViews reads them back. initViews then sets up the top bar and builds
 * the web view. The web view receives the user token and ids as one JSON string through a
 * JavaScript object registered before the URL loads. While the screen is open, onEvent dispatches
 * bus events to navigation or share actions, and onDestroy detaches and tears down the web view in
 * a fixed order.
 */
package com.pelvino.zhanghuan.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pelvino.zhanghuan.MyApp
import com.pelvino.zhanghuan.R
import com.pelvino.zhanghuan.domin.ShareWxBean
import com.pelvino.zhanghuan.event.EventMap
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.personal.RechargeActivity
import com.pelvino.zhanghuan.module.personal.UserInfoActivity
import com.pelvino.zhanghuan.module.personal.VipCenterActivity
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.google.gson.Gson
import com.hankkin.library.utils.LogUtils
import com.hankkin.library.utils.SPUtils
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_common_web.*

import org.json.JSONObject

import wendu.dsbridge.DWebView

@Suppress("DEPRECATION")
class CommonWebActivity : BaseActivity() {
    /**
     * Page address loaded by initWebView; stays empty if the url extra cannot be read.
     */
    private var mUrl: String = ""
    /**
     * These three ids are copied into the JSON handed to the page; launchers pass empty strings
     * for the ids they do not take.
     */
    private var roomId: String = ""
    private var praiseId: String = ""
    private var dynamicId: String = ""
    /**
     * Defaults to true, so a missing or unread extra keeps the top bar visible.
     */
    private var isShowTitleBar: Boolean = true
    /**
     * Created in initWebView rather than in the layout; as lateinit, any access before initViews
     * has run throws, which the catch in onDestroy absorbs.
     */
    private lateinit var kkWebView: DWebView

    companion object {
        /**
         * Every launcher writes the url, roomId, dynamicId and praiseId extras, so the string
         * reads in initViews find a value; this one leaves all ids empty.
         */
        fun loadUrl(context: Context, url: String, isShowTitleBar: Boolean) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("roomId", "")
            intent.putExtra("dynamicId", "")
            intent.putExtra("praiseId", "")
            intent.putExtra("typeIndex", "")
            intent.putExtra("isShowTitleBar", isShowTitleBar)
            context.startActivity(intent)
        }

        fun loadUrl(context: Context, url: String, isShowTitleBar: Boolean, vipFLag: Boolean) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("roomId", "")
            intent.putExtra("dynamicId", "")
            intent.putExtra("typeIndex", "")
            intent.putExtra("praiseId", "")
            intent.putExtra("isShowTitleBar", isShowTitleBar)
            intent.putExtra("vipFLag", vipFLag)
            context.startActivity(intent)
        }

        fun loadUrl(context: Context, url: String, roomId: String) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("roomId", roomId)
            intent.putExtra("dynamicId", "")
            intent.putExtra("typeIndex", "")
            intent.putExtra("praiseId", "")
            intent.putExtra("isShowTitleBar", true)
            context.startActivity(intent)
        }

        fun loadUrlB(context: Context, url: String, typeIndex: String) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("roomId", "")
            intent.putExtra("typeIndex", typeIndex)
            intent.putExtra("dynamicId", "")
            intent.putExtra("praiseId", "")
            intent.putExtra("isShowTitleBar", true)
            context.startActivity(intent)
        }

        /**
         * The only launcher that hides the title bar; its three ids reach the page through the
         * JSON built in initWebView.
         */
        fun loadUrl(context: Context, url: String, roomId: String, dynamicId: String, praiseId: String) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("roomId", roomId)
            intent.putExtra("dynamicId", dynamicId)
            intent.putExtra("typeIndex", "")
            intent.putExtra("praiseId", praiseId)
            intent.putExtra("userId", SPUtils.getString("user_id"))
            intent.putExtra("isShowTitleBar", false)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_web
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (intent != null) {
            try {
                // The reads run in sequence inside one try, so if one throws, the empty catch
                // leaves that field and every later one at its default; for example, a failed url
                // read also leaves isShowTitleBar true.
                mUrl = intent.getStringExtra("url")
                roomId = intent.getStringExtra("roomId")
                dynamicId = intent.getStringExtra("dynamicId")
                praiseId = intent.getStringExtra("praiseId")
                isShowTitleBar = intent.getBooleanExtra("isShowTitleBar", true)
            } catch (e: Exception) {
            }
        }

        topbar.visibility = if (isShowTitleBar) View.VISIBLE else View.GONE

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The back arrow steps through web history first and closes the screen only when the page
        // has no history left.
        topbar.addLeftBackImageButton().setOnClickListener {
            if (kkWebView.canGoBack()) {//返回上个页面
                kkWebView.goBack()
            } else {
                finish()
            }
        }

        // Runs after the top bar is configured, since the chrome client writes page titles into
        // it.
        initWebView()

    }

    override fun initData() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Consumes every long key press, so none reaches the default handling.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

    /**
     * Back with web history goes back one page and consumes the key; in every other case the
     * default handling runs, which for Back closes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && kkWebView.canGoBack()) {
            if (kkWebView.canGoBack()) {//返回上个页面
                kkWebView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Built when the activity is constructed; topbar and progressBar are only looked up when a
     * callback fires, after the layout has been set.
     */
    private val webChromeClient = object : WebChromeClient() {

        /**
         * 收到网页标题
         *
         * @param view
         * @param title
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            topbar.setTitle(title)
        }

        /**
         * 加载完成时隐藏进度条，否则显示当前进度
         *
         * @param view
         * @param newProgress
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Reaching 100 hides the bar; any lower value, such as 40, shows it with that
            // progress.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
        }
    }

    private fun initWebView() {
        // Created in code and appended to layoutWebView, so onDestroy has to remove it from that
        // container itself.
        kkWebView = DWebView(this)
        kkWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        kkWebView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        kkWebView.webViewClient = WebViewClient()
        kkWebView.webChromeClient = webChromeClient
        layoutWebView.addView(kkWebView)

        // The same stored token goes under both user_token and tokenStr, and the whole object is
        // passed to JsApi as one string.
        val jsonObject: JSONObject = JSONObject()
        jsonObject.put("user_token", SPUtils.getString("user_token"))
        jsonObject.put("tokenStr", SPUtils.getString("user_token"))
        jsonObject.put("userId", SPUtils.getString("user_id"))
        jsonObject.put("roomId", roomId)
        jsonObject.put("dynamicId", dynamicId)
        jsonObject.put("praiseId", praiseId)

        // Registered under a null namespace before loadUrl, so the object exists when the page
        // starts running; onDestroy removes it with the same null namespace.
        kkWebView.addJavascriptObject(JsApi(jsonObject.toString()),null)

        kkWebView.loadUrl(mUrl)
    }

    /**
     * Each check is a separate if, so handling does not stop at the first match; after a
     * FinishActivityEvent the later checks still run.
     */
    override fun onEvent(it: EventMap.BaseEvent) {
        if (it is EventMap.FinishActivityEvent) {
            finish()
        }
        if (it is EventMap.inOtherInfo) { //别人信息

            // The message must be JSON with an otherUserId field; otherwise the parse or getString
            // throws a JSONException, which this method does not catch.
            val jsonObject = JSONObject(it.msg)
            val otherUserId: String = jsonObject.getString("otherUserId")

            val intent = Intent(activity, UserInfoActivity::class.java)
            intent.putExtra("userid", otherUserId)
            startActivity(intent)
        }
        if (it is EventMap.inMeInfo) { //个人信息
            val intent = Intent(activity, UserInfoActivity::class.java)
            intent.putExtra("userid", SPUtils.getString("user_id"))
            startActivity(intent)
        }
        if (it is EventMap.openVip) { //开通vip
            startActivity(Intent(activity, VipCenterActivity::class.java))
        }
        if (it is EventMap.shareWx) {
            // it.data is parsed as ShareWxBean JSON, and it.type picks the WeChat target inside
            // shareWx.
            val shareWxBean = Gson().fromJson(it.data, ShareWxBean::class.java)
            shareWx(shareWxBean, it.type)

        }
        if (it is EventMap.centerRoom) {
            enterRoom(it.roomId)
        }
        if (it is EventMap.inRecharge) {
            startActivity(Intent(this, RechargeActivity::class.java))
        }
    }

    /**
     * Three cases apply. With no stored room_id, or with the socket service stopped, the room
     * opens directly. If the stored room_id equals roomId, for example both "12", the room opens
     * as is. If a different room is stored, for example "7" against "12", JWebSocketClientService
     * is stopped first and then the new room opens.
     */
    private fun enterRoom(roomId: String) {
        if (TextUtils.isEmpty(SPUtils.getString("room_id")) || !JWebSocketClientService.isServiceRunning()) {
            startActivity(Intent(this, ChatRoomActivity::class.java).putExtra("roomId", roomId))
        } else {
            if (SPUtils.getString("room_id") == roomId) {
                startActivity(
                    Intent(
                        this,
                        ChatRoomActivity::class.java
                    ).putExtra("roomId", roomId)
                )
            } else {
                val intent =
                    Intent(MyApp.instance(), JWebSocketClientService::class.java)
                // activity is reached with ?. here, so if it is null the service is not stopped,
                // but the chat room still opens.
                activity?.stopService(intent)
                startActivity(Intent(this, ChatRoomActivity::class.java).putExtra("roomId", roomId))
            }
        }
    }

    private fun shareWx(bean: ShareWxBean, type: String) {

        val web = UMWeb(bean.link)
        web.title = bean.title//标题
        web.setThumb(UMImage(this, bean.imgUrl))  //缩略图
        web.description = bean.desc//描述
        // type "wx" shares to a WeChat chat; any other value goes to WeChat Moments.
        ShareAction(this)
            .setPlatform(if (type == "wx") SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE)
            .withMedia(web)
            .setCallback(umShareListener)
            .share()

    }

    /**
     * Each callback only writes a log line; the share outcome changes nothing in the activity.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {

            LogUtils.e("分享成功的回调")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {

            LogUtils.e("分享取消的回调")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {

            LogUtils.e("分享失败的回调")
        }

        override fun onStart(share_media: SHARE_MEDIA?) {
            LogUtils.e("分享开始的回调")
        }
    }

    override fun onDestroy() {
        // The view is removed from its container, has its JavaScript object removed and its
        // loading stopped, all before destroy is called.
        try {
            if (layoutWebView != null) {
                layoutWebView.removeView(kkWebView)
            }
            // 把本地对象从注入列表移除
            kkWebView.removeJavascriptObject(null)
            kkWebView.stopLoading()
            kkWebView.settings.javaScriptEnabled = false
            kkWebView.clearHistory()
            kkWebView.removeAllViews()
            kkWebView.destroy()
        } catch (ie: Exception) {
        } finally {
            // Placed in finally so the base teardown runs even when a step above throws, for
            // example when kkWebView was never initialised.
            super.onDestroy()
        }
    }
}
