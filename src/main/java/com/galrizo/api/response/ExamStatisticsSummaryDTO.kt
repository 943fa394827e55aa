/*
 * Carries one exam's summary for a student: exam details, personal and class scores, scoring rates
 * and rankings, an optional comment, the section and any receivers not fully marked.
 */
package com.galrizo.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each SerializedName repeats its property's name, so renaming those properties keeps their JSON
 * keys; section and notCompletelyMarkedReceivers lack it, so renaming them changes the key Gson
 * reads.
 */
data class ExamStatisticsSummaryDTO(

    /***公共信息***/
    @SerializedName("name") val name: String,
    @SerializedName("marked") val marked: Boolean,
    @SerializedName("createTime") val createTime: Long,


    /***统计信息***/
    @SerializedName("score") val score: Float?, //个人总分
    @SerializedName("scoreOfClass") val scoreOfClass: Float?, //全班总分

    @SerializedName("scoringRate") val scoringRate: Float?, //个人得分率
    @SerializedName("scoringRateOfClass") val scoringRateOfClass: Float?, //全班得分率

    @SerializedName("rankingOfClass") val rankingOfClass: Int?, //班级排名
    @SerializedName("rankingOfJointExam") val rankingOfJointExam: Int?,//联考排名

    /****评语信息****/
    @SerializedName("assignmentGrade") val assignmentGrade: CommentsBean?, //个人分数对应的评语

    /****做题学生班级****/
    val section: SectionDTO,
    /****未阅卷学生****/
    val notCompletelyMarkedReceivers: List<ExamStatisticsStudentInfo>?
) : Serializable
