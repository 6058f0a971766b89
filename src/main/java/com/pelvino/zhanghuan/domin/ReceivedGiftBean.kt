package com.pelvino.zhanghuan.domin

/**
 * Gifts of one kind a user received, with their count.
 */
data class ReceivedGiftBean(
        var giftIcon: String = "",
        var giftName: String = "",
        var giftNum: Int = 0
)
