/*
 * Holds one gift win: name, icon, quantity, diamond value and creation time.
 */
package com.pelvino.zhanghuan.domin

data class WinningRecordTimeBean(
        val createTime: Any,
        val createTimeStr: String,
        val giftDiamondNum: Int,
        val giftIcon: String,
        val giftName: String,
        val giftQuantity: Int
)
