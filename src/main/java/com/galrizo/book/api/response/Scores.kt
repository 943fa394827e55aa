/*
 * Holds a float score for one stem, zero by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class Scores : Serializable {
    var score: Float = 0f
    var stemId: String = ""
}
