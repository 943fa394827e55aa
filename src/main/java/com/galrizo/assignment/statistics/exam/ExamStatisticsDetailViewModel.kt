package com.galrizo.assignment.statistics.exam

import com.galrizo.assignment.utils.CommonUtil

/**
 * 转化
 *
 * @receiver Float?
 * @return String
 */
fun Float?.examConvertScore(): String {
    // A null score shows "-" rather than a number.
    return if (this == null) "-" else CommonUtil.convertScore(this)
}
