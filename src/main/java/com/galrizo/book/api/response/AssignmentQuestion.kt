/*
 * Serializable question entry with sort order, content, scores, marking logic text and video
 * analysis, each non-null by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class AssignmentQuestion : Serializable {
    var sort: Int = 0
    var questionContent: QuestionContent = QuestionContent()
    var scores: List<Scores> = mutableListOf()
    var markingDetailKeyLogic: String = ""
    var videoAnalysis: VideoAnalysis = VideoAnalysis()
}
