package com.hankkin.library.http

import okhttp3.CookieJar

/**
 * Stand-in for the hankkin base library's HTTP settings (not served by any registry): cookie jar, common params
 * and headers that HttpClient's requests carry. headers is read for each request, so a new token applies at once.
 */
object HttpConfig {
    @JvmField
    var headers: Map<String, Any?> = emptyMap()

    internal var cookieJar: CookieJar = CookieJar.NO_COOKIES
    internal var params: Map<String, Any> = emptyMap()

    fun setCookie(cookieJar: CookieJar) {
        this.cookieJar = cookieJar
    }

    fun setParams(params: Map<String, Any>) {
        this.params = params
    }

    fun setHeaders(headers: Map<String, Any?>) {
        this.headers = headers
    }
}
