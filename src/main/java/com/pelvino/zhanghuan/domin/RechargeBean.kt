package com.pelvino.zhanghuan.domin

/**
 * One recharge record of the user.
 */
data class RechargeBean(
        var rechargeWayName: String = "",
        var rechargeNum: String = "",
        var createTime: String = ""
)
