/*
 * Wraps a mutable list of BaseImg entries in the png field, which starts empty.
 */
package com.galrizo.book.api.request

import com.galrizo.book.api.response.BaseImg
import java.io.Serializable

class QuestionStemImg : Serializable {
    var png = mutableListOf<BaseImg>()
}
