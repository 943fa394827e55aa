/*
 * Mutable holder whose fields all start non-null: the lists begin empty, and Statistic and
 * AdditionStemNoteVO are built at construction.
 */
package com.galrizo.book.api.response

class NetAnswerResponse{
    var hasMicroCourse: Boolean = false
    var userId: Int = 0
    var id: String = ""
    var additionStemNotes: MutableList<AddtionNote> = mutableListOf()
    var answerCount: Int = 0
    var businessId: String = ""
     var knowledgeList: MutableList<Knowledges> = mutableListOf()
    var labelList: MutableList<LabelResponse> = mutableListOf()
    var mastered: Boolean = false
    var practiceType: String = ""
    var questionId: String = ""
    var createTime: String = ""
    var updateTime: String = ""
    var hasSimilarQuestion: Boolean = false
    var historyQuestionAnswerList: MutableList<HistoryQuestionAnswer> = mutableListOf()
    var statistics: Statistic = Statistic()
    var dataChangeTime: String = ""
    var additionStemNote: AdditionStemNoteVO = AdditionStemNoteVO()
    /**
     * Starts at -1, unlike the other counters, so a value that was never set can be told apart
     * from zero.
     */
    var wrongCount: Int = -1
}
