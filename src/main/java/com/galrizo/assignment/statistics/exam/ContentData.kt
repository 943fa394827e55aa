/*
 * Pairs a hint text with an optional color value that defaults to null.
 */
package com.galrizo.assignment.statistics.exam

data class ContentData(
    val color: Int? = null,
    val hint: CharSequence
)
