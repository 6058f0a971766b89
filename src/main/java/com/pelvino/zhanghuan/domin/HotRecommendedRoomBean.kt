package com.pelvino.zhanghuan.domin

/**
 * A room recommended on the search screen; userId is its owner.
 */
data class HotRecommendedRoomBean(
        var userId: String = "",
        var roomName: String = "",
        var roomImage: String = "",
        var followFlag: Boolean = false
)
