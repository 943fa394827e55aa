/*
 * Per-question state: its id, stem, type and two flags.
 */
package com.galrizo.api.response

import java.io.Serializable

/**
 * Both flags default to false when a constructor call omits them.
 */
data class AssignmentQuestionStateDTO(
    val questionId: String,
    // 题干Id
    val stemId: String,
    // 题型与题型显示的名字
    val questionType: QuestionTypeBean,
    // 这道题是否有学生补充答题区
    val hasAnswerRegionAdditions: Boolean = false,
    // 这道题是否有请求点评
    val hasCommentRequest: Boolean = false
) : Serializable
