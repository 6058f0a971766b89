package com.pelvino.zhanghuan.domin

/**
 * A gift in the user's backpack or a prize pool; giftType "GOLD" is priced in gold, else in diamonds.
 */
data class KnapsackGiftBean(
        var giftId: String = "",
        var giftName: String = "",
        var giftIcon: String = "",
        var giftType: String = "",
        var giftDiamondNum: Int = 0,
        var giftNum: String = ""
)
