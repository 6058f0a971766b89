package com.pelvino.zhanghuan.domin

/**
 * The user's own room, opened or found.
 */
data class OpenRoomBean(
        var roomId: String = "",
        var roomName: String = ""
)
