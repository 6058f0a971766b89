package com.bralaro.eight.http

import com.bralaro.eight.http.api.LotteryEightApi
import com.bralaro.eight.http.api.WxApi

interface HttpClientUtils {

    object Builder {


        /**
         * Uses the shared ApiFactory.instance, so repeated calls return one cached service.
         */
        fun getCoomonHttp(): LotteryEightApi {
            return ApiFactory.instance.create(LotteryEightApi::class.java, "https://app.lottery.example/")
        }


        /**
         * Property form of getCoomonHttp(); the JVM name differs so that both forms can exist.
         */
        val coomonHttp: LotteryEightApi
            @JvmName("coomonHttpProp") get() = getCoomonHttp()


        fun getWxHttp(): WxApi {
            return ApiFactory.instance.create(WxApi::class.java, "https://api.weixin.qq.com/")
        }


    }

}
