package com.pelvino.zhanghuan.domin

/**
 * What the room notice dialog gets: whether the user owns the room ("true"/"false"), the room and the notice.
 */
data class EditNoticeBean(
        var isOwner: String = "",
        var roomId: String = "",
        var notice: String = ""
)
