/*
 * Pairs one material feedback entity with an optional mark result; feedbackEntity is lateinit, so
 * reading it before assignment throws.
 */
package com.galrizo.assignment.stureview

import com.galrizo.api.response.AssignmentMarkResultEnum
import com.galrizo.assignment.materials.MaterialsFeedbackEntity

class StuReviewFeedbackWrapper {

    /**
     * 反馈数据
     */
    lateinit var feedbackEntity: MaterialsFeedbackEntity

    /**
     * 学科批阅结果
     * @see AssignmentMarkResultEnum
     */
    var markResult: AssignmentMarkResultEnum? = null
}
