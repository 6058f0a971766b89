package com.pelvino.zhanghuan.domin

/**
 * How many diamonds one coin buys.
 */
data class RechargeSettingBean(
        var diamondCoinProportion: Double = 0.0
)
