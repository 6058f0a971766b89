package com.pelvino.zhanghuan.domin

/**
 * A recharge package: goodsPrice in yuan buys diamondNum diamonds (or gold); isSelect is kept by the screen.
 */
data class GoodListBean(
        var goodsId: String = "",
        var goodsPrice: String = "",
        var diamondNum: String = "",
        var isSelect: Boolean = false
)
