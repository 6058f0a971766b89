package com.pelvino.zhanghuan.domin

/**
 * One income record.
 */
data class IncomeListBean(
        var dyCoinNum: String = "",
        var createTime: String = "",
        var incomeWay: String = ""
)
