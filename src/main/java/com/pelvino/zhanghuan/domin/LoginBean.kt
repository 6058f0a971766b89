package com.pelvino.zhanghuan.domin

/**
 * The result of a sign-in: the token sent with every later request.
 */
data class LoginBean(
        var token: String = ""
)
