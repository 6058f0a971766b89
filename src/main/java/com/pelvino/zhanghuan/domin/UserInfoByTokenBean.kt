package com.pelvino.zhanghuan.domin

/**
 * The signed-in user. dyId is the numeric id shown to people; the neteaseAccid/neteaseToken pair signs in to
 * the chat service.
 */
data class UserInfoByTokenBean(
        var userId: String = "",
        var dyId: String = "",
        var neteaseAccid: String = "",
        var neteaseToken: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var followNum: String = "",
        var funNum: String = "",
        var hisVisitNum: String = "",
        var level: String = "",
        var age: String = "",
        var sex: String = "",
        var certFlag: Boolean = false,
        var userFinishedFlag: Boolean = false,
        var myQualiFlag: Boolean = false,
        var memberFlag: Boolean = false,
        var signature: String = ""
)
