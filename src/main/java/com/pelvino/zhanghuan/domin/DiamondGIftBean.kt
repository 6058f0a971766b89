package com.pelvino.zhanghuan.domin

/**
 * A gift bought with diamonds; giftDiamondNum is its price.
 */
data class DiamondGIftBean(
        var giftId: String = "",
        var giftName: String = "",
        var giftDiamondNum: Int = 0,
        var giftIcon: String = "",
        var activityRuleId: String = ""
)
