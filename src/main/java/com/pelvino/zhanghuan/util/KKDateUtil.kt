/*
 * Formats dates with SimpleDateFormat in the default locale, either the current time or a parsed
 * date string shifted along a Calendar field.
 */
package com.pelvino.zhanghuan.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object KKDateUtil {
    fun getCurrentDate(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(Date())

    /** [date] in [format], moved by [offset] units of the Calendar [field]. */
    fun getStringByOffset(date: String, format: String, field: Int, offset: Int): String {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        val calendar = Calendar.getInstance()
        // parse throws ParseException when date doesn't match format.
        calendar.time = formatter.parse(date)!!
        // Calendar clamps the day, so one MONTH after the 31st of January gives the last day of
        // February.
        calendar.add(field, offset)
        return formatter.format(calendar.time)
    }
}
