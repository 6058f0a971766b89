/*
 * Carries a withdrawal summary of balances, fees, charm value, certification flag and message;
 * only totalRmbNum may be null.
 */
package com.pelvino.zhanghuan.domin

data class WithdrawInfoBean(
        val certFlag: Boolean,
        val charmVal: String,
        val feeService: String,
        val feeZcoin: String,
        val restCoinNum: String,
        val restDiamondNum: String,
        val withdrawMsg: String,
        val restGoldNum : String,
        val totalRmbNum: String?
)
