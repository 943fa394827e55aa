/*
 * Combines the possible sources of one wrong question, each starting as an empty object, and
 * resolves a single question id from them.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.api.response.AssignmentQuestion
import com.galrizo.book.api.response.AssignmentStem
import com.galrizo.book.api.response.TrainingQuestionBean
import com.galrizo.book.api.response.WrongQuestion
import java.io.Serializable

class WrongQuestionBean : Serializable {
    var isSelfCreate = false
    /**
     * Alias of isSelfCreate; without JvmName its setter would clash with isSelfCreate's
     * setSelfCreate on the JVM.
     */
    var selfCreate: Boolean
        @JvmName("selfCreateValue") get() = isSelfCreate
        @JvmName("selfCreateValue") set(value) {
            isSelfCreate = value
        }
    var wrongQuestion = WrongQuestion()//单独的错题接口
    var assignmentContent =
        AssignmentQuestion()//通过题目id获取的内容，如果有
    var assignmentStem = AssignmentStem()//通过原题id获取的内容，如果有
    var trainingList = TrainingQuestionBean()//训练题
    var tag = 0
    var questionNamesTag = 0
    var handWritingId: String? = null

    /**
     * 获取题目id
     */
    val questionId: String
        get() = when {
            wrongQuestion.questionId.isNotBlank() -> {//单独的错题接口
                wrongQuestion.questionId
            }
            assignmentContent.questionContent.property.id.isNotBlank() -> {//通过题目id获取的内容，如果有
                assignmentContent.questionContent.property.id
            }
            else -> {//训练题
                trainingList.questionId
            }
        }
}
