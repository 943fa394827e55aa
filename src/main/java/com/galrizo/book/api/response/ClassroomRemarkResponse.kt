/*
 * Serializable remark record whose sub-question id, position and photo combine into a lookup key.
 */
package com.galrizo.book.api.response

import java.io.Serializable

data class ClassroomRemarkResponse(
    val photo: String?,
    val position: String?,//STEM . ANSWER
    var remark: String?,
    val remarkId: String?,
    val subQuestionId: String?
) :Serializable{

    /**
     * Builds "subQuestionId-position-photo". Null parts print as "null", e.g. ("q1", "STEM", null)
     * gives "q1-STEM-null".
     */
    fun mainId() = getMainId(subQuestionId, position, photo)

    companion object{
        fun getMainId(subQuestionId: String?, position: String?, photo: String?): String {
            return "$subQuestionId-${position}-$photo"
        }
    }
}
