package com.pelvino.zhanghuan.domin

/**
 * A way to pay: payWayEnum "WECHAT", "ALIPAY" or "YIO"; isSelect is kept by the screen.
 */
data class PayTypeBean(
        var payWayEnum: String = "",
        var payWayName: String = "",
        var payWayIcon: String = "",
        var payExtraText: String = "",
        var isSelect: Boolean = false
)
