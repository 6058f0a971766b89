package com.pelvino.zhanghuan.util

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtil {
    /** 12345 -> "1.2万" (or "1.23万" when [twoDecimals]); below ten thousand the number stays as it is. */
    fun formatNum(num: String, twoDecimals: Boolean): String {
        val value = num.toBigDecimalOrNull() ?: return num
        val tenThousand = BigDecimal(10000)
        if (value < tenThousand) return value.stripTrailingZeros().toPlainString()
        val scaled = value.divide(tenThousand, if (twoDecimals) 2 else 1, RoundingMode.DOWN)
        return scaled.stripTrailingZeros().toPlainString() + "万"
    }
}
