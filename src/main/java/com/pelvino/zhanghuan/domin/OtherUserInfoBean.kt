package com.pelvino.zhanghuan.domin

/**
 * Another user's profile with the skills they offer; list holds the profile pictures.
 */
data class OtherUserInfoBean(
        var userId: String = "",
        var dyId: String = "",
        var username: String = "",
        var neteaseAccid: String = "",
        var iconUrl: String = "",
        var level: String = "",
        var city: String = "",
        var sex: String = "",
        var age: String = "",
        var height: String = "",
        var onlineFlag: Boolean = false,
        var profession: String = "",
        var constellation: String = "",
        var qualiList: List<Quali> = emptyList(),
        var list: List<Pic> = emptyList()
) {
    /** A profile picture; fileId is its url. */
    data class Pic(var fileId: String = "")
}
