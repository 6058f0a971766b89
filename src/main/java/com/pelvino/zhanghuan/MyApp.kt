/*
 * Sets up the app process at start-up. onCreate stores the singleton, opens shared preferences,
 * then configures HTTP defaults, caches, analytics, the websocket client, the instant-messaging
 * SDK, WeChat registration and a floating room window, in that order. Several of these steps read
 * values from SPUtils, so its init must come first. The floating window's buttons later reopen or
 * leave a chat room using the room id and name kept in SPUtils. Closing the window also stops the
 * websocket service.
 */
package com.pelvino.zhanghuan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.http.HttpResponseCache
import android.text.TextUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.dhh.websocket.Config
import com.dhh.websocket.RxWebSocket
import com.pelvino.zhanghuan.module.chat.ChatMsg
import com.pelvino.zhanghuan.module.chat.ChatRoomActivity
import com.pelvino.zhanghuan.module.main.MainActivity
import com.pelvino.zhanghuan.socket.JWebSocketClientService
import com.pelvino.zhanghuan.util.AgoraManager
import com.pelvino.zhanghuan.util.NimSDKOptionConfig
import com.hankkin.library.http.HttpConfig
import com.hankkin.library.http.persistentcookiejar.PersistentCookieJar
import com.hankkin.library.http.persistentcookiejar.cache.SetCookieCache
import com.hankkin.library.http.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.hankkin.library.utils.SPUtils
import com.hankkin.library.widget.toasty.Toasty
import com.bralaro.eight.http.HttpClientUtils
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.custom.CustomAttachParser
import com.netease.nim.uikit.custom.CustomAttachment
import com.netease.nim.uikit.custom.MsgViewHolderGift
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.util.NIMUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.xiaomi.mipush.sdk.MiPushClient
import com.yhao.floatwindow.FloatWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.litepal.LitePal
import org.litepal.LitePalApplication

class MyApp : LitePalApplication(){

    companion object {
        /**
         * Set in onCreate and null before that.
         */
        private var instance: MyApp? = null

        /**
         * Throws NullPointerException when called before onCreate has run, for example from code
         * that executes during process start ahead of the Application.
         */
        fun instance(): MyApp {
            if (MyApp.instance == null)
                throw NullPointerException()
            return instance as MyApp
        }
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

    }

    /**
     * Kept for the whole process life; getChatMsgData returns this same list rather than a copy,
     * so callers see any later changes to it.
     */
    private val chatMsgData: MutableList<ChatMsg> = ArrayList()

    fun getChatMsgData(): List<ChatMsg> {
        return chatMsgData
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so any init step below that calls instance() gets this object instead of
        // throwing.
        instance = this
        // Must come before initHttp and initNim, which read the token, location and login account
        // from this store.
        SPUtils.init(this, "melon_sp")
        initHttp()
        initCommon()
        initUMConfig()
        initWebSocket()
        initNim()
        initWXAPI()
        setFloatWindow()
    }

    private fun initMiPush() {
        val context = this
        // Push registration happens only in the main process; other processes of the app skip it.
        if (NIMUtil.isMainProcess(context)) {
            MiPushClient.registerPush(context, "MI_APP_ID_PLACEHOLDER", "MI_APP_KEY_PLACEHOLDER")
        }
    }

    /**
     * The window is built once per process from item_float_new_window. It starts at 0 of the
     * screen width and 30% down the screen height, and animates back over 500 ms with a bounce
     * after a drag.
     */
    private fun setFloatWindow() {
        // x: screen width (0), y: screen height (1)
        FloatWindow
            .with(applicationContext)
            .setView(R.layout.item_float_new_window)
            .setX(0, 0f)
            .setY(1, 0.3f)
            .setMoveStyle(500, BounceInterpolator())
            .setDesktopShow(false)
            .setFilter(true, MainActivity::class.java)
            .setViewStateListener(null)
            .build()


        // Both views come from the single window built above, so build must run before these
        // lookups.
        val layout = FloatWindow.get().view.findViewById<LinearLayout>(R.id.ll_float)
        val imgClose = FloatWindow.get().view.findViewById<ImageView>(R.id.img_close_room)
        layout.setOnClickListener {
            val intent = Intent(this@MyApp, ChatRoomActivity::class.java)
            intent.putExtra("roomId",SPUtils.getString("room_id"))
            intent.putExtra("roomName",SPUtils.getString("room_name"))
            // Needed because the start comes from the Application context, which has no activity
            // task of its own.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        imgClose.setOnClickListener {
            // The flag is stored as text, so only the exact string "true" takes the close path;
            // any other value, including empty, leaves the room instead. The request runs
            // asynchronously, so the window hides and the service stops without waiting for the
            // reply.
            if (SPUtils.getString("is_my_room") == "true")closeRoom() else exitRoom()
            FloatWindow.get().hide()

            val intent = Intent(this@MyApp,
                JWebSocketClientService::class.java)
            stopService(intent)
        }
    }

    private fun initWXAPI(){
        val wxapi = WXAPIFactory.createWXAPI(this, null)
        wxapi.registerApp("WX_APP_ID_PLACEHOLDER")
    }

    private fun initCommon() {
        val cacheDir = applicationContext.cacheDir
        // 128 * 1024 * 1024 = 134,217,728 bytes, which still fits in an Int before toLong.
        val cacheSize = (128 * 1024 * 1024).toLong() // 128 MiB
        HttpResponseCache.install(File(cacheDir, "http"), cacheSize)
        Toasty.Config.getInstance().setInfoColor(Color.parseColor("#000000")).apply(this)
        AgoraManager.getInstance().init(applicationContext)
        // Touching the database here opens or creates it at start-up rather than on the first
        // query.
        LitePal.getDatabase()

    }

    private fun initHttp() {
        val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(this))
        HttpConfig.setCookie(cookieJar)

        HttpConfig.setParams(mapOf(
            "padAppVer" to 100
        ))

        // Header values are read once, at start-up, so a token or location saved later is not
        // picked up by this call. An empty "xy" value is sent as "0,0".
        HttpConfig.setHeaders(mapOf(
            "user_token" to SPUtils.getString("user_token"),
            "warpWeft" to if(TextUtils.isEmpty(SPUtils.getString("xy"))) "0,0" else SPUtils.getString("xy")
        ))

    }

    private fun initUMConfig(){
        /*初始化友盟统计*/
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER",
            "official", UMConfigure.DEVICE_TYPE_PHONE, null)

/*初始化登录平台*/
        //微Xin
        PlatformConfig.setWeixin("WX_APP_ID_PLACEHOLDER", "WX_APP_SECRET_PLACEHOLDER")

        // Logging and crash capture are switched on for every build that runs this code.
        UMConfigure.setLogEnabled(true)
        //友盟异常崩溃捕捉
        MobclickAgent.setCatchUncaughtExceptions(true)
    }

    private fun initWebSocket() {
        // Websocket clients send a ping every 3 seconds and reconnect 2 seconds after a drop,
        // logging under the given tag.
        RxWebSocket.setConfig(
            Config.Builder()
                .setShowLog(true, "KK_WebScoket")
                .setClient(
                    OkHttpClient.Builder()
                        .pingInterval(3, TimeUnit.SECONDS)
                        .build()
                )
                .setReconnectInterval(2, TimeUnit.SECONDS)
                .build()
        )
    }


    private fun initNim() {
        initMiPush()
        val context: Context = this
        // Runs in every process, with login info that may be null.
        NIMClient.init(context, loginInfo(), NimSDKOptionConfig.getSDKOptions(this))

        // UI kit setup, the custom attachment parser and the gift view holder are registered only
        // in the main process.
        if (NIMUtil.isMainProcess(context)) {
            NimUIKit.init(context)
            NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(
                CustomAttachParser()
            )
            NimUIKit.registerMsgItemViewHolder(
                CustomAttachment::class.java,
                MsgViewHolderGift::class.java
            )
        }

    }

    private fun loginInfo(): LoginInfo? {
        val account = SPUtils.getString("UserAccount")
        val token = SPUtils.getString("UserToken")
        // Returns null unless both account and token are non-empty; for example, a saved account
        // with a blank token gives null.
        return if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) LoginInfo(account, token) else null
    }

    /**
     * Tells the server that the room stored under "room_id" is closed; both the result and any
     * error are ignored.
     */
    private fun closeRoom() {
        HttpClientUtils.Builder.getCoomonHttp().closeRoom(
            SPUtils.getString("room_id")
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {  _ ->

                },
                {   }
            )
    }

    /**
     * Works like closeRoom but leaves the stored room instead of closing it; the reply is ignored.
     */
    private fun exitRoom() {
        HttpClientUtils.Builder.getCoomonHttp().exitRoom(
            SPUtils.getString("room_id")
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {  _ ->

                },
                {   }
            )
    }
}
