package com.pelvino.zhanghuan.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object BigNumUtil {
    fun add(a: String, b: String): BigDecimal = BigDecimal(a).add(BigDecimal(b))

    fun sub(a: String, b: String): BigDecimal = BigDecimal(a).subtract(BigDecimal(b))

    fun mul(a: String, b: String): BigDecimal = BigDecimal(a).multiply(BigDecimal(b))

    fun round(a: String, scale: Int): BigDecimal = BigDecimal(a).setScale(scale, RoundingMode.HALF_UP)

    /** Groups thousands and keeps up to two decimals: "12345.6" -> "12,345.6". */
    fun formatNumber(a: String): String = DecimalFormat("#,##0.##").format(BigDecimal(a))
}
