/*
 * Keeps the larger of a running maximum and a new value.
 */
package com.galrizo.assignment.statistics.exam

/**
 * A null maximum is compared as 0 but stays null for values not above 0, so (null, -2f) gives null
 * and (null, 3f) gives 3f.
 */
internal val MaxFloatReducer: (Float?, Float) -> Float? = { maxValue: Float?, value: Float ->
    val max = maxValue ?: 0f
    if (value > max) value else maxValue
}
