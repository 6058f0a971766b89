package com.pelvino.zhanghuan.domin

/**
 * A gift of an activity's prize pool.
 */
data class JackPotBean(
        var giftName: String = "",
        var giftIcon: String = "",
        var giftDiamondNum: String = ""
)
