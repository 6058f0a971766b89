package com.pelvino.zhanghuan.domin

/**
 * A user's profile as seen by the viewer: isAttention tells whether the viewer follows them, chatLiveFlag whether
 * they broadcast in roomId now.
 */
data class UserPersonalInfo(
        var username: String = "",
        var icon: String = "",
        var iconId: String = "",
        var dyId: String = "",
        var sex: String = "",
        var age: String = "",
        var signature: String = "",
        var neteaseAccid: String = "",
        var isAttention: Boolean = false,
        var distance: String = "",
        var levelName: String = "",
        var friendsNum: String = "",
        var attentionNum: String = "",
        var funNum: String = "",
        var nowCity: String = "",
        var chatLiveFlag: Boolean = false,
        var roomId: String = "",
        var userPicNum: Int = 0,
        var userPics: List<UserPic> = emptyList()
)
