package com.pelvino.zhanghuan.domin

/**
 * A bank that withdrawals can go to.
 */
data class BankListBean(
        var codeName: String = "",
        var codeId: String = "",
        var codeIcon: String = ""
)
