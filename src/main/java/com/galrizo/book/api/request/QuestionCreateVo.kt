/*
 * Bundles a subject code, label and knowledge string lists, a user ID and a QuestionItem that
 * starts as a fresh default instance.
 */
package com.galrizo.book.api.request

import java.io.Serializable

class QuestionCreateVo : Serializable {
    var subjectCode = ""
    var labelList = mutableListOf<String>()
    var knowledgeList = mutableListOf<String>()
    var userId: Int = 0
    var questionItem: QuestionItem = QuestionItem()
}
