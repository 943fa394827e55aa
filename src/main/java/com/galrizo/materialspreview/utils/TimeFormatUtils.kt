/*
 * Formats millisecond durations as zero-padded mm:ss or hh:mm:ss strings. It also formats epoch
 * timestamps as date strings through SimpleDateFormat.
 */
package com.galrizo.materialspreview.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeFormatUtils {
    //毫秒转分钟
    fun millisecondToMinute(millisecond: Int): String {
        return millisecondToMinute(millisecond.toLong())
    }
    //毫秒转分钟
    fun millisecondToMinute(millisecond: Long): String {
        if (millisecond == 0L) {
            return "00:00"
        }
        // Integer division truncates, so 125000 ms becomes 125 s and 2 minutes, giving "02:05".
        val second = millisecond / 1000
        val minute = second / 60
        // Above 60 whole minutes, hours are split out. For example, 3723000 ms gives 3723 s and 62
        // min, which formats as "01:02:03".
        return if (minute > 60) {
            leftComplement0(minute / 60) + ":" + leftComplement0(minute%60) + ":" + leftComplement0(second % 60)
        } else {
            leftComplement0(minute) + ":" + leftComplement0(second % 60)
        }
    }

    // "yyyy/MM/dd HH:mm"
    fun timeStampToYYYYMMDDHHMM(timeStamp: Long): String {
        return timeStampToDateTime(timeStamp, "yyyy/MM/dd HH:mm")
    }

    fun timeStampToHHMM(timeStamp:Long):String{
        return timeStampToDateTime(timeStamp, "HH:mm")
    }

    fun timeStampToDateTime(timeStamp: Long, pattern: String): String {
        val date = Date(timeStamp)
        // A new formatter is created for each call, so no SimpleDateFormat instance is shared
        // between threads.
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)
    }

    /**
     * 保持长度为2
     */
    fun leftComplement0(value: Long): String {
        val valueString = value.toString()
        // Only single-digit values are padded, so 5 becomes "05" and 123 stays "123".
        return if (valueString.length <= 1) {
            "0$valueString"
        } else {
            return valueString
        }
    }
}
