/*
 * Holds one question's statistics in an exam as a Serializable value filled by Gson;
 * subQuestionStatistics nests entries of this same type, so questions can form a tree.
 */
package com.galrizo.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson maps the JSON key score to averageOfClass and receiverScore to myScore.
 */
data class ExamStatisticsQuestionDTO(
    val questionId: String,
    val questionType: QuestionTypeDTO,
    val sort: Int,
    val order: Int?,//同一序号下的多个小题 [sort, order]共同组成小题标识
    val fullScore: Float,
    @SerializedName("score") val averageOfClass: Float?,// 当前班级平均分
    val jointExamScore: Float?,//联考平均分
    val incorrectNumber: Int,
    val subQuestionStatistics: List<ExamStatisticsQuestionDTO>?, // 	子题错题信息(可能)
    val markResult: MarkResultDTO?,
    /** 我的分数 **/
    @SerializedName("receiverScore") val myScore: Float?,
    val knowledges: List<KnowLedge>?,
    val difficulty: Difficulty?
) : Serializable
