/*
 * Serializable node pairing one question with its mark and review note lists; both lists start
 * empty but are nullable and may be set to null.
 */
package com.galrizo.assignment.datasource.bean

import com.galrizo.api.response.ReviewsNotes
import com.galrizo.assignment.database.entity.AssignmentQuestionBean
import java.io.Serializable

class ReviewsQuestionParentBean(
    questionBean: AssignmentQuestionBean
) :
    Serializable {

    var questionBean: AssignmentQuestionBean = questionBean //问题节点数据
    var markNotes: List<ReviewsNotes>? = arrayListOf() //标记列表
    var reviewsNotes: List<ReviewsNotes>? = arrayListOf() //点评列表

}
