/*
 * Aggregates a decidable count, an average accuracy starting at -1.0, and per-stem statistics.
 */
package com.galrizo.book.api.response

class Statistic {
    var decidableCount: Int = 0
    var accuracyAverage: Float = -1.0f
    var stemStatistics: List<Statistics> = ArrayList()
}
