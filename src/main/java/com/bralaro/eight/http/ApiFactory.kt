/*
 * Builds one client object per known base URL on first request and caches it. Volatile fields plus
 * a second null check inside the class-level lock mean concurrent callers on this instance build
 * each one only once.
 */
package com.bralaro.eight.http

import com.hankkin.library.http.HttpClient

class ApiFactory {
    @Volatile
    private var commonApi: Any? = null
    @Volatile
    private var wxApi: Any? = null

    //按地址缓存接口实例，未知地址返回通用接口
    fun <T> create(clazz: Class<T>, baseUrl: String): T {
        // Matching is by exact string, so a URL without the trailing slash falls through to the
        // default return.
        when (baseUrl) {
            "https://app.lottery.example/" -> {
                if (commonApi == null) {
                    synchronized(ApiFactory::class.java) {
                        if (commonApi == null) commonApi = HttpClient.getBuilder(baseUrl).build().create(clazz)
                    }
                }
                // The clazz from the first call for this URL decides the cached object, and later
                // calls get that same object whatever clazz they pass.
                return commonApi as T
            }
            "https://api.weixin.qq.com/" -> {
                if (wxApi == null) {
                    synchronized(ApiFactory::class.java) {
                        if (wxApi == null) wxApi = HttpClient.getBuilder(baseUrl).build().create(clazz)
                    }
                }
                return wxApi as T
            }
        }
        // Unknown URLs get the common client, which is still null if the common URL has never been
        // requested.
        return commonApi as T
    }

    companion object {

        var instance = ApiFactory()
    }

}
