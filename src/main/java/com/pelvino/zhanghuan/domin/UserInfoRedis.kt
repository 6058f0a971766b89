package com.pelvino.zhanghuan.domin

/**
 * The cached profile of a user; restCoinNum is the coin balance.
 */
data class UserInfoRedis(
        var dyId: String = "",
        var neteaseAccid: String = "",
        var neteaseToken: String = "",
        var age: String = "",
        var sex: String = "",
        var restCoinNum: Double = 0.0
)
