package com.pelvino.zhanghuan.domin

/**
 * A WeChat payment to start.
 */
data class WxOrderBean(
        var partnerid: String = "",
        var prepayid: String = "",
        var noncestr: String = "",
        var timestamp: String = "",
        var sign: String = ""
)
