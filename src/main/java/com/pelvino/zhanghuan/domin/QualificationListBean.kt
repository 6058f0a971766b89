package com.pelvino.zhanghuan.domin

import java.io.Serializable

/**
 * One of the user's own skills with its price and voice intro (voiceIntro is the uploaded file's key, voiceIntroUrl
 * its url). Serializable: it is handed to the skill settings screen as an Intent extra.
 */
data class QualificationListBean(
        var qualiId: String = "",
        var qualificationName: String = "",
        var qualificationIcon: String = "",
        var openFlag: Boolean = false,
        var qualiIntro: String = "",
        var giftId: String = "",
        var giftName: String = "",
        var giftNum: String = "",
        var orderNum: String = "",
        var voiceIntro: String = "",
        var voiceIntroUrl: String = "",
        var voiceTime: String = ""
) : Serializable
