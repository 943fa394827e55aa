/*
 * Wraps either a regular exercise question or a custom question, and isCusQuestion picks which one
 * the accessors read. For a regular question, the type lookup checks the top-level question first
 * and then searches its sub_questions by id.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class ClassExeUniversalListBean(
    val classExeQuestionBean: ClassExeQuestionBean?,
    val classExeCusQuestion: ClassExeCusQuestionBean?,
    val isCusQuestion: Boolean
) : Serializable {

    val questionId: String?
        @JvmName("questionIdValue") get() = getQuestionId()

    fun getQuestionId(): String? {
        // When isCusQuestion is true, classExeCusQuestion must be non-null or !! throws. When the
        // flag is false and there is no regular bean, the result is null.
        return if (this.isCusQuestion) classExeCusQuestion!!.questionId else if (classExeQuestionBean != null) classExeQuestionBean.question_id else null
    }

    fun getQuestionType(subQuestionId: String? = null): String? {
        // If subQuestionId equals the top-level id, that type is returned. Otherwise sub_questions
        // are scanned and null is returned when none match.
        return if (this.isCusQuestion) classExeCusQuestion?.questionType else if (subQuestionId == classExeQuestionBean?.question_id) {
            classExeQuestionBean?.question_type
        } else {
            var questionType: String? = null
            classExeQuestionBean?.sub_questions?.forEach { subQuestion ->
                if (subQuestionId == subQuestion.question_id) {
                    // forEach does not stop at the first hit, so if two sub questions share an id
                    // the last one's type is kept.
                    questionType = subQuestion.question_type
                }
            }
            questionType
        }
    }

    override fun toString(): String {
        return "ClassExeUniversalListBean(classExeQuestionBean=$classExeQuestionBean, classExeCusQuestion=$classExeCusQuestion, isCusQuestion=$isCusQuestion)"
    }


}
