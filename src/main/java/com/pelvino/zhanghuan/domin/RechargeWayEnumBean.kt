package com.pelvino.zhanghuan.domin

/**
 * A recharge or consume way: enumKey is sent back, enumValue shown.
 */
data class RechargeWayEnumBean(
        var enumKey: String = "",
        var enumValue: String = ""
)
