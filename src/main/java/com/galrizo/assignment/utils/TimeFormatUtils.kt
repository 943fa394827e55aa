/*
 * Formats millisecond durations as mm:ss or HH:mm:ss and epoch timestamps as date-time strings,
 * with each duration field padded by leftComplement0.
 */
package com.galrizo.assignment.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 *
 * 毫秒时间戳转时间格式：mm:ss
 *
 */
object TimeFormatUtils {

    /**
     * 毫秒转分钟
     * @param millisecond 毫秒
     * @return 时间格式：mm:ss
     */
    fun millisecondToMinute(millisecond: Int) = millisecondToMinute(millisecond.toLong())

    /**
     * 毫秒转分钟
     * @param millisecond 毫秒
     * @return 时间格式：mm:ss，超过60分钟时为HH:mm:ss
     */
    fun millisecondToMinute(millisecond: Long): String {
        val minute = 60
        var time = millisecond

        // Zero returns early; other inputs are truncated to whole seconds, so 999 ms also gives
        // 00:00.
        if (time == 0L) return "00:00"
        time /= 1000

        var min = time / minute
        //min超过60分钟
        return if (min > minute) {
            // Reached only past 60 minutes: 3725000 ms is 3725 s and min 62, so hour 1, min 2 and
            // sec 5 give 01:02:05.
            val hour = min / minute
            min %= minute
            val sec = time % minute

            leftComplement0(hour) + ":" +
                    leftComplement0(min) + ":" +
                    leftComplement0(sec)
        } else {
            val sec = time % minute
            leftComplement0(min) + ":" +
                    leftComplement0(sec)
        }
    }

    /**
     * 时间戳转时间（yyyy/MM/dd HH:mm）
     */
    fun timeStampToYYYYMMDDHHMM(timeStamp: Long): String =
        timeStampToDateTime(timeStamp, "yyyy/MM/dd HH:mm")

    /**
     * 时间戳转时间（HH:mm）
     */
    fun timeStampToHHMM(timeStamp: Long): String = timeStampToDateTime(timeStamp, "HH:mm")

    /**
     * 时间戳转时间
     */
    fun timeStampToDateTime(timeStamp: Long, pattern: String): String {
        val date = Date(timeStamp)
        // A new SimpleDateFormat on each call uses the default locale and time zone.
        return SimpleDateFormat(pattern).format(date)
    }

    //Long左补0
    fun leftComplement0(value: Long): String {
        val temp = value.toString()
        // Pads only single characters, so 7 gives 07 while 123 stays 123.
        return if (temp.length <= 1) "0$temp" else temp
    }

}
