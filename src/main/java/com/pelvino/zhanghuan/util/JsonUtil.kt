package com.pelvino.zhanghuan.util

import org.json.JSONObject

object JsonUtil {
    /** The value under [key], or null when the object has none. */
    @JvmStatic
    fun getParam(json: JSONObject, key: String): Any? = json.opt(key)
}
