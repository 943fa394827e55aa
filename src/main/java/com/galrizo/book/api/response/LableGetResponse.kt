/*
 * Holds one knowledge id and name, both empty strings by default.
 */
package com.galrizo.book.api.response

class LableGetResponse {
    var knowledgeId: String = ""
    var knowledgeName: String = ""
}
