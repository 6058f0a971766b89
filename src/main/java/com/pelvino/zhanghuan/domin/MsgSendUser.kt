package com.pelvino.zhanghuan.domin

/**
 * The sender (or a receiver) named in a room websocket frame. sex is "MALE" or "FEMALE"; levelRight and levelImg are
 * the level badge's background and icon urls.
 */
data class MsgSendUser(
        var userId: String = "",
        var username: String = "",
        var iconUrl: String = "",
        var sex: String = "",
        var level: String = "",
        var levelName: String = "",
        var levelRight: String = "",
        var levelImg: String = "",
        var roleName: String = ""
)
