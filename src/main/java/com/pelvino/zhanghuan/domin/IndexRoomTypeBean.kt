package com.pelvino.zhanghuan.domin

/**
 * A room category tab of the home screen.
 */
data class IndexRoomTypeBean(
        var roomTypeId: String = "",
        var roomTypeName: String = ""
)
