package com.pelvino.zhanghuan.domin

/**
 * A friend, follower or followed user. sex is "MALE" or "FEMALE".
 */
data class MailListBean(
        var neteaseAccid: String = "",
        var username: String = "",
        var iconUrl: String = "",
        var signature: String? = null,
        var age: String = "",
        var sex: String = ""
)
