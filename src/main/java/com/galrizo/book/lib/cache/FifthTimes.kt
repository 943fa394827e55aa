/*
 * A serializable five-value tuple printed as comma-separated values in parentheses.
 */
package com.galrizo.book.lib.cache

import java.io.Serializable

//五个值
data class FifthTimes<A, B, C, D, E>(val first: A, val second: B, val third: C, val fourth: D,val fifth: E) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth)"
}
