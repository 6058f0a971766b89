package com.pelvino.zhanghuan.domin

/**
 * A link to share to WeChat.
 */
data class ShareWxBean(
        var link: String = "",
        var title: String = "",
        var imgUrl: String = "",
        var desc: String = ""
)
