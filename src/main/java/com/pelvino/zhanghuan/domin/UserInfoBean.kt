package com.pelvino.zhanghuan.domin

/**
 * A user found by id.
 */
data class UserInfoBean(
        var userId: String = "",
        var dyId: String = "",
        var iconUrl: String = "",
        var username: String = "",
        var managerFlag: Boolean = false
)
