/*
 * Carries a publish's marking progress: check state, class size, marked and submitted counts, and
 * a withdrawn flag, with JSON keys fixed by @SerializedName.
 */
package com.galrizo.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * checkState wraps an Int code in NameCodeValueBean.
 */
data class AssignmentMarkResultDTO(
    /**
     * 作业批改状态
     */
    @SerializedName("checkState")
    val checkState: NameCodeValueBean<Int>,
    /**
     * 班级人数
     */
    @SerializedName("headcount")
    val headcount: Int,
    /**
     * 已批阅的人数
     */
    @SerializedName("markedNumber")
    val markedNumber: Int,
    /**
     * 布置ID
     */
    @SerializedName("publishId")
    val publishId: String,
    /**
     * 已提交学生数
     */
    @SerializedName("submittedNumber")
    val submittedNumber: Int,
    /**
     * 是否已被撤回
     */
    @SerializedName("withdraw")
    val withdraw: Boolean
): Serializable
