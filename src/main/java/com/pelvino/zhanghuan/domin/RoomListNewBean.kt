package com.pelvino.zhanghuan.domin

/**
 * The room the user is broadcasting in; roomId is empty when none.
 */
data class RoomListNewBean(
        var roomId: String = ""
)
