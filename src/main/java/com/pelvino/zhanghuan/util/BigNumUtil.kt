/*
 * Does exact decimal arithmetic on numbers given as text, with no floating-point error; text that
 * isn't a number throws NumberFormatException.
 */
package com.pelvino.zhanghuan.util

import java.math.BigDecimal
import java.math.RoundingMode

object BigNumUtil {
    fun add(a: String, b: String): BigDecimal = BigDecimal(a).add(BigDecimal(b))

    fun sub(a: String, b: String): BigDecimal = BigDecimal(a).subtract(BigDecimal(b))

    fun mul(a: String, b: String): BigDecimal = BigDecimal(a).multiply(BigDecimal(b))

    /**
     * HALF_UP: round("2.345", 2) gives 2.35 and round("2.344", 2) gives 2.34.
     */
    fun round(a: String, scale: Int): BigDecimal = BigDecimal(a).setScale(scale, RoundingMode.HALF_UP)

    /** The amount without trailing zeros: "1000.00" -> "1000". */
    fun formatNumber(a: String): String = BigDecimal(a).stripTrailingZeros().toPlainString()
}
