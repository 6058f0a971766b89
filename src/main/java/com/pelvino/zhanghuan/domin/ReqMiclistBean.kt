package com.pelvino.zhanghuan.domin

/**
 * A user asking to go on the mic; isSelect is kept by the screen.
 */
data class ReqMiclistBean(
        var reqUserId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var isSelect: Boolean = false
)
