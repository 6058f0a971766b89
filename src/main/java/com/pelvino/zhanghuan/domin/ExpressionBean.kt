package com.pelvino.zhanghuan.domin

/**
 * An emoticon that can be sent to the room.
 */
data class ExpressionBean(
        var emoticonId: String = "",
        var emoticonType: String = "",
        var emoticonUrl: String = "",
        var emoticonName: String = ""
)
