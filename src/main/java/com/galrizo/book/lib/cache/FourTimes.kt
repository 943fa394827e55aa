/*
 * Holds four values of any types in one serializable object, so a method can return them together.
 */
package com.galrizo.book.lib.cache

import java.io.Serializable

/**
 * 四元组，一次性返回四个值
 */
data class FourTimes<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D) :
    Serializable {

    /**
     * Prints the four values in order inside parentheses, for example (1, a, true, 2.0).
     */
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
