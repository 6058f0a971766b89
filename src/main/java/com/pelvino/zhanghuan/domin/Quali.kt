package com.pelvino.zhanghuan.domin

/**
 * A skill a user offers: one hour costs giftNum of the gift giftName, each worth giftDiamondNum diamonds.
 * voiceTime "0" means no voice intro. isSelect and isPlay are kept by the screens.
 */
data class Quali(
        var userQualiId: String = "",
        var qualificationName: String = "",
        var qualificationIcon: String = "",
        var qualiIntro: String = "",
        var giftName: String = "",
        var giftNum: String = "",
        var giftDiamondNum: String = "",
        var voiceTime: String = "",
        var voiceIntroUrl: String = "",
        var orderNum: String = "",
        var isSelect: Boolean = false,
        var isPlay: Boolean = false
)
