package com.pelvino.zhanghuan.domin

/**
 * A blocked user. userSex is "MALE" or "FEMALE".
 */
data class BlackListBean(
        var userId: String = "",
        var userIcon: String = "",
        var userName: String = "",
        var userAge: String = "",
        var userSex: String = ""
)
