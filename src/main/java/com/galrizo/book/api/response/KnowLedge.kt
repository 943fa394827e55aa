/*
 * Serializable pair of knowledge id and name, both defaulting to empty.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class KnowLedge : Serializable {

    var knowledgeId: String = ""
    var knowledgeName: String = ""
}
