package com.pelvino.zhanghuan.domin

/**
 * A customer-service account.
 */
data class ServiceUserListBean(
        var neteaseAccid: String = "",
        var username: String = ""
)
