/*
 * Holds seven values of any types in one serializable object, so a method can return them all
 * together in one call.
 */
package com.galrizo.book.lib.cache

import java.io.Serializable

/**
 * 七元组，一次性返回七个值
 */
data class Seventh<A, B, C, D, E, F, G>(
    val first: A, val second: B,
    val third: C, val fourth: D,
    val fifth: E, val sixth: F,
    val seventh: G
) : Serializable {

    /**
     * Prints all seven values in declaration order inside one pair of parentheses.
     */
    override fun toString(): String =
        "($first, $second, $third, $fourth, $fifth, $sixth, $seventh)"
}
