package com.pelvino.zhanghuan.domin

/**
 * Real-name check state: msgCode "1000" none, "1001" refused (remark says why), "1002" under review,
 * "1003" passed.
 */
data class AuthenticationBean(
        var msgCode: String = "",
        var remark: String = "",
        var realName: String = ""
)
