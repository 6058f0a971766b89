package com.pelvino.zhanghuan.domin

/**
 * A person listed on the home screen. sex is "MALE" or "FEMALE".
 */
data class IndexUserBean(
        var userId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var city: String = "",
        var sex: String = "",
        var age: String = "",
        var height: String = "",
        var certFlag: Boolean = false,
        var onlineFlag: Boolean = false
)
