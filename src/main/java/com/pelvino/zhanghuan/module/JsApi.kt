package com.pelvino.zhanghuan.module

import android.webkit.JavascriptInterface
import com.pelvino.zhanghuan.event.EventMap
import com.hankkin.library.utils.RxBusTools
import org.json.JSONObject

/**
 * The object in-app web pages call through the DSBridge: getInfo hands the page the signed-in user and the page's
 * context (jsonStr); the others ask CommonWebActivity to act.
 */
class JsApi(private val jsonStr: String) {
    private fun post(event: EventMap.BaseEvent) = RxBusTools.getDefault().post(event)

    @JavascriptInterface
    fun getInfo(msg: String?): String = jsonStr

    @JavascriptInterface
    fun close(msg: String?) = post(EventMap.FinishActivityEvent())

    /** msg: {"otherUserId": …} */
    @JavascriptInterface
    fun inOtherInfo(msg: String) = post(EventMap.inOtherInfo(msg))

    @JavascriptInterface
    fun inMeInfo(msg: String?) = post(EventMap.inMeInfo())

    @JavascriptInterface
    fun openVip(msg: String?) = post(EventMap.openVip())

    /** msg: {"link", "title", "imgUrl", "desc", "type": "wx" for a chat, else Moments} */
    @JavascriptInterface
    fun shareWx(msg: String) = post(EventMap.shareWx(msg, JSONObject(msg).optString("type")))

    /** msg: the room id */
    @JavascriptInterface
    fun centerRoom(msg: String) = post(EventMap.centerRoom(msg))

    @JavascriptInterface
    fun inRecharge(msg: String?) = post(EventMap.inRecharge())
}
