package com.hankkin.library.http

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Stand-in for the hankkin base library's Retrofit factory (not served by any registry): Gson + RxJava2, with
 * HttpConfig's cookies, headers and common params. When the system property zhanghuan.backend is set (e.g.
 * http://127.0.0.1:18080), every request goes to that scheme, host and port instead, path and query kept.
 */
object HttpClient {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cookieJar(object : CookieJar {
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = HttpConfig.cookieJar.saveFromResponse(url, cookies)
                override fun loadForRequest(url: HttpUrl): List<Cookie> = HttpConfig.cookieJar.loadForRequest(url)
            })
            .addInterceptor { chain ->
                val request = chain.request()
                val url = request.url().newBuilder()
                HttpConfig.params.forEach { (k, v) -> url.addQueryParameter(k, v.toString()) }
                System.getProperty("zhanghuan.backend")?.takeIf { it.isNotEmpty() }?.let {
                    val backend = HttpUrl.get(it)
                    url.scheme(backend.scheme()).host(backend.host()).port(backend.port())
                }
                val builder = request.newBuilder().url(url.build())
                HttpConfig.headers.forEach { (k, v) -> if (v != null) builder.header(k, v.toString()) }
                chain.proceed(builder.build())
            }
            .build()
    }

    fun getBuilder(baseUrl: String): Retrofit.Builder = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
}
