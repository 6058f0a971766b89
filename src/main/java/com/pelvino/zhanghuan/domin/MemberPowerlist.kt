package com.pelvino.zhanghuan.domin

/**
 * A VIP privilege.
 */
data class MemberPowerlist(
        var powerName: String = "",
        var powerNameIcon: String = "",
        var powerNameIntro: String = ""
)
