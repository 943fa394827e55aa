/*
 * Open base class holding the per-question fields that the choice and completion subclasses share;
 * nullable fields start null and both indices start at 1.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.api.response.ImageItem
import com.galrizo.api.response.QuestionContentImage
import com.galrizo.api.response.QuestionType
import java.math.BigDecimal

open class StuReviewAnswerTitleData {

    /**
     * These three lateinit properties throw UninitializedPropertyAccessException if they are read
     * before being assigned.
     */
    lateinit var stemId: String
    lateinit var questionId: String
    lateinit var questionType: QuestionType
    var questionIndex = 1
    var stemIndex = 1
    var answerUri: MutableList<QuestionContentImage>? = null
    var solutionUri: MutableList<QuestionContentImage>? = null
    var markResult: AssignmentMarkResultEnum? = null
    var stemImageItem: ImageItem? = null
    var myScore: BigDecimal? = null
    var fullScore: BigDecimal? = null
    var needShowAnswer = true
    var isSub = false


}
