/*
 * Holds six values of any types in one serializable object, so a method can return them together.
 */
package com.galrizo.book.lib.cache

import java.io.Serializable

/**
 * 六元组，一次性返回六个值
 */
data class SixthTimes<A, B, C, D, E, F>(
    val first: A, val second: B,
    val third: C, val fourth: D,
    val fifth: E, val sixth: F,
) : Serializable {

    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth)"
}
