package com.pelvino.zhanghuan.domin

/**
 * A recharge order created by the backend, to be paid.
 */
data class SystemOrderBean(
        var orderNo: String = ""
)
