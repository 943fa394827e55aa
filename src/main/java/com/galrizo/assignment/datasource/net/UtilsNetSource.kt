/*
 * Declares one Observable call that emits the server's time as a Long.
 */
package com.galrizo.assignment.datasource.net

import io.reactivex.Observable

/**
 * 工具类接口（服务器时间）的网络相关处理
 */
interface UtilsNetSource {
    fun nowTime(): Observable<Long>
}
