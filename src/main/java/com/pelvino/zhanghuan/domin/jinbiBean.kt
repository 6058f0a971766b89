package com.pelvino.zhanghuan.domin

/**
 * Today's sign-in reward.
 */
data class jinbiBean(
        var awardNum: String = "",
        var awardImg: String = "",
        var showMsg: String = ""
)
