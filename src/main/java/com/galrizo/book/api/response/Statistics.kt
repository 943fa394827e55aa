/*
 * Per-stem decidable count, average accuracy defaulting to -1.0, and objective error option.
 */
package com.galrizo.book.api.response

class Statistics {
    var decidableCount: Int = 0
    var accuracyAverage: Float = -1.0f
    var objectiveErrorOption: String = ""
    var stemId: String = ""
}
