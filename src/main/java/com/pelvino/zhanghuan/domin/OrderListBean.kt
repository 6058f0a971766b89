package com.pelvino.zhanghuan.domin

/**
 * A companion order between two users.
 */
data class OrderListBean(
        var chatOrderId: String = "",
        var orderStatus: String = "",
        var qualificationName: String = "",
        var giftNum: String = "",
        var userId: String = "",
        var username: String = "",
        var iconUrl: String = "",
        var createTime: String = ""
)
