package com.pelvino.zhanghuan.domin

/**
 * The user's VIP membership and its privileges.
 */
data class UserMemberMsgBean(
        var iconUrl: String = "",
        var username: String = "",
        var endTime: String = "",
        var memberFlag: Boolean = false,
        var memberPowerlist: List<MemberPowerlist> = emptyList()
)
