package com.bralaro.eight.http.api

/**
 * WeChat's web API (base address in HttpClientUtils). The app builds the service but calls none of it.
 */
interface WxApi
