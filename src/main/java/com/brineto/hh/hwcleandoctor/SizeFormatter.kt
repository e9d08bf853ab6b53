package com.brineto.hh.hwcleandoctor

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object SizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * Bytes in the largest unit that keeps the value at 1 or more, e.g. 256000000 -> "244.14MB".
     */
    fun format(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(value) + units[unit]
    }
}
