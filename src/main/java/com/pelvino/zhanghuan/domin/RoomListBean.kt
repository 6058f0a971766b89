package com.pelvino.zhanghuan.domin

/**
 * A room in a home list.
 */
data class RoomListBean(
        var roomId: String = "",
        var iconUrl: String = "",
        var roomName: String = "",
        var roomTypeName: String = "",
        var roomHeats: String = ""
)
