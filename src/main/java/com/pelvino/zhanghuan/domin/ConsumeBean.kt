package com.pelvino.zhanghuan.domin

/**
 * One spending record of the user.
 */
data class ConsumeBean(
        var consumeWayName: String = "",
        var consumeNum: String = "",
        var createTime: String = ""
)
