package com.pelvino.zhanghuan.domin

/**
 * A possible receiver of a gift in a room: seatPostion 0 is the owner, 1-8 the mic seats; rooId is the room.
 */
data class Person(
        var userPicUrl: String = "",
        var userId: String = "",
        var seatPostion: Int = 0,
        var rooId: String = "",
        var isSelect: Boolean = false
)
