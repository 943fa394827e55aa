/*
 * Mutable holder whose fields all start non-null, as zero, an empty string or an empty list;
 * rightNumber and wrongNumber are strings.
 */
package com.galrizo.book.api.response

class MultipleQsReformResponse{
    var costTime:Long =0
    var questionNumber: Int = 0
    var userId: Int = 0
    var id: String = ""
    var name: String = ""
    var practiceType: String = ""
    var rightNumber: String = ""
    var subjectCode: String = ""
    var trainingQuestionList: MutableList<TrainingQuestionBean> = mutableListOf()
    var wrongNumber: String = ""
}
